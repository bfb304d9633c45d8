/*
 * Holds one phone number of a contact with its Android phone type, label and primary flag, and
 * renders it as a TEL vCard line or as JSON text. The setter strips hyphens on the way in, so
 * every later use, including equality, sees the stripped form. Two entries are equal when their
 * numbers match ignoring case, and hashCode applies the same case folding. type, label, id and
 * isPrimary do not affect equality.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;

import net.minidev.json.JSONObject;

public class PhoneInfo extends VcardEntity {


    private long id;

    /**
     * Stored without "-" characters; see setNumber.
     */
    private String number;

    /**
     * ContactsContract Phone type constant that chooses the TEL parameters in toVCardString.
     */
    private int type;

    private int isPrimary;

    /**
     * Written into the TEL line only for TYPE_CUSTOM, and into JSON whenever non-empty.
     */
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        // Removes every hyphen, so "555-0100" becomes "5550100"; other characters such as spaces
        // are kept, and null stays null.
        this.number = number != null ? number.replaceAll("-", "") : number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{type=").append(type).append(", number=").append(number)
                     .append(", label:").append(label)
                     .append(", isPrimary:").append(isPrimary)
                     .append("}");
        return stringBuilder.toString();
    }

    @Override
    public String toVCardString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TEL");
        // Each Android type maps to one or two parameters, and some share output: TYPE_WORK and
        // TYPE_COMPANY_MAIN both give ";WORK". TYPE_OTHER, TYPE_CUSTOM without a label and unknown
        // values give a bare "TEL". Several types get an X- prefixed name such as ";X-CALLBACK".
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                builder.append(";HOME");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                builder.append(";WORK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                builder.append(";CELL");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                builder.append(";FAX;WORK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                builder.append(";FAX;HOME");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                builder.append(";PAGER");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                builder.append(";WORK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                // With label "Office2" the line reads "TEL;X-Office2:<number>".
                if (!TextUtils.isEmpty(label)) {
                    builder.append(";X-").append(getLabel());
                }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                builder.append(";X-CALLBACK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                builder.append(";CAR");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                builder.append(";ISDN");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                builder.append(";PREF");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                builder.append(";FAX");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                builder.append(";X-RADIO");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                builder.append(";X-TELEX");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                builder.append(";X-TTY");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                builder.append(";CELL;WORK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                builder.append(";PAGER;WORK");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                builder.append(";X-ASSISTANT");
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                builder.append(";VIDEO");
                break;
            default:
                break;
        }
        // The number is written as stored, with no quoted-printable branch, so a TYPE_MOBILE entry
        // with number "5550100" gives "TEL;CELL:5550100\r\n".
        builder.append(":").append(getNumber()).append("\r\n");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        String number = getNumber();
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < number.length(); i++) {
            // Uses the same fold as equalsIgnoreCase, so numbers differing only in letter case
            // hash alike; null or empty numbers hash to 0.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(number.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhoneInfo)) {
            return false;
        }
        final PhoneInfo other = (PhoneInfo) obj;
        String number = getNumber();
        String otherNumber = other.getNumber();
        // A null number equals only another null number.
        if (number != null) {
            return number.equalsIgnoreCase(otherNumber);
        }
        return otherNumber == null;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",id);
        jsonObject.put("type",type);
        jsonObject.put("isPrimary",isPrimary);
        if (!TextUtils.isEmpty(label)) {
            jsonObject.put("label",label);
        }
        // Reads the field directly; it already holds the hyphen-free form set by setNumber.
        if (!TextUtils.isEmpty(number)) {
            jsonObject.put("number",number);
        }
        return jsonObject.toJSONString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}

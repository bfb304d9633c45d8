/*
 * Holds one email address of a contact with its Android type, label and primary flag, and renders
 * it as an EMAIL vCard line or as JSON text. Two entries are equal when their addresses match
 * ignoring case, and hashCode folds case the same way so such entries share a hash. id, type,
 * label and isPrimary play no part in equality.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class EmailInfo extends VcardEntity {

    private long id;
    private int type;
    private String address;
    private int isPrimary;
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
        stringBuilder.append("{type:").append(type).append(", address:").append(address)
                     .append(", label:").append(label)
                     .append(", isPrimary:").append(isPrimary)
                     .append("}");
        return stringBuilder.toString();
    }

    @Override
    public String toVCardString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EMAIL");
        switch (type) {
            case CommonDataKinds.Email.TYPE_HOME: {
                builder.append(";HOME");
                break;
            }
            case CommonDataKinds.Email.TYPE_WORK: {
                builder.append(";WORK");
                break;
            }
            case CommonDataKinds.Email.TYPE_MOBILE: {
                builder.append(";MOBILE");
                break;
            }
            case CommonDataKinds.Email.TYPE_CUSTOM: {
                if (!TextUtils.isEmpty(label)) {
                    builder.append(";X-").append(label);
                }
                break;
            }
        }

        // An address that passes the check follows ":" unchanged; otherwise it is flagged UTF-8
        // quoted-printable and run through QPEncoder.qpEncoding.
        final boolean onlyAscii = QPEncoder.containsOnlyNonCrLfPrintableAscii(address);

        if (onlyAscii) {
            builder.append(":").append(address);
        } else {
            builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(QPEncoder.qpEncoding(address));
        }
        builder.append("\r\n");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(address)) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < address.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EmailInfo)) {
            return false;
        }
        final EmailInfo other = (EmailInfo) obj;
        // A null address equals only another null one, and an empty one only another empty one,
        // although both hash to 0.
        if (address != null) {
            return address.equalsIgnoreCase(other.address);
        }
        return other.address == null;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("type", type);
        jsonObject.put("isPrimary", isPrimary);
        if (!TextUtils.isEmpty(address)) {
            jsonObject.put("address", address);
        }
        if (!TextUtils.isEmpty(label)) {
            jsonObject.put("label", label);
        }
        return jsonObject.toJSONString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}

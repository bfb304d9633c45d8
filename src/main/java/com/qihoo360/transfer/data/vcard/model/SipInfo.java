/*
 * Holds one SIP address of a contact with its Android type, label and primary flag, and renders it
 * as an X-SIP vCard line or as JSON text. Equality compares the address ignoring case, and
 * hashCode folds case the same way so equal entries hash alike. type, label, id and isPrimary are
 * ignored for equality.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class SipInfo extends VcardEntity {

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

        builder.append("X-SIP");

        // TYPE_HOME and TYPE_WORK add a fixed parameter, TYPE_CUSTOM adds "X-<label>" only when a
        // label is set, and other types add nothing. For example, TYPE_WORK with address "sip:u@h"
        // gives "X-SIP;WORK:sip:u@h\r\n".
        switch (type) {
            case CommonDataKinds.SipAddress.TYPE_HOME: {
                builder.append(";HOME");
                break;
            }
            case CommonDataKinds.SipAddress.TYPE_WORK: {
                builder.append(";WORK");
                break;
            }
            case CommonDataKinds.SipAddress.TYPE_CUSTOM: {
                if (!TextUtils.isEmpty(label)) {
                    builder.append(";X-").append(label);
                }
                break;
            }
        }

        // Addresses that fail the check are flagged UTF-8 quoted-printable and encoded with
        // QPEncoder.qpEncoding; the others follow ":" unchanged.
        if (QPEncoder.containsOnlyNonCrLfPrintableAscii(address)) {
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
            // Upper- then lower-casing each char mirrors equalsIgnoreCase, so "SIP:A@H" and
            // "sip:a@h" hash alike; null and empty give 0.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SipInfo)) {
            return false;
        }
        final SipInfo other = (SipInfo) obj;
        // A null address equals only another null one.
        if (address != null) {
            return address.equalsIgnoreCase(other.address);
        }
        return other.address == null;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",id);
        jsonObject.put("type",type);
        jsonObject.put("isPrimary",isPrimary);
        // Only a non-empty label and address are written, so a reader cannot tell null from "" for
        // them.
        if (!TextUtils.isEmpty(label)) {
            jsonObject.put("label",label);
        }
        if (!TextUtils.isEmpty(address)) {
            jsonObject.put("address",address);
        }
        return jsonObject.toJSONString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}

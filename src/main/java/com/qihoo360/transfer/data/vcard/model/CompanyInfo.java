/*
 * Holds one organization entry of a contact and renders it as vCard lines, a one-line display
 * string or JSON text. toVCardString writes an ORG line and a TITLE line only for whichever of
 * name and title is non-empty, so an entry with neither yields "". Equality uses name and title,
 * treating null and empty as the same. hashCode uses name alone, which still gives equal entries
 * equal hashes. id, type and isPrimary matter only to JSON output and toString.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class CompanyInfo extends VcardEntity {

    private long id;
    /**
     * Android Organization type constant; only TYPE_WORK and TYPE_CUSTOM add a parameter to the
     * ORG line.
     */
    private int type;
    private int isPrimary;
    private String title;
    private String name;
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

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        stringBuilder.append("{isPrimary:").append(isPrimary)
                     .append(", name:").append(name).append(", title:").append(title)
                     .append(", type:").append(type).append(", label:").append(label)
                     .append(", isPrimary:").append(isPrimary)
                     .append("}");
        return stringBuilder.toString();
    }

    @Override
    public String toVCardString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            final boolean onlyAscii = QPEncoder.containsOnlyNonCrLfPrintableAscii(name);
            builder.append("ORG");
            // For example, TYPE_WORK with name "ABC" gives "ORG;WORK:ABC\r\n", and TYPE_CUSTOM
            // with label "Club" gives "ORG;X-Club:ABC\r\n". TYPE_CUSTOM without a label leaves a
            // bare "ORG".
            switch (type) {
                case CommonDataKinds.Organization.TYPE_WORK: {
                    builder.append(";WORK");
                    break;
                }
                case CommonDataKinds.Organization.TYPE_CUSTOM: {
                    if (!TextUtils.isEmpty(label)) {
                        builder.append(";X-").append(label);
                    }
                    break;
                }
            }

            // A name that fails the check is flagged UTF-8 quoted-printable and encoded with
            // QPEncoder.qpEncoding; otherwise it follows ":" unchanged.
            if (onlyAscii) {
                builder.append(":").append(name);
            } else {
                builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(
                        QPEncoder.qpEncoding(name));
            }
            builder.append("\r\n");
        }
        // TITLE gets the same encoding choice as ORG but never a type parameter.
        if (!TextUtils.isEmpty(title)) {
            final boolean onlyAscii = QPEncoder.containsOnlyNonCrLfPrintableAscii(title);
            builder.append("TITLE");
            if (onlyAscii) {
                builder.append(":").append(title);
            } else {
                builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(
                        QPEncoder.qpEncoding(title));
            }
            builder.append("\r\n");
        }
        return builder.toString();
    }

    /**
     * Puts ", " only between two present values: "ABC" and "Engineer" give "ABC, Engineer", a
     * title alone gives "Engineer", and neither gives "".
     */
    public String getFormattedString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }
        if (!TextUtils.isEmpty(title)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(title);
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Null and empty names both hash to 0, matching the equals rule that counts them as equal.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CompanyInfo)) {
            return false;
        }
        final CompanyInfo other = (CompanyInfo) obj;
        return equals(name, other.name) && equals(title, other.title);
    }

    // null and "" count as equal
    private boolean equals(String left, String right) {
        // Only the null-versus-empty pairs are special-cased; every other pair, including two
        // nulls, is left to TextUtils.equals.
        if (left == null && "".equals(right)) {
            return true;
        }
        if (right == null && "".equals(left)) {
            return true;
        }
        return TextUtils.equals(left, right);
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        // id, type and isPrimary are always written, and each string only when non-empty, so a
        // reader sees no difference between null and "".
        jsonObject.put("id", id);
        jsonObject.put("type", type);
        jsonObject.put("isPrimary", isPrimary);
        if (!TextUtils.isEmpty(title)) {
            jsonObject.put("title", title);
        }
        if (!TextUtils.isEmpty(name)) {
            jsonObject.put("name", name);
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

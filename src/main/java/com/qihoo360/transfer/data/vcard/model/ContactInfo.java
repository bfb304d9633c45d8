package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One contact: its name and its phones, e-mails, companies, SIP addresses, notes and photo,
 * written as one vCard 2.1 entry.
 */
public class ContactInfo {

    private long id;
    private String displayName;
    private String givenName;
    private String familyName;
    private final ArrayList<PhoneInfo> phones = new ArrayList<PhoneInfo>();
    private final ArrayList<EmailInfo> emails = new ArrayList<EmailInfo>();
    private final ArrayList<CompanyInfo> companies = new ArrayList<CompanyInfo>();
    private final ArrayList<SipInfo> sips = new ArrayList<SipInfo>();
    private final ArrayList<NoteInfo> notes = new ArrayList<NoteInfo>();
    private byte[] photo;
    private boolean exportPhoto;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public List<PhoneInfo> getPhones() {
        return phones;
    }

    public List<EmailInfo> getEmails() {
        return emails;
    }

    public List<CompanyInfo> getCompanies() {
        return companies;
    }

    public List<SipInfo> getSips() {
        return sips;
    }

    public List<NoteInfo> getNotes() {
        return notes;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * Whether toVCardString writes the photo.
     */
    public void setExportPhoto(boolean exportPhoto) {
        this.exportPhoto = exportPhoto;
    }

    /**
     * True when the contact has neither a name nor any data row.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(displayName) && TextUtils.isEmpty(givenName) && TextUtils.isEmpty(familyName)
                && phones.isEmpty() && emails.isEmpty() && companies.isEmpty() && sips.isEmpty()
                && notes.isEmpty() && photo == null;
    }

    /**
     * BEGIN:VCARD, VERSION:2.1, N (family;given), FN, the data rows' own lines, the photo when
     * exported (Base64, ended by an empty line), END:VCARD; each line ends in CRLF.
     */
    public String toVCardString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCARD\r\n");
        builder.append("VERSION:2.1\r\n");
        if (!TextUtils.isEmpty(familyName) || !TextUtils.isEmpty(givenName)) {
            builder.append("N");
            if (QPEncoder.containsOnlyNonCrLfPrintableAscii(familyName, givenName)) {
                builder.append(":").append(escape(familyName)).append(";").append(escape(givenName));
            } else {
                builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(QPEncoder.qpEncoding(familyName))
                        .append(";").append(QPEncoder.qpEncoding(givenName));
            }
            builder.append(";;;\r\n");
        }
        if (!TextUtils.isEmpty(displayName)) {
            builder.append("FN");
            if (QPEncoder.containsOnlyNonCrLfPrintableAscii(displayName)) {
                builder.append(":").append(displayName);
            } else {
                builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(QPEncoder.qpEncoding(displayName));
            }
            builder.append("\r\n");
        }
        appendAll(builder, phones);
        appendAll(builder, emails);
        appendAll(builder, companies);
        appendAll(builder, sips);
        appendAll(builder, notes);
        if (exportPhoto && photo != null) {
            builder.append("PHOTO;ENCODING=BASE64;JPEG:")
                    .append(Base64.encodeToString(photo, Base64.NO_WRAP)).append("\r\n\r\n");
        }
        builder.append("END:VCARD\r\n");
        return builder.toString();
    }

    private static void appendAll(StringBuilder builder, List<? extends VcardEntity> entities) {
        for (VcardEntity entity : entities) {
            builder.append(entity.toVCardString());
        }
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace(";", "\\;");
    }

    /**
     * Same display name and the same phones, e-mails, companies, SIP addresses and notes in any
     * order; ids, types and the photo are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactInfo)) {
            return false;
        }
        ContactInfo other = (ContactInfo) obj;
        return TextUtils.equals(displayName, other.displayName)
                && new HashSet<PhoneInfo>(phones).equals(new HashSet<PhoneInfo>(other.phones))
                && new HashSet<EmailInfo>(emails).equals(new HashSet<EmailInfo>(other.emails))
                && new HashSet<CompanyInfo>(companies).equals(new HashSet<CompanyInfo>(other.companies))
                && new HashSet<SipInfo>(sips).equals(new HashSet<SipInfo>(other.sips))
                && new HashSet<NoteInfo>(notes).equals(new HashSet<NoteInfo>(other.notes));
    }

    @Override
    public int hashCode() {
        return displayName == null ? 0 : displayName.hashCode();
    }

    @Override
    public String toString() {
        return "{name:" + displayName + ", phones:" + phones + ", emails:" + emails + ", companies:" + companies
                + ", sips:" + sips + ", notes:" + notes + "}";
    }
}

package com.qihoo360.transfer.data.vcard;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.data.vcard.model.SipInfo;
import com.qihoo360.transfer.util.QPEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link ContactInfo} from the properties of each card that {@link VCardParser_V21}
 * reads, the inverse of ContactInfo.toVCardString and the data rows' toVCardString, and hands it
 * to the entry handlers. A malformed card reaches them as an empty ContactInfo.
 */
public class VNodeBuilder {

    /** vCard type flag: the name is written family name first (no space between the parts). */
    private static final int NAME_ORDER_JAPANESE = 0x8;

    private final int mVCardType;
    private final List<VCardEntryCommitter> mHandlers = new ArrayList<VCardEntryCommitter>();
    private ContactInfo mCurrent;
    private boolean mEnded;
    private boolean mCompanyHasName;
    private boolean mCompanyHasTitle;

    /**
     * @param vcardType the vCard type flags (as android's VCardConfig)
     */
    public VNodeBuilder(int vcardType) {
        mVCardType = vcardType;
    }

    public void addEntryHandler(VCardEntryCommitter handler) {
        mHandlers.add(handler);
    }

    /**
     * No entry is handed on after this.
     */
    public void end() {
        mEnded = true;
    }

    void startEntry() {
        mCurrent = new ContactInfo();
        mCompanyHasName = false;
        mCompanyHasTitle = false;
    }

    void endEntry(boolean valid) {
        ContactInfo contact = valid && mCurrent != null ? mCurrent : new ContactInfo();
        mCurrent = null;
        if (TextUtils.isEmpty(contact.getDisplayName())
                && (!TextUtils.isEmpty(contact.getFamilyName()) || !TextUtils.isEmpty(contact.getGivenName()))) {
            String family = contact.getFamilyName() == null ? "" : contact.getFamilyName();
            String given = contact.getGivenName() == null ? "" : contact.getGivenName();
            contact.setDisplayName((mVCardType & NAME_ORDER_JAPANESE) != 0 ? family + given
                    : (given + " " + family).trim());
        }
        for (VCardEntryCommitter handler : mHandlers) {
            if (mEnded) {
                return;
            }
            handler.onContactCreated(contact);
        }
    }

    void propertyLine(String name, List<String> params, String rawValue) {
        if (mCurrent == null) {
            return;
        }
        boolean qp = VCardParser_V21.hasParam(params, "QUOTED-PRINTABLE");
        List<String> types = new ArrayList<String>();
        String label = null;
        for (String param : params) {
            String upper = param.toUpperCase();
            if (upper.startsWith("TYPE=")) {
                upper = upper.substring(5);
                param = param.substring(5);
            }
            if (upper.startsWith("CHARSET=") || upper.startsWith("ENCODING=") || upper.equals("QUOTED-PRINTABLE")
                    || upper.equals("BASE64")) {
                continue;
            }
            if (upper.startsWith("X-") && !KNOWN_X_TYPES.contains(upper)) {
                label = param.substring(2);
            }
            types.add(upper);
        }
        if ("N".equals(name)) {
            String[] parts = rawValue.split("(?<!\\\\);", -1);
            mCurrent.setFamilyName(emptyToNull(decode(parts[0], qp)));
            mCurrent.setGivenName(parts.length > 1 ? emptyToNull(decode(parts[1], qp)) : null);
        } else if ("FN".equals(name)) {
            mCurrent.setDisplayName(decode(rawValue, qp));
        } else if ("TEL".equals(name)) {
            PhoneInfo phone = new PhoneInfo();
            phone.setNumber(decode(rawValue, qp));
            phone.setType(label != null ? Phone.TYPE_CUSTOM : phoneType(types));
            phone.setLabel(label);
            mCurrent.getPhones().add(phone);
        } else if ("EMAIL".equals(name)) {
            EmailInfo email = new EmailInfo();
            email.setAddress(decode(rawValue, qp));
            email.setType(label != null ? Email.TYPE_CUSTOM : types.contains("HOME") ? Email.TYPE_HOME
                    : types.contains("WORK") ? Email.TYPE_WORK : types.contains("MOBILE") ? Email.TYPE_MOBILE
                    : Email.TYPE_OTHER);
            email.setLabel(label);
            mCurrent.getEmails().add(email);
        } else if ("ORG".equals(name)) {
            CompanyInfo company = companyFor(true);
            company.setName(decode(rawValue, qp));
            company.setType(label != null ? Organization.TYPE_CUSTOM
                    : types.contains("WORK") ? Organization.TYPE_WORK : Organization.TYPE_OTHER);
            company.setLabel(label);
        } else if ("TITLE".equals(name)) {
            companyFor(false).setTitle(decode(rawValue, qp));
        } else if ("X-SIP".equals(name)) {
            SipInfo sip = new SipInfo();
            sip.setAddress(decode(rawValue, qp));
            sip.setType(label != null ? SipAddress.TYPE_CUSTOM : types.contains("HOME") ? SipAddress.TYPE_HOME
                    : types.contains("WORK") ? SipAddress.TYPE_WORK : SipAddress.TYPE_OTHER);
            sip.setLabel(label);
            mCurrent.getSips().add(sip);
        } else if ("NOTE".equals(name)) {
            NoteInfo note = new NoteInfo();
            note.setNote(decode(rawValue, qp));
            mCurrent.getNotes().add(note);
        } else if ("PHOTO".equals(name) && VCardParser_V21.hasParam(params, "BASE64")) {
            try {
                mCurrent.setPhoto(Base64.decode(rawValue, Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                // a broken photo is left out
            }
        }
    }

    private static final List<String> KNOWN_X_TYPES = java.util.Arrays.asList("X-CALLBACK", "X-RADIO", "X-TELEX",
            "X-TTY", "X-ASSISTANT");

    /**
     * ORG and TITLE lines fill one company until it has both.
     */
    private CompanyInfo companyFor(boolean org) {
        if (org ? mCompanyHasName : mCompanyHasTitle) {
            mCurrent.getCompanies().add(new CompanyInfo());
            mCompanyHasName = false;
            mCompanyHasTitle = false;
        }
        if (org) {
            mCompanyHasName = true;
        } else {
            mCompanyHasTitle = true;
        }
        return currentCompany();
    }

    private CompanyInfo currentCompany() {
        List<CompanyInfo> companies = mCurrent.getCompanies();
        if (companies.isEmpty()) {
            companies.add(new CompanyInfo());
        }
        return companies.get(companies.size() - 1);
    }

    /** The inverse of PhoneInfo.toVCardString; company main comes back as work. */
    private static int phoneType(List<String> types) {
        boolean work = types.contains("WORK");
        boolean home = types.contains("HOME");
        if (types.contains("FAX")) {
            return work ? Phone.TYPE_FAX_WORK : home ? Phone.TYPE_FAX_HOME : Phone.TYPE_OTHER_FAX;
        }
        if (types.contains("PAGER")) {
            return work ? Phone.TYPE_WORK_PAGER : Phone.TYPE_PAGER;
        }
        if (types.contains("CELL")) {
            return work ? Phone.TYPE_WORK_MOBILE : Phone.TYPE_MOBILE;
        }
        if (home) {
            return Phone.TYPE_HOME;
        }
        if (work) {
            return Phone.TYPE_WORK;
        }
        if (types.contains("CAR")) {
            return Phone.TYPE_CAR;
        }
        if (types.contains("ISDN")) {
            return Phone.TYPE_ISDN;
        }
        if (types.contains("PREF")) {
            return Phone.TYPE_MAIN;
        }
        if (types.contains("VIDEO")) {
            return Phone.TYPE_MMS;
        }
        if (types.contains("X-CALLBACK")) {
            return Phone.TYPE_CALLBACK;
        }
        if (types.contains("X-RADIO")) {
            return Phone.TYPE_RADIO;
        }
        if (types.contains("X-TELEX")) {
            return Phone.TYPE_TELEX;
        }
        if (types.contains("X-TTY")) {
            return Phone.TYPE_TTY_TDD;
        }
        if (types.contains("X-ASSISTANT")) {
            return Phone.TYPE_ASSISTANT;
        }
        return Phone.TYPE_OTHER;
    }

    private static String decode(String value, boolean qp) {
        return qp ? QPEncoder.qpDecoding(value) : value.replace("\\;", ";");
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}

package com.qihoo360.transfer.data.vcard;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactsProvider;
import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactVCardRestoreTest {

    private static ContactInfo contact(String given, String family, String number, int phoneType, String email,
            String company, String title, String note) {
        ContactInfo c = new ContactInfo();
        c.setGivenName(given);
        c.setFamilyName(family);
        c.setDisplayName(given + " " + family);
        PhoneInfo phone = new PhoneInfo();
        phone.setNumber(number);
        phone.setType(phoneType);
        c.getPhones().add(phone);
        EmailInfo mail = new EmailInfo();
        mail.setAddress(email);
        c.getEmails().add(mail);
        CompanyInfo org = new CompanyInfo();
        org.setName(company);
        org.setTitle(title);
        c.getCompanies().add(org);
        NoteInfo n = new NoteInfo();
        n.setNote(note);
        c.getNotes().add(n);
        return c;
    }

    @Test
    public void contactsGoThroughVCardFileAndAreRestoredWhileMalformedCardIsSkipped() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContactAccessor accessor = ContactAccessor.getInstance();
        List<ContactInfo> originals = List.of(
                contact("Ann", "Lee", "555-0100", Phone.TYPE_MOBILE, "ann@example.com", "Acme", "Engineer", "plain note"),
                contact("Bob", "Ray", "555 0101", Phone.TYPE_FAX_WORK, "bob@example.com", "Initech", null, "两行\n备注"),
                contact("Cy", "Ng", "+4930123", Phone.TYPE_HOME, "cy@example.org", "网络公司", "Chef", "n3"));
        for (ContactInfo c : originals) {
            accessor.prepareContactBuilder(c);
        }
        assertEquals(3, accessor.flushContactBuffer(cr).size());

        // Old phone: written as BusinessImpl.genContactFile writes it, plus one broken card.
        StringBuilder file = new StringBuilder();
        for (ContactInfo c : accessor.loadAllContact(cr)) {
            c.setExportPhoto(true);
            file.append(c.toVCardString());
        }
        file.append("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Broken\r\nTEL;CELL 555\r\nEND:VCARD\r\n");

        // New phone: starts empty, restores as RecoverUtils.recoverContacts does.
        assertEquals(3, accessor.deleteAllContacts(cr));
        assertEquals(0, accessor.loadAllContact(cr).size());
        final int[] skipped = {0};
        VCardParser_V21 parser = new VCardParser_V21();
        VNodeBuilder builder = new VNodeBuilder(-1073741816);
        VCardEntryCommitter committer = new VCardEntryCommitter(accessor, cr, new ArrayList<>()) {
            @Override
            public int onContactCreated(ContactInfo contactInfo) {
                int id = super.onContactCreated(contactInfo);
                if (id <= 0) {
                    skipped[0]++;
                }
                return id;
            }
        };
        committer.setCurrentContactID();
        builder.addEntryHandler(committer);
        parser.parse(new ByteArrayInputStream(file.toString().getBytes(StandardCharsets.UTF_8)), null, builder, 0);
        assertEquals(3, accessor.flushContactBuffer(cr).size());

        assertEquals(1, skipped[0]);
        List<ContactInfo> restored = accessor.loadAllContact(cr);
        assertEquals(originals, restored);
        assertEquals(Phone.TYPE_FAX_WORK, restored.get(1).getPhones().get(0).getType());
        assertEquals("Lee", restored.get(0).getFamilyName());
        assertEquals("Chef", restored.get(2).getCompanies().get(0).getTitle());
    }

    /** Letters that take two or four bytes in UTF-8 (accented Latin, Greek, Cyrillic, Arabic, emoji) come back from the card. */
    @Test
    public void lettersOfOtherScriptsAndEmojiSurviveTheVCard() throws Exception {
        ContactInfo original = contact("José", "Παπαδοπούλου", "555-0102", Phone.TYPE_MOBILE, "jose@example.com",
                "Завод «Север»", "مدير", "Café 😀");
        List<ContactInfo> parsed = new ArrayList<>();
        VNodeBuilder builder = new VNodeBuilder(-1073741816);
        builder.addEntryHandler(new VCardEntryCommitter(null, null, new ArrayList<>()) {
            @Override
            public int onContactCreated(ContactInfo contactInfo) {
                parsed.add(contactInfo);
                return parsed.size();
            }
        });
        new VCardParser_V21().parse(new ByteArrayInputStream(original.toVCardString().getBytes(StandardCharsets.UTF_8)),
                null, builder, 0);

        assertEquals(List.of(original), parsed);
        assertEquals("Παπαδοπούλου", parsed.get(0).getFamilyName());
        assertEquals("José", parsed.get(0).getGivenName());
    }
}

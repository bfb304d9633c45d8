package com.qihoo360.transfer.data.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.data.vcard.model.SipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, writes and erases the phone's contacts (ContactsContract raw contacts and their data
 * rows). Writes are queued and sent in batches by flushContactBuffer.
 */
public class ContactAccessor {
    private static final String TAG = "ContactAccessor";

    private static ContactAccessor mInstance;

    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();

    public synchronized static ContactAccessor getInstance() {
        if (mInstance == null) {
            mInstance = new ContactAccessor();
        }
        return mInstance;
    }

    /**
     * All contacts with their data rows, in raw contact order; null when the query fails.
     */
    public ArrayList<ContactInfo> loadAllContact(ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = cr.query(Data.CONTENT_URI, null, null, null, Data.RAW_CONTACT_ID + " ASC, " + Data._ID + " ASC");
            if (cursor == null) {
                return null;
            }
            ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
            ContactInfo contact = null;
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                if (contact == null || contact.getId() != rawContactId) {
                    contact = new ContactInfo();
                    contact.setId(rawContactId);
                    contacts.add(contact);
                }
                readDataRow(cursor, contact);
            }
            return contacts;
        } catch (Exception e) {
            Log.e(TAG, "[loadAllContact][Exception]" + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void readDataRow(Cursor cursor, ContactInfo contact) {
        String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
        long id = cursor.getLong(cursor.getColumnIndex(Data._ID));
        int isPrimary = cursor.getInt(cursor.getColumnIndex(Data.IS_PRIMARY));
        String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
        int data2 = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
        String data3 = cursor.getString(cursor.getColumnIndex(Data.DATA3));
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.setDisplayName(data1);
            contact.setGivenName(cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
            contact.setFamilyName(data3);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            PhoneInfo phone = new PhoneInfo();
            phone.setId(id);
            phone.setNumber(data1);
            phone.setType(data2);
            phone.setLabel(data3);
            phone.setIsPrimary(isPrimary);
            contact.getPhones().add(phone);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            EmailInfo email = new EmailInfo();
            email.setId(id);
            email.setAddress(data1);
            email.setType(data2);
            email.setLabel(data3);
            email.setIsPrimary(isPrimary);
            contact.getEmails().add(email);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            CompanyInfo company = new CompanyInfo();
            company.setId(id);
            company.setName(data1);
            company.setType(data2);
            company.setLabel(data3);
            company.setTitle(cursor.getString(cursor.getColumnIndex(Organization.TITLE)));
            company.setIsPrimary(isPrimary);
            contact.getCompanies().add(company);
        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
            SipInfo sip = new SipInfo();
            sip.setId(id);
            sip.setAddress(data1);
            sip.setType(data2);
            sip.setLabel(data3);
            sip.setIsPrimary(isPrimary);
            contact.getSips().add(sip);
        } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
            NoteInfo note = new NoteInfo();
            note.setId(id);
            note.setNote(data1);
            contact.getNotes().add(note);
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.setPhoto(cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO)));
        }
    }

    /**
     * The phone's contact groups that match the selection (null for all).
     */
    public List<GroupInfo> loadAllGroups(ContentResolver cr, String selection) {
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        Cursor cursor = null;
        try {
            cursor = cr.query(Groups.CONTENT_URI, new String[] {Groups._ID, Groups.TITLE}, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                GroupInfo group = new GroupInfo();
                group.id = cursor.getLong(0);
                group.title = cursor.getString(1);
                groups.add(group);
            }
        } catch (Exception e) {
            Log.e(TAG, "[loadAllGroups][Exception]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Removes every raw contact with its data rows.
     *
     * @return the number of contacts removed
     */
    public int deleteAllContacts(ContentResolver cr) {
        try {
            Uri uri = RawContacts.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
            return cr.delete(uri, null, null);
        } catch (Exception e) {
            Log.e(TAG, "[deleteAllContacts][Exception]" + e);
            return 0;
        }
    }

    /**
     * The largest raw contact id on the phone, 0 when there is none.
     */
    public long getMaxRawContactId(ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = cr.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID}, null, null,
                    RawContacts._ID + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "[getMaxRawContactId][Exception]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Queues the insert of one raw contact and its data rows.
     */
    public void prepareContactBuilder(ContactInfo contact) {
        final int rawIndex = mOperations.size();
        mOperations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withYieldAllowed(true)
                .build());
        if (!TextUtils.isEmpty(contact.getDisplayName()) || !TextUtils.isEmpty(contact.getGivenName())
                || !TextUtils.isEmpty(contact.getFamilyName())) {
            mOperations.add(newData(rawIndex, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.getDisplayName())
                    .withValue(StructuredName.GIVEN_NAME, contact.getGivenName())
                    .withValue(StructuredName.FAMILY_NAME, contact.getFamilyName())
                    .build());
        }
        for (PhoneInfo phone : contact.getPhones()) {
            mOperations.add(newData(rawIndex, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phone.getNumber())
                    .withValue(Phone.TYPE, phone.getType())
                    .withValue(Phone.LABEL, phone.getLabel())
                    .withValue(Data.IS_PRIMARY, phone.getIsPrimary())
                    .build());
        }
        for (EmailInfo email : contact.getEmails()) {
            mOperations.add(newData(rawIndex, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, email.getAddress())
                    .withValue(Email.TYPE, email.getType())
                    .withValue(Email.LABEL, email.getLabel())
                    .withValue(Data.IS_PRIMARY, email.getIsPrimary())
                    .build());
        }
        for (CompanyInfo company : contact.getCompanies()) {
            mOperations.add(newData(rawIndex, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, company.getName())
                    .withValue(Organization.TYPE, company.getType())
                    .withValue(Organization.LABEL, company.getLabel())
                    .withValue(Organization.TITLE, company.getTitle())
                    .withValue(Data.IS_PRIMARY, company.getIsPrimary())
                    .build());
        }
        for (SipInfo sip : contact.getSips()) {
            mOperations.add(newData(rawIndex, SipAddress.CONTENT_ITEM_TYPE)
                    .withValue(SipAddress.SIP_ADDRESS, sip.getAddress())
                    .withValue(SipAddress.TYPE, sip.getType())
                    .withValue(SipAddress.LABEL, sip.getLabel())
                    .withValue(Data.IS_PRIMARY, sip.getIsPrimary())
                    .build());
        }
        for (NoteInfo note : contact.getNotes()) {
            mOperations.add(newData(rawIndex, Note.CONTENT_ITEM_TYPE)
                    .withValue(Note.NOTE, note.getNote())
                    .build());
        }
        if (contact.getPhoto() != null) {
            mOperations.add(newData(rawIndex, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, contact.getPhoto())
                    .build());
        }
    }

    private static ContentProviderOperation.Builder newData(int rawIndex, String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
                .withValue(Data.MIMETYPE, mimeType);
    }

    public ArrayList<ContentProviderOperation> getOperationsBuffer() {
        return mOperations;
    }

    /**
     * Sends the queued contacts in one batch and empties the queue.
     *
     * @return the ids of the raw contacts written, or null when the batch failed
     */
    public List<Long> flushContactBuffer(ContentResolver cr) {
        try {
            if (mOperations.isEmpty()) {
                return new ArrayList<Long>();
            }
            ContentProviderResult[] results = cr.applyBatch(ContactsContract.AUTHORITY, mOperations);
            ArrayList<Long> ids = new ArrayList<Long>();
            for (ContentProviderResult result : results) {
                if (result.uri != null && result.uri.toString().startsWith(RawContacts.CONTENT_URI.toString())) {
                    ids.add(ContentUris.parseId(result.uri));
                }
            }
            return ids;
        } catch (Exception e) {
            Log.e(TAG, "[flushContactBuffer][Exception]" + e);
            return null;
        } finally {
            mOperations.clear();
        }
    }
}

package com.qihoo360.transfer.data.vcard;

import android.content.ContentResolver;

import com.qihoo360.transfer.data.vcard.model.ContactInfo;

import java.util.ArrayList;

/**
 * Queues each contact that {@link VNodeBuilder} builds for insertion through the
 * {@link ContactAccessor}; the caller flushes the accessor's buffer. Empty contacts (malformed
 * cards) and contacts already on the phone or already queued are not queued.
 */
public class VCardEntryCommitter {

    private final ContactAccessor mAccessor;
    private final ContentResolver mResolver;
    private final ArrayList<ContactInfo> mContactEntityList;
    private long mCurrentContactID;

    /**
     * @param contactEntityList receives the contacts on the phone (setCurrentContactID) and those
     *                          queued, to tell duplicates
     */
    public VCardEntryCommitter(ContactAccessor accessor, ContentResolver resolver,
            ArrayList<ContactInfo> contactEntityList) {
        mAccessor = accessor;
        mResolver = resolver;
        mContactEntityList = contactEntityList;
    }

    /**
     * Reads the contacts now on the phone and the largest raw contact id; call it before parsing.
     */
    public void setCurrentContactID() {
        mCurrentContactID = mAccessor.getMaxRawContactId(mResolver);
        ArrayList<ContactInfo> existing = mAccessor.loadAllContact(mResolver);
        if (existing != null) {
            mContactEntityList.addAll(existing);
        }
    }

    /**
     * @return the raw contact id the queued contact is expected to get, or 0 when it was not
     *         queued (empty or duplicate)
     */
    public int onContactCreated(ContactInfo contactInfo) {
        if (contactInfo == null || contactInfo.isEmpty() || mContactEntityList.contains(contactInfo)) {
            return 0;
        }
        mAccessor.prepareContactBuilder(contactInfo);
        mContactEntityList.add(contactInfo);
        return (int) ++mCurrentContactID;
    }
}

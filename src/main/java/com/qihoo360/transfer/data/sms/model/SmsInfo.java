package com.qihoo360.transfer.data.sms.model;

import com.qihoo360.transfer.data.ResponseItemInfo;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

/**
 * One SMS row. read and seen default to 1 and status to -1 (none): the backup writes those items
 * only when they differ, so a record without them reads back with these values.
 */
public class SmsInfo extends ResponseItemInfo {
    public int mId;
    public int mThreadId;
    public String mAddress;
    public int mPerson;
    public long mDate;
    public int mProtocol;
    public int mRead = 1;
    public int mStatus = -1;
    public int mType;
    public int reply_path_present;
    public String mSubject;
    public String mBody;
    public String mServiceCenter;
    public int mLocked;
    public int mErrorCode;
    public int mSeen = 1;
    /** The "mode" column of providers that have it. */
    public String mFrom;
    /** Whether the extra columns (person, protocol, status, subject, ...) are read. */
    public boolean readExData = true;

    /**
     * Appends the record as "KEY:value" lines between BEGIN:SMS and END:SMS, the form that
     * SmsDataAccessor.paseSmsInfoByStream reads back; the body is Base64 of its UTF-8 bytes.
     */
    public void toResponseString(StringBuilder out) {
        out.append("BEGIN:SMS\r\n");
        out.append("ID:").append(mId).append("\r\n");
        out.append("THREAD_ID:").append(mThreadId).append("\r\n");
        if (mAddress != null) {
            out.append("ADDRESS:").append(mAddress).append("\r\n");
        }
        out.append("PERSON:").append(mPerson).append("\r\n");
        out.append("DATE:").append(mDate).append("\r\n");
        out.append("PROTOCAL:").append(mProtocol).append("\r\n");
        out.append("READ:").append(mRead).append("\r\n");
        out.append("STATUS:").append(mStatus).append("\r\n");
        out.append("TYPE:").append(mType).append("\r\n");
        out.append("REPLY_PATH_PRESENT:").append(reply_path_present).append("\r\n");
        if (mSubject != null) {
            out.append("SUBJECT:").append(mSubject).append("\r\n");
        }
        if (mBody != null) {
            out.append("BODY:").append(new String(Base64.encodeBase64(mBody.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8)).append("\r\n");
        }
        if (mServiceCenter != null) {
            out.append("SERVICE_CENTER:").append(mServiceCenter).append("\r\n");
        }
        out.append("LOCKED:").append(mLocked).append("\r\n");
        out.append("ERROR_CODE:").append(mErrorCode).append("\r\n");
        out.append("SEEN:").append(mSeen).append("\r\n");
        out.append("END:SMS\r\n");
    }
}

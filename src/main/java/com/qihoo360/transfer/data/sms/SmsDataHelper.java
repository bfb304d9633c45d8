/*
 * Serializes SMS records into a tagged binary stream, zips it for transfer, and parses such a
 * zipped stream back into SmsInfo objects. Writing is a session: start() puts a three-int header
 * in an in-memory buffer, and AddSmsInfo() appends one record at a time, spilling the buffer to a
 * cache temp file once it passes a size threshold. getSerializedData() then flushes the rest, zips
 * the file and ends the session through finish(). Reading unzips into a temp file, checks the
 * header, walks records made of tag-length-value items and hands each SmsInfo to a receiver. Every
 * integer is big-endian, written and read by the static helpers at the bottom.
 */
package com.qihoo360.transfer.data.sms;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An instance holds the writer's per-session state, so one helper serves one export at a time; the
 * parsing methods use only the context, the cancel flag and temp files.
 */
public class SmsDataHelper
{
    public static final String TAG                     = "SmsDataHelper";
    /**
     * These values are written as the length field of fixed-size items, so a reader knows how many
     * bytes follow the tag; for example, the date item is tag 5, then length 8, then eight bytes.
     */
    public static final short  BYTES_OF_SHORT          = 2;
    public static final short  BYTES_OF_INTEGER        = 4;
    public static final short  BYTES_OF_LONG           = 8;

    /**
     * Once the buffer holds more than this many bytes after a record is added, writeBufferToFile()
     * moves it to the temp file, so memory stays near this size plus one record.
     */
    private static final int WRITE_TO_FILE_THRESHOLD = 50000;

    /**
     * Written as the first int of every stream; parseSmsFromZippedBytes and checkoutCount return
     * -1 for any stream whose first int is not 196.
     */
    public static final int    VERSION                 = 196;

    /**
     * This is the second header int; the writer always emits PLATFORM_ANDROID, while the readers
     * accept either value and parse both the same way.
     */
    public static final int PLATFORM_SYMBIAN = 0;
    public static final int PLATFORM_ANDROID  = 1;

    // type of sms
    public static final int    SMS_TYPE_ALL            = 0;
    public static final int    SMS_TYPE_INBOX          = 1;
    public static final int    SMS_TYPE_SENT           = 2;
    public static final int    SMS_TYPE_DRAFT          = 3;
    public static final int    SMS_TYPE_OUTBOX         = 4;
    public static final int    SMS_TYPE_FAILED         = 5;
    public static final int    SMS_TYPE_QUEUED         = 6;
    public static final int    SMS_TYPE_PRIVATE_INBOX  = 7;
    public static final int    SMS_TYPE_PRIVATE_SENT   = 8;
	/**
	 * This is the backup-stream code for an outbox message: fixOutgoingSmsType writes
	 * SMS_TYPE_OUTBOX as 9, and fixIncomingSmsType maps 9 back to 4.
	 */
	public static final int    SMS_TYPE_OUTBOX_CONVERTED         = 9;

    /**
     * Set by cancel(); only the record loops of the two parsing methods check it, and nothing in
     * this class resets it, so after a cancel every later parse stops before its first record.
     */
    private boolean            mIsCancelled            = false;
    /**
     * Counts the records actually added in this session, which can differ from the count passed to
     * start(); finish() sets it back to zero.
     */
    private int                mSmsCount               = 0;

    /**
     * Holds the bytes not yet spilled to the temp file: the header plus the records added since
     * the last spill. A null value means no session is open or a spill failed.
     */
    private ByteArrayOutputStream  mBuffer             = null;
    /**
     * Created on the first spill and kept open, so later spills append to the same file until
     * getSerializedData() closes it.
     */
    private File                   mTempFile           = null;
    private OutputStream  mTempFileOutputStream        = null;
    /**
     * The writer and parseSmsFromZippedBytes both resolve this name in the cache dir, so they use
     * the same file.
     */
    private static final String TEMP_FILE_NAME         = "sms_temp_file";
    /**
     * checkoutCount unzips into this separate file because parseSmsFromZippedBytes calls it while
     * its own stream on TEMP_FILE_NAME is still open; reusing that name would overwrite the file
     * being read.
     */
    private static final String TEMP_FILE_NAME_COUNT   = "sms_temp_file_count";

    private Context            mContext                = null;

    public SmsDataHelper(Context context)
    {
        mContext = context;
    }

    /**
     * Opens a session by creating a fresh buffer that holds the header: version, platform and the
     * caller's count, four bytes each, so 196 is written as 00 00 00 C4. It must run before
     * AddSmsInfo, which returns false while the buffer is null. Calling it again replaces the
     * buffer but leaves mSmsCount and any temp file unchanged.
     */
    public void start(int smsCount)
    {
        mBuffer = new ByteArrayOutputStream();
        try {
            mBuffer.write(IntToBytes(VERSION));
            mBuffer.write(IntToBytes(PLATFORM_ANDROID));
            mBuffer.write(IntToBytes(smsCount));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void cancel()
    {
        mIsCancelled = true;
    }

    /**
     * Ends a session: drops the buffer, deletes the temp file, closes its stream and zeroes the
     * count. The fields are nulled after the try, so even after an IOException the next session
     * creates a new file and stream. mIsCancelled is left unchanged.
     */
    public void finish()
    {
        mSmsCount = 0;
        try
        {
            if (mBuffer != null) {
                mBuffer.close();
                mBuffer = null;
            }
            if (mTempFile != null) {
                mTempFile.delete();
            }
            if (mTempFileOutputStream != null) {
                mTempFileOutputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        mTempFile = null;
        mTempFileOutputStream = null;
    }

    /**
     * Encodes one SmsInfo as a record and appends it to the session buffer. The items are first
     * built in a scratch stream because the record's leading int is the item count, which is known
     * only after every optional field has been checked. Returns false when no session is open,
     * info is null, encoding throws, or a spill fails; on true, mSmsCount has grown by one.
     */
    public boolean AddSmsInfo(SmsInfo info)
    {
        if (mContext == null || mBuffer == null || info == null)
        {
            return false;
        }

        try
        {
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            // Each item is a tag byte, a four-byte length and the payload; an address "12345"
            // becomes 04, 00 00 00 05, then five bytes. Strings use getBytes() with the platform
            // default charset, so lengths count bytes, not characters.
            int itemcount = 0;

            // address
            if (!TextUtils.isEmpty(info.mAddress))
            {
                array.write(4);
                byte[] address_bytes = info.mAddress.getBytes();
                array.write(IntToBytes((short) address_bytes.length));
                array.write(address_bytes);
                itemcount++;
            }

            // date
            array.write(5);
            array.write(IntToBytes(BYTES_OF_LONG));
            array.write(LongToBytes(info.mDate));
            itemcount++;

            // read
            if (0 == info.mRead)
            {
                // The read state is written only when it is 0; a record without tag 6 leaves mRead
                // at whatever a new SmsInfo holds.
                array.write(6);
                array.write(IntToBytes(BYTES_OF_INTEGER));
                array.write(IntToBytes(info.mRead));
                itemcount++;
            }
            
            // status
            if (info.mStatus != -1)
            {
                // A status of -1 counts as absent; any other value, including 0, is written.
                array.write(14);
                array.write(IntToBytes(BYTES_OF_INTEGER));
                array.write(IntToBytes(info.mStatus));
                itemcount++;
            }

            // type
            array.write(2);
            array.write(IntToBytes(BYTES_OF_INTEGER));
            // Outbox (4) is stored as 9; values outside 0..8, including 9 itself, are stored as 0.
            array.write(IntToBytes(fixOutgoingSmsType(info.mType)));
            itemcount++;

            // subject
            if (!TextUtils.isEmpty(info.mSubject))
            {
                array.write(16);
                byte[] subject_bytes = info.mSubject.getBytes();
                array.write(IntToBytes((short) subject_bytes.length));
                array.write(subject_bytes);
                itemcount++;
            }

            // body
            if (!TextUtils.isEmpty(info.mBody))
            {
                array.write(7);
                byte[] body_bytes = info.mBody.getBytes();
                array.write(IntToBytes((short) body_bytes.length));
                array.write(body_bytes);
                itemcount++;
            }

            // service center
            if (!TextUtils.isEmpty(info.mServiceCenter))
            {
                array.write(17);
                byte[] service_center_bytes = info.mServiceCenter.getBytes();
                array.write(IntToBytes((short) service_center_bytes.length));
                array.write(service_center_bytes);
                itemcount++;
            }

            // locked
            if (info.mLocked > 0)
            {
                // The locked and error-code items are written only when their value is positive;
                // seen, like read, is written only when it is 0.
                array.write(18);
                array.write(IntToBytes(BYTES_OF_INTEGER));
                array.write(IntToBytes(info.mLocked));
                itemcount++;
            }

            // error code
            if (info.mErrorCode > 0)
            {
                array.write(19);
                array.write(IntToBytes(BYTES_OF_INTEGER));
                array.write(IntToBytes(info.mErrorCode));
                itemcount++;
            }
            
            // seen
            if (0 == info.mSeen)
            {
                array.write(20);
                array.write(IntToBytes(BYTES_OF_INTEGER));
                array.write(IntToBytes(info.mSeen));
                itemcount++;
            }

            array.flush();

            // The item count is written first and the scratch bytes are copied after it, so each
            // record reads as its count followed by its items.
            mBuffer.write(IntToBytes(itemcount));
            array.writeTo(mBuffer);
            array.close();

            mSmsCount++;
            // Write temp bytes array to file when reach threshold
            if (mBuffer.size() > WRITE_TO_FILE_THRESHOLD)
            {
                // A failed spill makes finish() null mBuffer, which is why it is checked again
                // here; finish() has then also reset mSmsCount to 0, undoing the increment just
                // made.
                writeBufferToFile();
                if (mBuffer == null) {
                    return false;
                }
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }

    public int getSmsCount()
    {
        return mSmsCount;
    }

    /**
     * Returns null when no records were added, when the flag is false, or when writing the temp
     * file fails. Otherwise it returns the zipped stream and ends the session through finish().
     */
    public byte[] getSerializedData(boolean exportEmailData)
    {
        if (mSmsCount == 0 || !exportEmailData)
        {
            return null;
        }

		// Bytes still in memory go to the temp file first, so the zip covers the whole stream; a
		// failed write ends the session and yields null. If the last AddSmsInfo already spilled,
		// the buffer is empty and this step is skipped.
		if ( mBuffer != null && mBuffer.size() > 0 ) {
			writeBufferToFile();
			if (mBuffer == null) {
				return null;
			}
		}

        // The stream is closed before zipping, so the file is complete and no longer open for
        // writing; finish() closes it again later and then nulls the field.
        if (mTempFileOutputStream != null) {
            try {
                mTempFileOutputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "[getSerializedData][Exception]" + e);
            }
        }
        byte[] out = DataUtils.ZipFile(mTempFile);

        Log.e(TAG, "Message count: " + mSmsCount);
        Log.e(TAG, "Original file size: " + mTempFile.length());
        Log.e(TAG, "Zipped byte array size: " + out.length);

        // finish() deletes the temp file, which is why its length is logged before this call.
        this.finish();

        return out;
    }
    
    /**
     * Moves the buffer's bytes to the end of the temp file and empties the buffer. The first call
     * creates the file, truncating any old file of that name, and each later call appends through
     * the same stream. On IOException it calls finish(), which nulls mBuffer; callers test mBuffer
     * for null to detect this, and the early return keeps reset() from running on the null buffer.
     */
    private void writeBufferToFile()
    {
        if (mBuffer == null) {
            return;
        }
        
        try
        {
            if (mTempFile == null || mTempFileOutputStream == null) {
                mTempFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME);
                mTempFileOutputStream = new BufferedOutputStream(new FileOutputStream(mTempFile, false), 8192);
            }

            mBuffer.flush();
            mTempFileOutputStream.write(mBuffer.toByteArray());
            mTempFileOutputStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            finish();
            return;
        }

        mBuffer.reset();
    }

    /**
     * Unzips a stream built by getSerializedData, checks the header and rebuilds each record as an
     * SmsInfo. The first couldHandleCount non-empty records are read past without reaching the
     * receiver, so a caller can resume; the returned count includes them. Returns -1 for null
     * input, a failed unzip, a wrong version or platform, or no records, and returns the count so
     * far on IOException. Once the try is entered, onSmsInfoParsedEnd runs and the temp file is
     * deleted, even on the -1 returns.
     */
    public int parseSmsFromZippedBytes(byte[] zippedBytes, int couldHandleCount, SmsParseResultReceiver receiver) {
        if (zippedBytes == null || receiver == null) {
            return -1;
        }

        int count = 0;
        int i = 0;
        File tempFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME);
        int totalSmsCount = 0;
        SmsInfo info = null;
        try
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(zippedBytes);
            boolean ret = DataUtils.UpZip(stream, tempFile);
            stream.close();

            if (!ret)
            {
                return -1;
            }

            BufferedInputStream  inputStream = new BufferedInputStream(new FileInputStream(tempFile), 8192);
            int version = readInt(inputStream);
            if (version != VERSION)
            {
                inputStream.close();
                return -1;
            }

            int platform = readInt(inputStream);
            if (platform != PLATFORM_SYMBIAN && platform != PLATFORM_ANDROID)
            {
                inputStream.close();
                return -1;
            }

            totalSmsCount = readInt(inputStream);
            int tmpTotalSmsCount = totalSmsCount;
            // The header count is whatever was passed to start(), so checkoutCount walks the
            // stream for the real number, which wins when it is positive. A header of 120 with 118
            // records gives 118; if counting returns -1 or 0, the header's 120 stays.
            totalSmsCount = checkoutCount(zippedBytes);
            if ( tmpTotalSmsCount != totalSmsCount && totalSmsCount > 0 ) {
                tmpTotalSmsCount = totalSmsCount;
            }
            totalSmsCount = tmpTotalSmsCount;
            if (totalSmsCount <= 0) {
            	inputStream.close();
            	return -1;
            }

            for (i = 0; i < totalSmsCount && !mIsCancelled; i++)
            {
                int itemCount = readInt(inputStream);
                // A record with no items yields no SmsInfo and is not counted, but i still
                // advances, so it uses up one of totalSmsCount.
                if (itemCount <= 0)
                {
                    continue;
                }

                info = new SmsInfo();
                for (int item = 0; item < itemCount; item++)
                {
                    // read() returns the tag as 0..255, or -1 at end of stream; -1 falls to the
                    // default branch.
                    int identify = inputStream.read();
                    int len = readInt(inputStream);
                    {
                        // Messages already handled are skipped
                        if (couldHandleCount > 0) {
                            // Records being passed over are skipped item by item using their
                            // lengths; skip() may stop short, so it loops until len bytes are gone
                            // or a call makes no progress.
                            long skipedLength = 0;
                            while (skipedLength < len) {
                                long n = inputStream.skip(len - skipedLength);
                                if (n <= 0) {
                                    break;
                                }
                                skipedLength += n;
                            }
                            if (TransferAppEnv.bAppdebug) Log.e("[parseSmsFromZippedBytes]", "[skip]" + skipedLength);
                            continue;
                        }

                        // Fixed-width fields read four or eight bytes whatever len says, so len
                        // matters only for strings and unknown tags; debug builds log an integer
                        // item whose length is not 4.
                        switch (identify)
                        {
                            case 4: // address
                                info.mAddress = readString(inputStream, len);
                                break;

                            case 5: // date
                                info.mDate = readLong(inputStream);
                                break;

                            // Tags 3, 11, 12, 13 and 15 are never written by AddSmsInfo, but they
                            // are read when a stream contains them.
                            case 3: // id
                                info.mId = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 6: // read
                                info.mRead = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 14: // status
                                info.mStatus = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 2: // type
                                // A stored 9 becomes outbox again, while a stored 4 becomes 0.
                                info.mType = fixIncomingSmsType(readInt(inputStream));
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 7: // body
                                info.mBody = readString(inputStream, len);
                                break;

                            case 16: // subject
                                info.mSubject = readString(inputStream, len);
                                break;
                                
                            case 17: // service center
                                info.mServiceCenter = readString(inputStream, len);
                                break;
    
                            case 18: // locked
                                info.mLocked = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 20: // seen
                                info.mSeen = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                            
                            case 19: // error code
                                info.mErrorCode = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 11: // thread id
                                info.mThreadId = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 12: // person
                                info.mPerson = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 13: // protocol
                                info.mProtocol = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 15: // reply path present
                                info.reply_path_present = readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            default:
                                // An unknown tag is skipped by its length with one skip() call,
                                // which may skip fewer bytes than asked.
                                long skipedLength = inputStream.skip(len);
                                if (TransferAppEnv.bAppdebug) Log.e("[default]", "[skip]" + skipedLength);
                        }
                    }
                }

                // couldHandleCount counts down once per non-empty record, so the receiver first
                // sees the record after the skipped ones, with i as its position in the stream.
                count++;
                if (couldHandleCount > 0) {
                    couldHandleCount--;
                } else {
                    receiver.onSmsInfoParsed(info, i, totalSmsCount);
                }
            }

            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally {
        	// Runs after success, failure or cancel; info is the last record built, or null, and i
        	// is where the loop stopped, which equals totalSmsCount after a full pass.
        	receiver.onSmsInfoParsedEnd(info, i, totalSmsCount);
        	tempFile.delete();
        }

        return count;
    }

    /**
     * Counts the non-empty records in a zipped stream by decoding every item and discarding the
     * values, after the same header checks as parseSmsFromZippedBytes. Returns -1 for null input,
     * a failed unzip, a bad header or a header count of zero or less, and otherwise the records
     * counted, even when an IOException stops it early. The loop still ends at the header's count,
     * so the result can be lower than that count but never higher.
     */
    public int checkoutCount(byte[] zippedBytes) {
        if (zippedBytes == null) {
            return -1;
        }

        int count = 0;
        File tempFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME_COUNT);
        try
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(zippedBytes);
            boolean ret = DataUtils.UpZip(stream, tempFile);
            stream.close();

            if (!ret)
            {
                return -1;
            }

            BufferedInputStream  inputStream = new BufferedInputStream(new FileInputStream(tempFile), 8192);
            int version = readInt(inputStream);
            if (version != VERSION)
            {
                inputStream.close();
                return -1;
            }

            int platform = readInt(inputStream);
            if (platform != PLATFORM_SYMBIAN && platform != PLATFORM_ANDROID)
            {
                inputStream.close();
                return -1;
            }

            int totalSmsCount = readInt(inputStream);
            if (totalSmsCount <= 0) {
            	inputStream.close();
            	return -1;
            }

            for (int i = 0; i < totalSmsCount && !mIsCancelled; i++)
            {
                int itemCount = readInt(inputStream);
                if (itemCount <= 0)
                {
                    continue;
                }

                for (int item = 0; item < itemCount; item++)
                {
                    int identify = inputStream.read();
                    int len = readInt(inputStream);
                    {
                        // Each value is read only to move the stream past the item's real width,
                        // and every result, including the fixIncomingSmsType one, is discarded.
                        switch (identify)
                        {
                            case 3: // id
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 2: // type
                                fixIncomingSmsType(readInt(inputStream));
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 4: // address
                                readString(inputStream, len);
                                break;

                            case 5: // date
                                readLong(inputStream);
                                break;

                            case 6: // read
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 14: // status
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 7: // body
                                readString(inputStream, len);
                                break;

                            case 17: // service center
                                readString(inputStream, len);
                                break;

                            case 18: // locked
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;

                            case 16: // subject
                                readString(inputStream, len);
                                break;
                                
                            case 20: // seen
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 19: // error code
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 11: // thread id
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 12: // person
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 13: // protocol
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            case 15: // reply path present
                                readInt(inputStream);
                                if (TransferAppEnv.bAppdebug) checkIntegerItemLength(len);
                                break;
                                
                            default:
                                long skipedLength = inputStream.skip(len);
                                if (TransferAppEnv.bAppdebug) Log.e("[default]", "[skip]" + skipedLength);
                        }
                    }
                }

                count++;
            }

            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally {
        	tempFile.delete();
        }

        return count;
    }

    /**
     * Big-endian, most significant byte first: 1000 becomes six zero bytes followed by 03 E8, and
     * readLong reverses this.
     */
    public static byte[] LongToBytes(long n)
    {
        byte[] b = new byte[8];
        b[0] = (byte) (n >> 56);
        b[1] = (byte) (n >> 48);
        b[2] = (byte) (n >> 40);
        b[3] = (byte) (n >> 32);
        b[4] = (byte) (n >> 24);
        b[5] = (byte) (n >> 16);
        b[6] = (byte) (n >> 8);
        b[7] = (byte) (n);
        return b;
    }

    /**
     * Reads eight bytes and rebuilds a big-endian long; each byte is masked with 0xFF before
     * shifting, so 0xE8 (signed -24) adds 232 instead of a run of sign bits. Returns 0 on
     * IOException.
     */
    public static long readLong(BufferedInputStream inputStream)
    {
        long n = 0;
        byte[] b = new byte[8];
        try
        {
            inputStream.read(b, 0, 8);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return 0;
        }

        n |= ((long) (b[0] & 0xFF)) << 56;
        n |= ((long) (b[1] & 0xFF)) << 48;
        n |= ((long) (b[2] & 0xFF)) << 40;
        n |= ((long) (b[3] & 0xFF)) << 32;
        n |= ((long) (b[4] & 0xFF)) << 24;
        n |= ((long) (b[5] & 0xFF)) << 16;
        n |= ((long) (b[6] & 0xFF)) << 8;
        n |= ((long) (b[7] & 0xFF));

        return n;
    }

    /**
     * Produces four big-endian bytes; each cast keeps only the low eight bits of its shift, so -1
     * becomes FF FF FF FF and 196 becomes 00 00 00 C4.
     */
    public static byte[] IntToBytes(int n)
    {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24);
        b[1] = (byte) (n >> 16);
        b[2] = (byte) (n >> 8);
        b[3] = (byte) (n);
        return b;
    }

    /**
     * Reverses IntToBytes with the same 0xFF masking as readLong, so C4 reads back as 196. Returns
     * 0 on IOException, which a caller cannot tell apart from a stored 0.
     */
    public static int readInt(BufferedInputStream inputStream)
    {
        int n = 0;
        byte[] b = new byte[4];
        try
        {
            inputStream.read(b, 0, 4);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return 0;
        }

        n |= (b[0] & 0xFF) << 24;
        n |= (b[1] & 0xFF) << 16;
        n |= (b[2] & 0xFF) << 8;
        n |= (b[3] & 0xFF);

        return n;
    }

    /**
     * Reads len bytes and decodes them with the platform default charset, the same one getBytes()
     * used when writing. A negative len, or one larger than available() reports, gives null, and
     * that null is stored in the SmsInfo field as it is.
     */
    private static String readString(BufferedInputStream inputStream, int len)
    {
        byte[] buffer;
        try
        {
            if (len < 0 || len > inputStream.available())
            {
                Log.e(TAG, "String item length is incorrect: " + len);
                return null;
            }
            buffer = new byte[len];
            inputStream.read(buffer, 0, len);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return new String(buffer);
    }

    /**
     * Used only in debug builds: an integer item should have length 4, and a mismatch is logged
     * while reading still takes four bytes.
     */
    private static void checkIntegerItemLength(int len) {
        if (len != BYTES_OF_INTEGER) {
            Log.e(TAG, "Integer item length is incorrect!!!");
        }
    }

    /**
     * This method convert the sms type used by backup file to the sms type used
     * by our database.
     *
     * @param type the sms type from backup file
     * @return the sms type used by our database
     */
    private int fixIncomingSmsType(int type) {
        switch(type) {
            case SMS_TYPE_ALL:
            case SMS_TYPE_INBOX:
            case SMS_TYPE_SENT:
            case SMS_TYPE_DRAFT:
            case SMS_TYPE_FAILED:
            case SMS_TYPE_QUEUED:
            case SMS_TYPE_PRIVATE_INBOX:
            case SMS_TYPE_PRIVATE_SENT:
                return type;
            case SMS_TYPE_OUTBOX_CONVERTED:
                return SMS_TYPE_OUTBOX;
            // AddSmsInfo never writes a raw 4, since it stores outbox as 9, so a 4 and any unknown
            // value fall back to 0.
            case SMS_TYPE_OUTBOX:
            default:
                return SMS_TYPE_ALL;
        }
    }

    /**
     * This method convert the sms type used by our database to the sms type
     * used in the backup file.
     *
     * @param type the sms type from our database
     * @return the sms type used by the backup file
     */
    private int fixOutgoingSmsType(int type) {
        switch(type) {
            case SMS_TYPE_ALL:
            case SMS_TYPE_INBOX:
            case SMS_TYPE_SENT:
            case SMS_TYPE_DRAFT:
            case SMS_TYPE_FAILED:
            case SMS_TYPE_QUEUED:
            case SMS_TYPE_PRIVATE_INBOX:
            case SMS_TYPE_PRIVATE_SENT:
                return type;
            // Outbox is written as 9 rather than 4, so fixIncomingSmsType can tell it from a raw
            // 4, which it reads as 0.
            case SMS_TYPE_OUTBOX:
                return SMS_TYPE_OUTBOX_CONVERTED;
            default:
                return SMS_TYPE_ALL;
        }
    }
}

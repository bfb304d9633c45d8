package com.qihoo360.transfer.data.sms;

import com.qihoo360.transfer.data.sms.model.SmsInfo;

/**
 * Receives the messages that {@link SmsDataHelper#parseSmsFromZippedBytes} reads from a backup.
 */
public interface SmsParseResultReceiver {

    /**
     * @param currentCount zero-based position of the record in the backup
     */
    boolean onSmsInfoParsed(SmsInfo smsInfo, int currentCount, int totalCount);

    /**
     * Called once at the end, also after a read error, with the last parsed message (may be null).
     */
    boolean onSmsInfoParsedEnd(SmsInfo smsInfo, int currentCount, int totalCount);
}

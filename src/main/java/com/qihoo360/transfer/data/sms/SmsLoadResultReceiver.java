package com.qihoo360.transfer.data.sms;

import com.qihoo360.transfer.data.sms.model.SmsInfo;

/**
 * Receives the messages that {@link SmsDataAccessor} reads from the phone, in order.
 */
public interface SmsLoadResultReceiver {

    void onStart(int count);

    /**
     * @param current 1 for the first message
     */
    void onSmsInfoCreated(SmsInfo info, int current, int count);

    void onEnd();
}

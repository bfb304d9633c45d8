package com.qihoo360.transfer.data.sms;

/**
 * What a load callback receives for each record: an SMS
 * ({@link com.qihoo360.transfer.data.sms.model.SmsInfo}) or a call log row
 * ({@link com.qihoo360.transfer.data.calllog.CallLogInfo}), both through
 * {@link com.qihoo360.transfer.data.ResponseItemInfo}.
 */
public interface SmsInfo {
}

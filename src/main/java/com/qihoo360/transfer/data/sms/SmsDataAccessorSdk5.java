package com.qihoo360.transfer.data.sms;

/**
 * The accessor used from API 5 on, where the SMS provider's columns are the ones
 * {@link SmsDataAccessor} reads.
 */
public class SmsDataAccessorSdk5 extends SmsDataAccessor {
}

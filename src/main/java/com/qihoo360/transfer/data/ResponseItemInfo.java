package com.qihoo360.transfer.data;

import com.qihoo360.transfer.data.sms.SmsInfo;

/**
 * A record of the phone's data (an SMS or a call log row) that the accessors hand on one by one
 * and that writes itself out as a response.
 */
public abstract class ResponseItemInfo implements SmsInfo {
}

package com.qihoo360.transfer.data.sms;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

/**
 * The system services of the second SIM slot.
 */
public class SecondarySimInfo {

    public final ITelephony iTelephony;
    public final ISms iSms;
    /** May be null. */
    public final IPhoneSubInfo iPhoneSubInfo;

    public SecondarySimInfo(ITelephony telephony, ISms sms, IPhoneSubInfo phoneSubInfo) {
        iTelephony = telephony;
        iSms = sms;
        iPhoneSubInfo = phoneSubInfo;
    }
}

package com.qihoo360.transfer.data.sms;

import android.os.RemoteException;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.qihoo360.transfer.TransferApplication;

/**
 * The system services of the second SIM slot. The phone services' calls now take the calling
 * package; iTelephony and iPhoneSubInfo pass this program's.
 */
public class SecondarySimInfo {

    public final Telephony iTelephony;
    public final ISms iSms;
    /** Null when the slot has no phone-sub-info service. */
    public final PhoneSubInfo iPhoneSubInfo;

    public SecondarySimInfo(ITelephony telephony, ISms sms, IPhoneSubInfo phoneSubInfo) {
        iTelephony = new Telephony(telephony);
        iSms = sms;
        iPhoneSubInfo = phoneSubInfo == null ? null : new PhoneSubInfo(phoneSubInfo);
    }

    private static String packageName() {
        return TransferApplication.getInstance().getPackageName();
    }

    public static class Telephony {
        private final ITelephony mService;

        Telephony(ITelephony service) {
            mService = service;
        }

        public int getNetworkType() throws RemoteException {
            return mService.getDataNetworkType(packageName(), null);
        }
    }

    public static class PhoneSubInfo {
        private final IPhoneSubInfo mService;

        PhoneSubInfo(IPhoneSubInfo service) {
            mService = service;
        }

        public String getIccSerialNumber() throws RemoteException {
            return mService.getIccSerialNumber(packageName());
        }
    }
}

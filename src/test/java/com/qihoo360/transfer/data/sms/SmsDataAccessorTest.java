package com.qihoo360.transfer.data.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.Telephony;

import com.android.providers.telephony.SmsProvider;
import com.qihoo360.transfer.data.sms.model.SmsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsDataAccessorTest {
    private ContentResolver cr;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void put(String address, long date, int type, int read, String body) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.TYPE, type);
        v.put(Telephony.Sms.READ, read);
        v.put(Telephony.Sms.BODY, body);
        cr.insert(Telephony.Sms.CONTENT_URI, v);
    }

    // As BusinessImpl.getAllSms reads the phone's messages for export.
    private List<SmsInfo> loadAll() {
        final List<SmsInfo> all = new ArrayList<>();
        SmsDataAccessor.getInstance().loadAllSms(new ISmsAccessorCallback() {
            @Override
            public boolean onNextSms(com.qihoo360.transfer.data.sms.SmsInfo info) {
                return all.add((SmsInfo) info);
            }

            @Override
            public void onNextFail(com.qihoo360.transfer.data.sms.SmsInfo info) {
            }

            @Override
            public String getFilter() {
                return "";
            }

            @Override
            public void onEndSms() {
            }
        }, cr);
        return all;
    }

    @Test
    public void loadsEveryMessageWithAnAddressByThread() {
        put("10086", 1_700_000_000_000L, Telephony.Sms.MESSAGE_TYPE_INBOX, 0, "bill");
        put("10010", 1_700_000_100_000L, Telephony.Sms.MESSAGE_TYPE_SENT, 1, "hello");
        put("10086", 1_700_000_200_000L, Telephony.Sms.MESSAGE_TYPE_SENT, 1, "thanks");
        put(null, 1_700_000_300_000L, Telephony.Sms.MESSAGE_TYPE_INBOX, 0, "no address");

        List<SmsInfo> all = loadAll();
        assertEquals(3, all.size());
        SmsInfo first = all.get(0);
        assertEquals("10086", first.mAddress);
        assertEquals(1_700_000_000_000L, first.mDate);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_INBOX, first.mType);
        assertEquals(0, first.mRead);
        assertEquals("bill", first.mBody);
        assertEquals(first.mThreadId, all.get(1).mThreadId);
        assertEquals("10010", all.get(2).mAddress);
        assertEquals(1, all.get(2).mRead);
        assertNotEquals(first.mThreadId, all.get(2).mThreadId);
    }

    @Test
    public void restoringAReceivedSetSkipsMessagesAlreadyOnThePhone() {
        put("10086", 1_700_000_000_000L, Telephony.Sms.MESSAGE_TYPE_INBOX, 1, "bill");
        SmsInfo same = received("10086", 1_700_000_000_000L, "bill");
        SmsInfo fresh = received("95555", 1_700_000_500_000L, "code 1234");

        // As RecoverUtils.recoverSms does for each parsed message.
        SmsDataAccessor accessor = SmsDataAccessor.getInstance();
        LinkedHashSet<String> onPhone = accessor.createSmsDateSet(cr);
        List<SmsInfo> toWrite = new ArrayList<>();
        for (SmsInfo info : new SmsInfo[] {same, fresh}) {
            if (accessor.checkSmsRecord(RuntimeEnvironment.getApplication(), info, onPhone)) {
                toWrite.add(info);
            }
        }
        assertEquals(1, accessor.insertSmsInfosV3(RuntimeEnvironment.getApplication(), toWrite).size());

        List<SmsInfo> all = loadAll();
        assertEquals(2, all.size());
        assertEquals("95555", all.get(1).mAddress);
        assertEquals("code 1234", all.get(1).mBody);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_INBOX, all.get(1).mType);
        assertNotEquals(all.get(0).mThreadId, all.get(1).mThreadId);
    }

    private static SmsInfo received(String address, long date, String body) {
        SmsInfo info = new SmsInfo();
        info.mAddress = address;
        info.mDate = date;
        info.mBody = body;
        info.mType = Telephony.Sms.MESSAGE_TYPE_INBOX;
        info.mRead = 1;
        return info;
    }
}

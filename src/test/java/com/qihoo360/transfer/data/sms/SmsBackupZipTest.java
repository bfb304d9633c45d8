package com.qihoo360.transfer.data.sms;

import static org.junit.Assert.assertEquals;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.transfer.data.sms.model.SmsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsBackupZipTest {

    @Test
    public void exportedMessagesAreZippedAndReadBack() {
        SmsDataHelper export = new SmsDataHelper(FastTransferApplication.getInstance());
        export.start(2);
        export.AddSmsInfo(sms("10086", "first"));
        export.AddSmsInfo(sms("10010", "second"));
        byte[] zipped = export.getSerializedData(true);

        final List<String> bodies = new ArrayList<>();
        SmsDataHelper restore = new SmsDataHelper(FastTransferApplication.getInstance());
        assertEquals(2, restore.checkoutCount(zipped));
        restore.parseSmsFromZippedBytes(zipped, 0, new SmsParseResultReceiver() {
            @Override
            public boolean onSmsInfoParsed(SmsInfo info, int current, int total) {
                bodies.add(info.mAddress + ":" + info.mBody);
                return true;
            }

            @Override
            public boolean onSmsInfoParsedEnd(SmsInfo info, int current, int total) {
                return true;
            }
        });
        assertEquals("[10086:first, 10010:second]", bodies.toString());
    }

    private static SmsInfo sms(String address, String body) {
        SmsInfo info = new SmsInfo();
        info.mAddress = address;
        info.mBody = body;
        info.mDate = 1700000000000L;
        info.mType = 1;
        return info;
    }
}

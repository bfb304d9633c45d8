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
        restore.parseSmsFromZippedBytes(zipped, 0, collectInto(bodies));
        assertEquals("[10086:first, 10010:second]", bodies.toString());
    }

    /** Resuming an import past the first 8 KB of records hands over the remaining ones intact. */
    @Test
    public void aResumedImportReadsTheRemainingMessagesIntact() {
        SmsDataHelper export = new SmsDataHelper(FastTransferApplication.getInstance());
        export.start(60);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String body = String.format("%03d", i) + new String(new char[70]).replace('\0', '\u4fe1');
            export.AddSmsInfo(sms("100" + i, body));
            if (i >= 40) {
                expected.add("100" + i + ":" + body);
            }
        }
        byte[] zipped = export.getSerializedData(true);

        final List<String> bodies = new ArrayList<>();
        new SmsDataHelper(FastTransferApplication.getInstance()).parseSmsFromZippedBytes(zipped, 40, collectInto(bodies));
        assertEquals(20, bodies.size());
        assertEquals(expected, bodies);
    }

    private static SmsInfo sms(String address, String body) {
        SmsInfo info = new SmsInfo();
        info.mAddress = address;
        info.mBody = body;
        info.mDate = 1700000000000L;
        info.mType = 1;
        return info;
    }

    /** Takes each parsed message as "address:body". */
    private static SmsParseResultReceiver collectInto(final List<String> bodies) {
        return new SmsParseResultReceiver() {
            @Override
            public boolean onSmsInfoParsed(SmsInfo info, int current, int total) {
                bodies.add(info.mAddress + ":" + info.mBody);
                return true;
            }

            @Override
            public boolean onSmsInfoParsedEnd(SmsInfo info, int current, int total) {
                return true;
            }
        };
    }
}

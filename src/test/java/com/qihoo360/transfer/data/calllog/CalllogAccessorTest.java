package com.qihoo360.transfer.data.calllog;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;

import com.android.providers.contacts.CallLogProvider;
import com.qihoo360.transfer.data.sms.ISmsAccessorCallback;
import com.qihoo360.transfer.data.sms.SmsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalllogAccessorTest {

    private static List<CallLogInfo> loadAll(ContentResolver cr) {
        final List<CallLogInfo> calls = new ArrayList<>();
        CalllogAccessor.getInstance().loadAll(cr, new ISmsAccessorCallback() {
            @Override
            public boolean onNextSms(SmsInfo info) {
                calls.add((CallLogInfo) info);
                return true;
            }

            @Override
            public void onNextFail(SmsInfo info) {
            }

            @Override
            public String getFilter() {
                return "";
            }

            @Override
            public void onEndSms() {
            }
        });
        return calls;
    }

    @Test
    public void callLogIsLoadedWrittenErasedAndRestored() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            v.put(CallLog.Calls.NUMBER, "555010" + i);
            v.put(CallLog.Calls.DATE, 1_600_000_000_000L + i);
            v.put(CallLog.Calls.DURATION, 30 + i);
            v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE + i);
            v.put(CallLog.Calls.CACHED_NAME, i == 0 ? "Ann" : null);
            cr.insert(CallLog.Calls.CONTENT_URI, v);
        }
        List<CallLogInfo> before = loadAll(cr);
        assertEquals(2, before.size());
        StringBuilder file = new StringBuilder();
        for (CallLogInfo info : before) {
            file.append(info.toResponseString());
        }

        final CalllogAccessor accessor = CalllogAccessor.getInstance();
        assertEquals(2, accessor.deleteAll(cr));
        assertEquals(0, loadAll(cr).size());

        // Restored as RecoverUtils.recoverCallLog does.
        final ContentResolver resolver = cr;
        final int[] written = {0};
        accessor.paseInput(new ByteArrayInputStream(file.toString().getBytes(StandardCharsets.UTF_8)),
                new CalllogAccessor.CalllogLoadHandle() {
                    final List<CallLogInfo> parsed = new ArrayList<>();

                    @Override
                    public void onInfoCreated(CallLogInfo callInfo, int currentCount, int totalCount) {
                        parsed.add(callInfo);
                    }

                    @Override
                    public void endParse() {
                        for (CallLogInfo info : parsed) {
                            written[0] += accessor.prepareCallLogBuilder(resolver, info);
                        }
                        written[0] += accessor.flushCallLogBuffer(resolver);
                    }
                });
        assertEquals(2, written[0]);
        List<CallLogInfo> after = loadAll(cr);
        assertEquals(2, after.size());
        for (int i = 0; i < 2; i++) {
            CallLogInfo a = before.get(i);
            CallLogInfo b = after.get(i);
            assertEquals(a.number, b.number);
            assertEquals(a.date, b.date);
            assertEquals(a.duration, b.duration);
            assertEquals(a.type, b.type);
            assertEquals(a.name, b.name);
        }
    }
}

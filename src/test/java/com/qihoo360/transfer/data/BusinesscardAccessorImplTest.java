package com.qihoo360.transfer.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Telephony;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusinesscardAccessorImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver cr;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        cr = app.getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
        long id = android.content.ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, contact));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        name.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(CommonDataKinds.StructuredName.DISPLAY_NAME, "Ann");
        cr.insert(ContactsContract.Data.CONTENT_URI, name);
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            v.put(Telephony.Sms.ADDRESS, "1008" + i);
            v.put(Telephony.Sms.DATE, 1_700_000_000_000L + i);
            v.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
            v.put(Telephony.Sms.BODY, "text " + i);
            cr.insert(Telephony.Sms.CONTENT_URI, v);
        }
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            v.put(CallLog.Calls.NUMBER, "555010" + i);
            v.put(CallLog.Calls.DATE, 1_600_000_000_000L + i);
            v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            cr.insert(CallLog.Calls.CONTENT_URI, v);
        }
    }

    private static AlbumInfo album(int pictures) {
        AlbumInfo info = new AlbumInfo();
        info.picNum = pictures;
        return info;
    }

    @Test
    public void countsWhatDataCenterLoadedAndDataControllerKeepsThemByCategory() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataCenter center = DataCenter.getInstance();
        center.reloadAllData(5);
        shadowOf(Looper.getMainLooper()).idle();
        // As the media loaders leave their results.
        center.sAlbumList = new ArrayList<>(Arrays.asList(album(3), album(5)));
        center.sVideoInfoList = new ArrayList<>(Arrays.asList(new VideoInfo()));
        center.sMusicList = new ArrayList<>(Arrays.asList(new AudioInfo(), new AudioInfo()));

        BusinesscardAccessorImpl counts = new BusinesscardAccessorImpl();
        assertEquals(1, counts.loadContactCount(app));
        assertEquals(2, counts.loadSmsCount(app));
        assertEquals(3, counts.loadCalllogCount(app));
        assertEquals(8, counts.loadImageCount(app));
        assertEquals(1, counts.loadVideoCount(app));
        assertEquals(2, counts.justloadMusicCount(app));

        DataController controller = DataController.getInstance();
        controller.setCatogeryCount(Category.SMS, counts.loadSmsCount(app));
        controller.setCatogeryCount(Category.CALLLOG, counts.loadCalllogCount(app));
        controller.setCatogeryCount(Category.CONTACT, counts.loadContactCount(app));
        assertEquals(2, controller.getCatogeryCount(Category.SMS));
        assertEquals(3, controller.getCatogeryCount(Category.CALLLOG));
        assertEquals(1, controller.getCatogeryCount(Category.CONTACT));
    }

    @Test
    public void deleteAllSmsEmptiesTheMessageStore() {
        new BusinesscardAccessorImpl().deleteAllSms(app);
        assertEquals(0, com.qihoo360.transfer.data.sms.SmsDataAccessor.getInstance().getSmsCount(cr));
    }
}

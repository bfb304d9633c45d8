/*
 * Answers item-count queries for each data category and wipes whole categories on request.
 * Contact, call-log and SMS counts are read from the detailCount fields of the shared DataCenter.
 * Image, video and music counts are summed or sized from DataCenter lists, giving 0 when a list is
 * null. Contact, SMS and call-log deletion goes to accessor singletons fetched once in the
 * constructor, and music deletion uses a static AudioAccessor call. Contact groups are loaded once
 * and cached in this instance. Clearing, video and image deletion do nothing, and the ebook count
 * is always 0.
 */
package com.qihoo360.transfer.data;

import android.content.Context;

import com.qihoo360.feichuan.business.media.AudioAccessor;
import com.qihoo360.feichuan.business.media.ImageAccessor;
import com.qihoo360.feichuan.business.media.VideoAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.model.SmsSizeInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class BusinesscardAccessorImpl implements IBusinesscardAccessor {
    private static final String TAG = "BusinesscardAccessorImpl";
    private long mAlarmId;
    private ArrayList<AlbumInfo> mAlbumInfoList;
    private ArrayList<AppInfo> mAppInfoList;
    private AudioAccessor mAudioAccessor;
    private ArrayList<AudioInfo> mAudioInfoList;
    private ArrayList<CallLogInfo> mCallLogInfoList;
    private CalllogAccessor mCalllogAccessor;
    private ArrayList<ContactInfo> mContactInfoList;
    private ContactAccessor mContactAccessor;
    private int mDealedCount;
    private ArrayList<GroupInfo> mGroupInfoList;
    private int mImageCount[];
    private ImageAccessor mImageAccessor;
    private int mImageTotal;
    private long mNotificationId;
    private int mAllImageTotal;
    private ArrayList<SmsSizeInfo> mSmsInfoList;
    private SmsDataAccessor mSmsDataAccessor;
    private long mRingtoneId;
    private int mSuccessedCount;
    private boolean smsCreate;
    private int mTotalCount;
    private ArrayList<VideoInfo> mVideoInfoList;
    private VideoAccessor mVideoAccessor;

    /**
     * The three ids start at -1. Only the contact, SMS and call-log accessors are set here; the
     * audio, image and video accessor fields stay null.
     */
    public BusinesscardAccessorImpl() {
        mAlarmId = -1L;
        mRingtoneId = -1L;
        mNotificationId = -1L;
        smsCreate = false;
        mContactAccessor = ContactAccessor.getInstance();
        mSmsDataAccessor = SmsDataAccessor.getInstance();
        mCalllogAccessor = CalllogAccessor.getInstance();
    }

    /**
     * Lazily caches the groups, so later calls return the same list even if the groups change. If
     * the accessor returns null, the query is retried on the next call. The result is cast to
     * ArrayList, so the accessor's list must be one.
     */
    public ArrayList<GroupInfo> loadAllGroup(Context context) {
        if (mGroupInfoList == null) {
            mGroupInfoList = (ArrayList<GroupInfo>) (mContactAccessor != null ? mContactAccessor
                    .loadAllGroups(context.getContentResolver(), null) : null);
        }
        return mGroupInfoList;
    }

    @Override
    public int loadContactCount(Context context) {
        // DataCenter's detailCount is cast to int. The count comes from DataCenter's loaded state,
        // not from a fresh provider query.
        return (int) DataCenter.getInstance().sContactInfo.detailCount;
    }

    @Override
    public int loadCalllogCount(Context context) {
        return (int) DataCenter.getInstance().sCallLogInfo.detailCount;
    }

    @Override
    public int loadSmsCount(Context context) {
        return (int) DataCenter.getInstance().sSMSInfo.detailCount;
    }

    @Override
    public int loadImageCount(Context context) {
        // A null album list means nothing has been loaded, and it is reported as 0 images.
        List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
        if (albumList == null) {
            return 0;
        } else {
            int count = 0;
            // Sums picNum over all albums, so albums holding 3 and 5 pictures give 8. The list is
            // re-read through getInstance on each step. Any Throwable during the loop is swallowed
            // and the partial sum is returned.
            try{
                for (int i = 0; i < DataCenter.getInstance().sAlbumList.size(); i++) {
                    count += DataCenter.getInstance().sAlbumList.get(i).picNum;
                }
            }catch(Throwable t){
            }
            return count;
        }
    }

    @Override
    public int loadVideoCount(Context context) {
        // Counts video entries, not albums, so the result is just the list size.
        if(DataCenter.getInstance().sVideoInfoList == null){
            return 0;
        } else {
            return DataCenter.getInstance().sVideoInfoList.size();
        }
    }

    /**
     * May return null, since this class does not fill the list. loadUserAppCount maps null to 0.
     */
    public ArrayList<AppInfo> getUserAppInfo() {
        return mAppInfoList;
    }

    @Override
    public int loadUserAppCount(Context context) {
        if(mAppInfoList == null) {
            return 0;
        }
        return mAppInfoList.size();
    }

    @Override
    public void clear() {
    }

    @Override
    public int justloadMusicCount(Context context) {
        // Music is counted as the number of entries in DataCenter's music list, with null mapped
        // to 0.
        if(DataCenter.getInstance().sMusicList == null){
            return 0;
        } else {
            return DataCenter.getInstance().sMusicList.size();
        }
    }

    @Override
    public int deleteAllContact(Context context) {
        // Returns whatever count ContactAccessor reports for the deletion.
        return mContactAccessor.deleteAllContacts(context.getContentResolver());
    }

    @Override
    public void deleteAllMusic(Context context) {
        // Uses the static AudioAccessor call, so it does not depend on the null mAudioAccessor
        // field.
        AudioAccessor.deleteAllAudio(context);
    }

    @Override
    public int deleteAllSms(Context context) {
        // Returns the SMS accessor's result for deleting through the resolver.
        return mSmsDataAccessor.deleteAll(context.getContentResolver());
    }

    @Override
    public int deleteAllCalllog(Context context) {
        // Returns the call-log accessor's result for deleting through the resolver.
        return mCalllogAccessor.deleteAll(context.getContentResolver());
    }

    @Override
    public void deleteAllVideo(Context context) {
    }

    @Override
    public void deleteAllImage(Context context) {
    }

    @Override
    public int loadEbookCount(Context context) {
        return 0;
    }

}

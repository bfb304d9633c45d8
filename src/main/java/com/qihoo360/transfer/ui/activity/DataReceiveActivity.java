/*
 * Runs the receiving side of a transfer. A waiting view shows first, then one row per data
 * category (contacts, SMS, call log, pictures, video, music, apps and others), and these rows
 * update as download callbacks arrive. Callbacks from the transfer and data centers come in off
 * the UI thread and reach the ItemHolder rows and the top progress bar through runOnUiThread or
 * mHandler. After the last client disconnects, calcNeedDone decides whether to restore contacts,
 * SMS and call logs through RecoverUtils or to schedule the finish screen. goFinishActivity then
 * marks every row, shows success or failure, closes sockets, the hotspot and the HTTP server, and
 * turns Wi-Fi back on. The steps share their state through RestoreInfo, hadRecvDone, the bottom
 * bar's visibility and the handler's message queue.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter.DataTransferCallBack;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter.SendOrRecvFileProgressCallback;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterFileCountCallBack;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.RecoverUtils;
import com.qihoo360.transfer.util.RecoverListener;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.widget.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.dalrira.android.app.QKAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * initDataTransfer registers this instance with all three callback interfaces in onCreate.
 * removeListener unregisters it, so no callbacks arrive after goFinishActivity or onDestroy has
 * run.
 */
public class DataReceiveActivity extends BaseActivity implements DataTransferCallBack,
        SendOrRecvFileProgressCallback, DataCenterFileCountCallBack {

    private final String TAG = "DataReceiveActivity";
    /**
     * Row for apps; getItemHolderByType switches this row between the APP and AppFlash types.
     */
    ItemHolder mVApp;
    Activity mActivity;
    /**
     * Seconds left on the auto-open countdown run by mAppLoadedRunnable; the value -1 tells that
     * runnable to start a new countdown at 5.
     */
    static int countApp;
    Button btn_bottom;
    /**
     * Replaced by onDownFileAdded; until then the list is empty, so the progress callbacks that
     * scan it update no row.
     */
    List<History_Item> history_items = new ArrayList<History_Item>();
    /**
     * Binds one category row of the layout to the receive and restore state of one data type.
     * isPgStared records whether the row's progress animation has been started, so repeated
     * updates do not restart it.
     */
    static class ItemHolder{
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView dataIcon;
        private View parenView;
        public ProgressView pg_progress;
        public ImageView img_done;
        boolean isPgStared;
        public String type;
        public boolean isRecoveryFailed;
        public boolean isStartRecovery;
        final DataReceiveActivity activity;
        private ImageView img_title_icon;
        /**
         * Child views are looked up under the given root view, and tvContent must be found before
         * initContent runs. isRecoveryFailed starts as true, so a restore row that never reports
         * completion shows a failure in setFinishState.
         */
        public ItemHolder(DataReceiveActivity paramActivity, int pRootViewId,String type){
            activity = paramActivity;
            isPgStared = false;
            isStartRecovery=false;
            isRecoveryFailed=true;
            parenView = activity.findViewById(pRootViewId);

            dataIcon = (ImageView) parenView.findViewById(R.id.img_icon);
            tvTitle = (TextView) parenView.findViewById(R.id.tv_title);
            tvContent = (TextView)parenView.findViewById(R.id.tv_content);
            this.type = type;
            pg_progress = (ProgressView)parenView.findViewById(R.id.pg_progress);
            initContent();
            img_title_icon=(ImageView) parenView.findViewById(R.id.img_title_icon);
            tvTitle.setText(DataUtils.getTitleIdWithType(this.type));
            dataIcon.setImageResource( getImgSrcIdByType(this.type));
            img_done = (ImageView) parenView.findViewById(R.id.img_done);
        }

        /**
         * GONE also removes the row from the layout, so hidden rows leave no gap.
         */
        public void setViewVisible(boolean pVis){
            parenView.setVisibility(pVis ? View.VISIBLE: View.GONE );
        }

        /**
         * Does nothing for the same type, so repeated AppFlash lookups from getItemHolderByType do
         * not reload content. Only AppFlash and APP change the title icon; any other type keeps
         * its current visibility.
         */
        public void changeType(String pAnotherType){
            if( TextUtils.equals(pAnotherType , this.type ) ) return;
            this.type =  pAnotherType;
            try{
                if( TextUtils.equals("AppFlash", this.type) ){
                    this.img_title_icon.setVisibility(View.VISIBLE);
                }else if( TextUtils.equals("APP", this.type) ){
                    this.img_title_icon.setVisibility(View.GONE);
                }
            }catch (Throwable throwable){
                Log.e("DataReceiveActivity","[changeType][Throwable]"+throwable);
            }
            initContent();
        }

        /**
         * Unknown or empty types give 0. AppFlash and APP share the app icon, and ALBUM and IMAGE
         * share the photo icon.
         */
        public  int getImgSrcIdByType(String pType){
            if( TextUtils.isEmpty(pType)) return 0;
            switch (pType){
                case "CONTACT":
                    return  R.drawable.icon_common_contacts;
                case "SMS":
                    return  R.drawable.icon_common_sms;
                case "CALLLOG":
                    return  R.drawable.icon_common_call;
                case "SETTINGS":
                    return  R.drawable.icon_common_apn;
                case "VIDEO":
                    return  R.drawable.icon_common_video;
                case "AppFlash":
                case "APP":
                    return R.drawable.icon_common_app;
                case "ALBUM":
                case "IMAGE":
                    return R.drawable.icon_common_photo;
                case "MUSIC":
                    return R.drawable.icon_common_music;
                case "OTHER":
                    return R.drawable.icon_common_files;
            }
            return 0 ;
        }

        /**
         * Sets the row summary from DataCenter's receive info for this row's current type.
         */
        public void initContent(){
            BaseDataInfo pDataInfo = DataCenter.getInstance().getRecvInfoWithType( type );
            final String strContent = DataUtils.getTvContent( pDataInfo);
            this.tvContent.setText(strContent);
        }

        /**
         * A row counts as complete when detailCount > 0, the received count has reached
         * detailCount, and nothing failed. For example, detailCount 10, received 10, failed 0
         * completes; failed 1 keeps the row in progress. While in progress, the top title and
         * transfer type follow the row that reported most recently.
         */
        public void initContentData(){
            BaseDataInfo pDataInfo = DataCenter.getInstance().getRecvInfoWithType( type );
            long recvCount = DataUtils.getRecvCount(type);
            String strContent ;
            if( pDataInfo.detailCount > 0 && recvCount >= pDataInfo.detailCount && pDataInfo.failedCount <= 0 ){
                strContent  = activity.getString(R.string.transfer_finished) + recvCount + activity.getString(R.string.file);
                img_done.setVisibility(View.VISIBLE);
                pg_progress.stop();
                pg_progress.setVisibility(View.GONE);
                isPgStared =false;
            }else{
                // Starts the animation only once, not on every progress callback.
                if(!isPgStared){
                    pg_progress.setVisibility(View.VISIBLE);
                    isPgStared=true;
                    pg_progress.start();
                }
                activity.tv_top_title.setText( activity.getString(R.string.has_transfered) + ":");
                strContent = activity.getString(R.string.has_transfered) + DataUtils.getTvHadRecv(type) + activity.getString(R.string.file);
                activity.tv_transfer_type.setText( DataUtils.getTitleIdWithType( this.type ) );
            }
            this.tvContent.setText(strContent);
            // Every row update also re-checks completion; calcNeedDone returns early until files
            // exist and hadRecvDone is set.
            activity.calcNeedDone();
        }

        /**
         * Called on the UI thread from recoverListener with the restored count and the total for
         * this type.
         */
        public void initContentByRestore(int pCurRestored,int pAll){
            // Once set, setFinishState reports the restore result for contact, SMS and call log
            // rows instead of the transfer result.
            if(!isStartRecovery){
                isStartRecovery=true;
            }
            String strContent ;
            // Finished only when count > 0 and count equals total, so 0/0 stays in the progress
            // branch. This is the only place isRecoveryFailed is cleared.
            if( pCurRestored > 0 && pCurRestored == pAll ){
                isRecoveryFailed = false;
                strContent  = activity.getString(R.string.restore_finished) + ":"+pAll;

                img_done.setVisibility(View.VISIBLE);
                pg_progress.stop();
                pg_progress.setVisibility(View.GONE);
            }else{
                if(!isPgStared){
                    img_done.setVisibility(View.GONE);
                    pg_progress.setVisibility(View.VISIBLE);
                    isPgStared=true;
                    pg_progress.start();
                }else{
                    // When the animation was already started and is visible, the flag is cleared,
                    // so the next call takes the start branch again; the flag therefore alternates
                    // between calls.
                    if( pg_progress.getVisibility() == View.VISIBLE){
                        isPgStared = false;
                    }
                }
                // Clamps the count so the text never shows more than the total, e.g. 12/10 becomes
                // 10/10.
                if( pCurRestored > pAll ) pCurRestored = pAll;
                strContent = activity.getString(R.string.restoring_data) +
                        pCurRestored +"/" + pAll;
                // Integer percentage: 3 of 8 gives 300/8 = 37.
                int pre = pCurRestored*100/pAll;
                // The top progress bar switches to restore progress only after receiving has
                // finished.
                if( activity.hadRecvDone){
                    activity.updateProgressWithRestore(pre,this.type);
                }
            }
            this.tvContent.setText(strContent);
        }

        /**
         * goFinishActivity calls this for every row. Restore rows that started restoring show the
         * restore outcome. The other rows use the same completion test as initContentData to pick
         * the ok or error icon, and their text always reads "transfer finished" plus the received
         * count.
         */
        public void setFinishState(){
            img_done.setVisibility(View.VISIBLE);
            pg_progress.stop();
            pg_progress.setVisibility(View.GONE);
            if( isStartRecovery &&
                    (TextUtils.equals(this.type, "CONTACT") ||
                            TextUtils.equals(this.type,"SMS") ||TextUtils.equals(this.type,"CALLLOG") )
                    ){
                if( !this.isRecoveryFailed ){
                    img_done.setImageResource(R.drawable.icon_common_ok);
                    tvContent.setText(R.string.restore_finished);
                }else {
                    img_done.setImageResource(R.drawable.icon_common_error);
                    tvContent.setText(R.string.restore_failed);
                }
            }else{
                BaseDataInfo pDataInfo = DataCenter.getInstance().getRecvInfoWithType( type );
                long recvCount = DataUtils.getRecvCount(type);
                String strContent  = activity.getString(R.string.transfer_finished) + DataUtils.getTvHadRecv(type) + activity.getString(R.string.file);
                if( pDataInfo.detailCount > 0 && recvCount >= pDataInfo.detailCount && pDataInfo.failedCount <= 0 ){
                    img_done.setImageResource(R.drawable.icon_common_ok);
                }else{
                    img_done.setImageResource( R.drawable.icon_common_error);
                }

                tvContent.setText(strContent);
            }
        }

    }
    /**
     * Message codes handled by mHandler.
     */
    final private int MSG_GO_FINISH=1001;
    final private int MSG_GO_RESTORE=1002;
    final private int MSG_GO_NEXT_ACTIVITY = 1003;
    final private int MSG_OPEN_WIFI = 1004;
    final private int MSG_DUANKAI = 1005;
    final private int MSG_RESTORE_SMS_END = 1006;

    /**
     * Looper.myLooper() is read while the activity is being constructed on the main thread, so
     * these messages run on the UI thread. This is how background callbacks such as onRecoverEnd
     * reach the views.
     */
    Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message pMessage) {
            super.handleMessage(pMessage);
            switch (pMessage.what){
                case MSG_GO_NEXT_ACTIVITY:
                    goFinishActivity();
                    break;
                case MSG_GO_FINISH:
                    calcNeedDone();
                    break;
                case MSG_GO_RESTORE:
                    if( recoverUtils != null ) recoverUtils.startRecover();
                    break;
                case MSG_OPEN_WIFI:
                    // setWifiEnabled runs on a new worker thread so the UI thread is not blocked.
                    new Thread() {
                        @Override
                        public void run() {
                            openWifi();
                        }
                    }.start();
                    break;
                case MSG_RESTORE_SMS_END:
                    setDefaultMsgApp();
                    break;
                case MSG_DUANKAI:
                    // A visible bottom bar means files were announced, so this is treated as a
                    // user stop and the finish screen is scheduled; otherwise everything is torn
                    // down and the activity closes.
                    if( rl_bottom != null && rl_bottom.getVisibility() == View.VISIBLE ){
                        restoreInfo.userStop = true;
                        toFinishActivty();
                    }else {
                        disConnectAll();
                        finish();
                    }
                    break;

            }
        }
    };

    /**
     * Auto-open countdown. The first run sees -1, sets 5, shows "(5S)" and leaves 4. Each
     * following second shows the current value and decrements it. When 0 is reached the bottom
     * button is clicked, which leads to recvFinishBtnOpt. The labels read 5, 4, 3, 2, 1, and the
     * click comes about five seconds after the first run.
     */
    Runnable mAppLoadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("WaitToApp","[WaitToApp][Count]"+ countApp);
            if( countApp == -1 ){
                countApp = 5;
                // Postfix decrement: the label shows the value before it is decreased.
                btn_bottom.setText(getResources().getString(R.string.btn_to_app_use) + " (" + countApp-- + "S)");
                mHandler.postDelayed(mAppLoadedRunnable, 1000);
            }else{
                if( countApp == 0 ){
                    btn_bottom.performClick();
                    // Drops any repeat that is still pending so the click happens once.
                    mHandler.removeCallbacks(mAppLoadedRunnable);
                }else{
                    btn_bottom.setText(getResources().getString(R.string.btn_to_app_use) + " (" + countApp-- + "S)");
                    mHandler.postDelayed(mAppLoadedRunnable, 1000);
                }
            }
        }
    };

    //view   TOP_VIEW progress
    TextView tv_top_title;
    TextView tv_transfer_type;
    private TextView tv_percent;
    private TextView tv_time_and_tips;
    private ProgressBar task_pb;
    private RelativeLayout rl_top_view_ing,rl_top_5g_tip;
    private RelativeLayout rl_top_view_done;
    private ImageView img_icon_result;
    private TextView rl_top_5g_tip_text,tv_result_tips;

    /**
     * Caches the result-banner views; initView calls this so that setResultViewState finds them
     * non-null.
     */
    private void initResultView(){
        rl_top_view_ing = (RelativeLayout) findViewById(R.id.rl_top_view_ing);
        rl_top_view_done = (RelativeLayout) findViewById(R.id.rl_top_view_done);
        img_icon_result = (ImageView)findViewById(R.id.img_icon_result);
        tv_result_tips = (TextView)findViewById(R.id.tv_result_tips);
    }

    /**
     * Swaps the in-progress top view for the result view and picks the icon and text for the
     * outcome.
     */
    private void setResultViewState(boolean pIsSuccess){
        rl_top_view_ing.setVisibility(View.GONE);
        rl_top_view_done.setVisibility(View.VISIBLE);
        if(pIsSuccess){
            img_icon_result.setImageResource(R.drawable.icon_popup_ok);
            tv_result_tips.setText(R.string.transfer_success);
        }else {
            img_icon_result.setImageResource(R.drawable.icon_popup_fail);
            tv_result_tips.setText(R.string.transfer_failed);
        }
    }

    /**
     * Reached through MSG_OPEN_WIFI on a worker thread; a failure is printed and not rethrown.
     */
    final  void  openWifi(){
        WifiManager wifiManager = (WifiManager) getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                wifiManager.setWifiEnabled(true);
            } catch (Throwable pE) {
                pE.printStackTrace();
            }
    }

    /**
     * On KitKat and later only the default SMS app may write messages. If
     * doCancelDefaultSmsReceive returns false, this launches the custom action with the saved
     * default app name and clears shouldStartAuto. onRecoverEnd queues this message ahead of
     * MSG_GO_FINISH, so on the restore path the flag is cleared before goFinishActivity reads it.
     */
    final void setDefaultMsgApp(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if( !SmsRestoreHelper.doCancelDefaultSmsReceive(this) ){
                shouldStartAuto = false;
                String restoredMsgApp = SmsRestoreHelper.getSmsDefaultApp(this);
                Intent defaultIntent = new Intent(
                        "com.qihoo360.transfer.intent.action.defaultSmsSet");
                defaultIntent.putExtra("savedSmsApp", restoredMsgApp);
                defaultIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(defaultIntent);
            }
        }
    }

    /**
     * Synchronized and guarded by curAcDestoryedFlag so the finish sequence runs at most once. It
     * is deferred (returns) while isRestoring() holds, and a later MSG_GO_FINISH or done check
     * retries it.
     */
    final synchronized void goFinishActivity(){
        if( isFinishing() || IsMyDestroyed() ){
            Log.e(TAG, "[toFinishActivty][return]");
            return;
        }
        if( curAcDestoryedFlag ){
            return;
        }
        if( restoreInfo != null && restoreInfo.isRestoring() ){
            Log.e(TAG, "[calcNeedDone][isRestoring]");
            return;
        }
        curAcDestoryedFlag = true;
        // Kept in a local copy because removeListener sets recoverUtils to null.
        RecoverUtils pendingRecover = recoverUtils;
        removeListener();
        if( pendingRecover != null ){pendingRecover.stopRecover();}
        Log.e(TAG, "[toFinishActivty][to finish]");

        // Queued, so it runs after this method returns.
        mHandler.sendEmptyMessage(MSG_RESTORE_SMS_END);

        initItemHolderFinishState();
        int recvTotal = DataCenter.getInstance().calcRecvCountTotal();
        int hadRecvTotal = DataCenter.getInstance().calcHadRecvCountTotal();
        int failedTotal = DataCenter.getInstance().calcRecvFailedTotal();
        Log.e(TAG, "[initView][recvTotal]" + recvTotal + "[hadRecvTotal]" + hadRecvTotal + "[failedTotal]" + failedTotal);
        // Success requires a total above zero, every file received and no failures: 20/20/0
        // succeeds, while 20/19/0 or 20/20/1 fails.
        if (recvTotal > 0 && (recvTotal <= hadRecvTotal && failedTotal <= 0)) {
            setResultViewState(true);
            // If apps were received, the button offers to open them, and the countdown starts
            // unless shouldStartAuto was cleared.
            if (DataCenter.getInstance().rAppFlashInfo.detailCount > 0) {
                needStartApp = true;
                btn_bottom.setText(R.string.btn_to_app_use);
                if(shouldStartAuto && needStartApp){
                    // -1 makes mAppLoadedRunnable start a new five-second countdown; its first run
                    // comes 800 ms later.
                    countApp = - 1;
                    mHandler.postDelayed(mAppLoadedRunnable, 800);
                }
            } else {
                btn_bottom.setText(android.R.string.yes);
            }
            // Updates shared static state and reports the "Recv" outcome through QdasUtil.
            ApTaskProcessor.mFail = true;
            QdasUtil.connectStatus("Recv");
            TransferApplication.mErrorIndex = 0;
        } else {
            QdasUtil.connectStatus("RecvFailed");
            Utils.UploadLogDataAndMsg("RecvFailed");

            setResultViewState(false);
            btn_bottom.setText(android.R.string.yes);
        }
        // Teardown runs for both outcomes.
        initDataState();
    }

    /**
     * Sets the finish state on each of the nine rows, visible or not.
     */
    private void initItemHolderFinishState(){
        mVContact.setFinishState();
        mVSMS.setFinishState();
        mVCallLog.setFinishState();
        mVSettings.setFinishState();
        mVPic.setFinishState();
        mVVideo.setFinishState();
        mVAudio.setFinishState();
        mVApp.setFinishState();
        mVOther.setFinishState();
    }

    /**
     * Tears down the session: it closes sockets, destroys the hotspot, restores the Wi-Fi state,
     * stops the HTTP server, clears user, download and timing state in the singletons and
     * re-creates the receive data. Any throwable stops the remaining steps inside the outer try.
     */
    private void initDataState(){
        try{
            SocketManager.getInstance().closeall();
            WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
            IWifiAP mIWifiAP_1 = WifiAPHelper.getInstance().getIWifiAPInstance(this);
            mIWifiAP_1.restoreWifiState(null);
            NanoHTTPServer.getInstance().stop();
            UserCenter.getInstance().userTotalProgressesMap.clear();
            DataCenter.getInstance().recvLinkedList.clear();
            DataCenter.getInstance().recvFileThumbLinkedList.clear();
            DataCenter.getInstance().currentDownloadFileInfo=null;
            DataTransferCenter.getInstance().clearState();
            DataCenter.getInstance().curDownSize =0;
            DataCenter.getInstance().totalTime=0;
            DataCenter.getInstance().curTaskTime=0;
            UserCenter.getInstance().userList.clear();
            DataCenter.getInstance().initRecvDataObj();
            final WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                try{
                    DataTransferCenter.getInstance().clearDataTransferCallBack();
                    if (mIWifiAP_1 != null) {
                        mIWifiAP_1.clearCallBack();
                    }
                    // Wi-Fi is enabled here and again 800 ms later on a worker thread through
                    // MSG_OPEN_WIFI.
                    wifiManager.setWifiEnabled(true);
                    mHandler.sendEmptyMessageDelayed(MSG_OPEN_WIFI, 800);
                }catch (Throwable pThrowable){
                    pThrowable.printStackTrace();
                }
            DataCenter.getInstance().clearSelectAll();
        } catch(Throwable e){
            Log.e(TAG, "[initDataState][Throwable]" + e);
        }
        // Outside the try, so the service is stopped and the data reloaded even if teardown threw.
        DataTransferUtils dataTransferUtils = new DataTransferUtils();
        dataTransferUtils.stopService(getApplicationContext());
        TransferApplication.getInstance().startLoadAllData();
    }

    /**
     * Allows the app countdown to start after success; setDefaultMsgApp clears it when it opens
     * the default-SMS screen.
     */
    private boolean shouldStartAuto = true;
    @Override
    protected void onDestroy() {
        Log.e(TAG,"[onDestroy]");
        removeListener();
        destroyedWifi();
        mHandler.removeCallbacks(mCheckDoneRunnable);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Set once goFinishActivity passes its guards; it blocks any second run.
     */
    private boolean curAcDestoryedFlag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecCalc=0;
        this.setStatusBarTransparent();
        this.setDarkStatusIcon(true);
        setContentView(R.layout.activity_data_receive);
        initNavBarView();

        setIsWaitView(true);
        //init data
        initDataTransfer();
        //init view
        initView();

        needStartApp = false;
        restoreInfo = new RestoreInfo(this);
        initItemHolder();

        mActivity = this;
    }

    @TargetApi(26)
    private void checkApIsOk(){
        try{
            if( TransferApplication.getInstance().mReservation != null ){
                WifiManager wifiManager = (WifiManager)
                        getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // new Handler() binds the callbacks to the calling thread's looper, which is
                    // the main thread when called from onCreate.
                    wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                        @Override
                        public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                            super.onStarted(reservation);
                            TransferApplication.getInstance().mReservation = reservation;
                        }
                        @Override
                        public void onStopped() {
                            super.onStopped();
                            Log.e("DataReceiveActivity", "[turnOnHostAp]onStopped: ");
                        }
                        @Override
                        public void onFailed(int reason) {
                            super.onFailed(reason);
                            Log.e("DataReceiveActivity", "[turnOnHostAp]onFailed: " + reason);
                        }
                    }, new Handler());
                }
            }
        }catch (Throwable pThrowable){}
    }

    /**
     * Switches between the waiting view and the network and item sections, and also re-runs the
     * hotspot check on every call.
     */
    final void setIsWaitView(boolean pIsWaiting){
        checkApIsOk();
        if( pIsWaiting ){
            this.findViewById(R.id.ll_network).setVisibility(View.GONE);
            this.findViewById(R.id.ll_1).setVisibility(View.GONE);
            this.findViewById(R.id.ll_2).setVisibility(View.GONE);
            this.findViewById(R.id.ll_network_waiting).setVisibility(View.VISIBLE);
            menu_title.setText(R.string.waiting_to_connect);
        }else {
            this.findViewById(R.id.ll_network_waiting).setVisibility(View.GONE);
            this.findViewById(R.id.ll_network).setVisibility(View.VISIBLE);
            this.findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
            this.findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
            menu_title.setText(R.string.transfer_service);
        }
    }
    @Override
    protected void onResume() {
        // Each resume acquires a new wake lock that wakes and dims the screen; onPause releases
        // it, so the two calls stay paired.
        super.onResume();
        wl = ( (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE) ).
                newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "360transfersend");
        wl.acquire();
    }

    private PowerManager.WakeLock wl = null;
    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    /**
     * The bottom bar stays hidden until initItemWithData shows it, and disconnect handling uses
     * that visibility to tell whether a transfer started. The bottom button's label doubles as its
     * state.
     */
    private void initView() {

        rl_top_5g_tip_text = (TextView)findViewById(R.id.tv_top_tip);
        rl_top_5g_tip = (RelativeLayout)findViewById(R.id.rl_top_5g_tip);
        tv_top_title = (TextView) findViewById( R.id.tv_top_title);
        tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_time_and_tips = (TextView) findViewById(R.id.tv_time_and_tips);
        task_pb = (ProgressBar) findViewById(R.id.task_pb);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_bottom.setVisibility(View.GONE);
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setText(R.string.stop_transfer);

        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the current label. The stop label opens the confirm dialog. The
                // app-use label, matched by prefix so that the "(3S)" countdown suffix still
                // matches, or the yes label finishes the activity. Any other label does nothing.
                if( TextUtils.equals( getString( R.string.stop_transfer), btn_bottom.getText().toString() ) ){

                    showStopRecvDialog();
                }else if( btn_bottom.getText().toString().startsWith( getString( R.string.btn_to_app_use  ) )
                        || TextUtils.equals( getString( android.R.string.yes), btn_bottom.getText().toString() )
                        ){
                    recvFinishBtnOpt();
                }
            }
        });

        String connIpText = getString(R.string.transfer_from_sender);
        String tipsText = getString(R.string.file_keep_send);
        tv_top_title.setText(connIpText + ":");
        tv_time_and_tips.setText(getString(2131296454)+tipsText);
        tv_percent.setText("0%");
        task_pb.setProgress(0);
        initResultView();
    }

    /**
     * If apps were received, opens ReceiveSoftActivity with fromFinish set; a launch failure is
     * ignored and the activity still finishes.
     */
    final void recvFinishBtnOpt(){
        if (needStartApp ) {
            try{
                Intent localIntent = new Intent();
                localIntent.putExtra("fromFinish", true);
                localIntent.setClass(this, ReceiveSoftActivity.class);
                startActivity(localIntent);
            }catch (Throwable pThrowable){}
        }
        finish();
    }

    /**
     * The dialog has two modes. When restore data exists and is not yet restored, OK starts the
     * restore if it has not started. Otherwise the stop confirmation sets userStop, which makes
     * isRestoring false, and schedules the finish screen. The action sits on the negative button;
     * the positive button is a no-op cancel.
     */
    final void showStopRecvDialog(){
        QKAlertDialog.Builder localBuilder = new QKAlertDialog.Builder(this);
        localBuilder.setTitle(R.string.prompt);
        int posButtonText,msg;
        if( restoreInfo.hadRestoreData && !restoreInfo.hadRestored){
            msg = R.string.restore_tips;
            posButtonText = android.R.string.ok;
        }else{
            msg = R.string.is_stop_restore;
            posButtonText = R.string.stop_transfer;
        }
        localBuilder.setMessage(msg);
        localBuilder.setNegativeButton(posButtonText,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
                if( restoreInfo.hadRestoreData && !restoreInfo.hadRestored)
                {
                    if(!restoreInfo.hadStartRestored)
                    {
                        mHandler.sendEmptyMessage(MSG_GO_RESTORE);
                    }
                }
                else{
                    restoreInfo.userStop = true;
                    toFinishActivty();
                }
            }
        });
        localBuilder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
            }
        });
        QKAlertDialog localAlertDialog = localBuilder.create();
        // Showing a dialog for a destroyed activity fails with a window token error, so it returns
        // early.
        if ( IsMyDestroyed() || localAlertDialog.isShowing()) {
            return;
        }
        localAlertDialog.show();
    }

    RecoverUtils recoverUtils;
    /**
     * Resets isPgStared on the three restore rows so their first restore update starts the
     * animation. It then builds RecoverUtils with the listener attached. The restore starts 500 ms
     * later through MSG_GO_RESTORE, whose handler skips it if removeListener has cleared
     * recoverUtils in the meantime.
     */
    private void startToRecovery(){
        ItemHolder hold = getItemHolderByType("CONTACT");
        hold.isPgStared = false;
        hold = getItemHolderByType("SMS");
        hold.isPgStared=false;
        hold = getItemHolderByType("CALLLOG");
        hold.isPgStared=false;
        recoverUtils=new RecoverUtils(getApplicationContext());
        recoverUtils.addListener(recoverListener);
        Log.e(TAG,"[startToRecovery]");
        mHandler.sendEmptyMessageDelayed( MSG_GO_RESTORE,500);
    }

    /**
     * Rebuilds all nine rows, which resets their flags, for each newly announced batch. It records
     * whether restore is needed and shows the bottom bar that the disconnect handlers check.
     */
    final synchronized void initItemWithData(){
        initItemHolder();
        if( DataCenter.getInstance().getNeedRecovery() ){
            restoreInfo.hadRestoreData = true;
        }
        tv_top_title.setText(getString(R.string.has_transfered) + ":");
        rl_bottom.setVisibility(View.VISIBLE);
    }

    private void initDataTransfer() {
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(this);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
    }

    /**
     * Nulling recoverUtils makes any pending MSG_GO_RESTORE a no-op, and the three unregister
     * calls undo initDataTransfer.
     */
    private void removeListener(){
        if( recoverUtils != null ){
            recoverUtils.addListener(null);
            recoverUtils = null;
        }
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(null);
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(this);
    }

    private void clearAll() {
        UserCenter.getInstance().userTotalProgressesMap.clear();
        DataCenter.getInstance().recvLinkedList.clear();
        DataCenter.getInstance().recvFileThumbLinkedList.clear();
        DataCenter.getInstance().currentDownloadFileInfo=null;
    }

    private TextView menu_title;
    private RelativeLayout menu_back;

    /**
     * The back arrow finishes directly; onDestroy then unregisters callbacks and destroys the
     * hotspot.
     */
    private void initNavBarView(){
        menu_back = (RelativeLayout) findViewById(R.id.nav_menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView)
            {
                finish();
            }
        });
        menu_title = (TextView)findViewById(R.id.nav_menu_title);
        menu_title.setText(R.string.transfer_service);}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_bottom.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * lastUpdateTime throttles the time and speed text; mSecCalc counts slow progress callbacks
     * for the 5 GHz tip.
     */
    private long lastUpdateTime = 0;
    private int mSecCalc = 0;
    @Override
    public void onOneClientConnected(User tmpUser) {
    }

    @Override
    public void onOneClientDisConnected(User tmpUser) {
        Log.e(TAG,"[onOneClientDisConnected]");
        if( UserCenter.getInstance().userList!=null&&UserCenter.getInstance().userList.size() <=0 ){
            if( rl_bottom.getVisibility() == View.GONE ){
                Log.e(TAG,"[onOneClientDisConnected][is Gone]");
                DataTransferUtils dataTransferUtils = new DataTransferUtils();
                dataTransferUtils.stopService(getApplicationContext());
                DataCenter.getInstance().clearSelectAll();
                NanoHTTPServer.getInstance().stop();
                finishSelfBottomGone();
                return;
            }
            hadRecvDone=true;
            try{
                if( restoreInfo != null ) restoreInfo.userStop = true;

            }catch (Throwable pThrowable){
                Log.e(TAG,"[onOneClientDisConnected][Throwable]"+pThrowable);
            }
            DataTransferUtils dataTransferUtils = new DataTransferUtils();
            dataTransferUtils.stopService(getApplicationContext());
            DataCenter.getInstance().clearSelectAll();
            NanoHTTPServer.getInstance().stop();
            mHandler.sendEmptyMessage(MSG_GO_FINISH);
        }
    }

    /**
     * Closes straight away when no transfer was shown.
     */
    private void finishSelfBottomGone(){
        disConnectAll();
        finish();
    }

    @Override
    public void onConnectedServer(User tmpUser) {

    }

    @Override
    public void onDisConnectedServer() {
        DataCenter.getInstance().clearSelectAll();
        NanoHTTPServer.getInstance().stop();
        DataTransferUtils dataTransferUtils = new DataTransferUtils();
        dataTransferUtils.stopService(getApplicationContext());
        if( rl_bottom.getVisibility() == View.GONE ){
            finishSelfBottomGone();
            return;
        }
        toFinishActivty();
    }

    @Override
    public void onRefuseConnect(User tmpUser) {
        // The toast and finish must run on the main thread, and the callback may arrive elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"onRefuseConnect连接被拒绝");
                Toast.makeText(getApplicationContext(), getString(R.string.Refused_connection), Toast.LENGTH_SHORT).show();
                disConnectAll();
                finish();
            }
        });
    }

    @Override
    public void onGroupAddUser(User tmpUser) {

    }

    @Override
    public void onDownFileAdded() {
        history_items  = DataCenter.getInstance().getHistoryItems();
        DataTransferCenter.getInstance().startDownLoadThumb();
        hadRecvDone=false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initItemWithData();
            }
        });
    }

    /**
     * Shows each row whose types appear in the list: the picture row for ALBUM, IMAGE or
     * DIR_ALBUM, and the app row for APP or AppFlash. The settings and other rows are not touched.
     */
    final void initItemVisible(List<String> pListRecv){
        if( pListRecv.contains("CONTACT") ) mVContact.setViewVisible(true);
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVContact]");
            mVContact.setViewVisible(false);
        }
        if( pListRecv.contains("SMS") ) mVSMS.setViewVisible(true);
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVSMS]");
            mVSMS.setViewVisible(false);
        }
        if( pListRecv.contains("CALLLOG") ) mVCallLog.setViewVisible(true);
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVCallLog]");
            mVCallLog.setViewVisible(false);
        }

        if( pListRecv.contains("ALBUM") || pListRecv.contains("IMAGE") || pListRecv.contains("DIR_ALBUM") )
        {
            mVPic.setViewVisible(true);
        }
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVPic]");
            mVPic.setViewVisible(false);
        }

        if( pListRecv.contains("VIDEO") ) mVVideo.setViewVisible(true);
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVVideo]");
            mVVideo.setViewVisible(false);
        }

        if( pListRecv.contains("MUSIC") ) mVAudio.setViewVisible(true);
        else{
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVAudio]");
            mVAudio.setViewVisible(false);
        }

        if( pListRecv.contains("APP") || pListRecv.contains("AppFlash")
                ) mVApp.setViewVisible(true);
        else {
            Log.e(TAG,"[initItemVisible][setViewVisible false][mVApp]");
            mVApp.setViewVisible(false);
        }
    }

    @Override
    public void onDownLoadOK(String userIp, String taskId, String fileMd5) {

    }

    @Override
    public void onDownLoadProgress(final String userIp, String taskId, String fileMd5,
                                   long startFrom, long downloadedSize, final long speed) {
        for(final History_Item tmp : history_items){
            // Entries with dataType 0 are skipped. Items with sub-files are refreshed per sub-file
            // through onDownLoadOrSendCountProgress, which matches the parent md5.
            if( tmp.dataType != 0 ){
                if( tmp.fileInfo.subFileInfos == null || tmp.fileInfo.subFileInfos.size() <=0 ){
                    if(tmp.fileInfo.md5.equals(fileMd5)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ItemHolder holder = getItemHolderByType(tmp.fileInfo.fileType);
                                if (holder != null) {
                                    holder.initContentData();
                                }
                            }
                        });
                        // At most one row update is posted per callback.
                        break;
                    }
                }
            }
        }
        UserTotalProgress currentProgress = UserCenter.getInstance().userTotalProgressesMap.get(userIp);
        if( currentProgress != null ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(userIp,speed);
                }
            });
        }
    }

    /**
     * Below 1000 bytes gives "850B". Below 999999 gives whole KB, e.g. 45678 becomes "45KB".
     * Otherwise it gives MB with up to two decimals, e.g. 2500000 becomes "2.5MB" and 999999
     * becomes "1MB".
     */
    private String speed(long pSpeed){
        String strSpeed;
        if( pSpeed < 1000 ){
            strSpeed = pSpeed+"B";
        }else if( pSpeed < 999999 ){
            strSpeed = ( (int)pSpeed )/1000+"KB";
        }else{
            DecimalFormat df = new DecimalFormat("#.##");
            strSpeed = df.format( pSpeed/1e6f )+"MB";
        }
        return  strSpeed;
    }

    /**
     * The percentage is the downloaded size times 100 divided by the total receive size, capped at
     * 99. For example, 45 MB of 50 MB gives 90. Only updateDoneView or restore progress shows 100.
     */
    final  void updateProgress(String userIp, long speed) {

        Log.e("JIHONG", "JIHONG speed = "+ speed);
        // Resets a shared static counter to 5 on every progress update.
        com.qihoo360.feichuan.util.Utils.mHeart = 5;
        UserTotalProgress currentProgress = UserCenter.getInstance().userTotalProgressesMap.get(userIp);
        if( currentProgress == null ) {
            return;
        }
        // Counts callbacks slower than 1,000,000 bytes per second; after more than 30 of them the
        // 5 GHz check below runs.
        if (speed < 1000000) {
            mSecCalc++;
        }
        int preProgress = (int) (currentProgress.currentDownloadSize * 100 / (DataCenter.getInstance().getTotalRecvSize()));
        if(preProgress>=99){
            // Posted on every callback at 99% or more, so several checks can be queued; starting a
            // restore removes them.
            mHandler.postDelayed(mCheckDoneRunnable,500);
            preProgress = 99;
        }

        task_pb.setProgress( preProgress );

        // On API 26 and later, a connection frequency between 4900 and 5900 MHz (the 5 GHz band)
        // with a non-empty SSID shows the tip with that SSID. Otherwise the tip stays hidden.
        if (mSecCalc > 30 && speed < 1000000) {
            rl_top_5g_tip.setVisibility(View.GONE);

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            boolean   gHz5 = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int frequency = wifiInfo.getFrequency();
                if( frequency >4900  && frequency<5900 && !StringUtil.isNullOrEmpty(wifiInfo.getSSID()) ){
                    gHz5 = true;
                    rl_top_5g_tip_text.setText( String.format(getString(R.string.network_speed_speed_tip), wifiInfo.getSSID()) );
                }
            }
            rl_top_5g_tip.setVisibility( gHz5 ? View.VISIBLE : View.GONE) ;
            if( gHz5 )Log.i(TAG,"wifiInfo is 5G wifi"+wifiInfo.getSSID());
        }else {
            // When transfers are fast or slow ticks are still few, leaving the 5 GHz band hides
            // the tip and restarts the slow count; before API 26 nothing changes here.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int frequency = wifiInfo.getFrequency();
                if( !(frequency >4900  && frequency<5900) ){
                    rl_top_5g_tip.setVisibility(View.GONE);
                    mSecCalc = 0;
                }
            }
        }

        tv_percent.setText(preProgress+"%");
        long remaining = DataCenter.getInstance().getTotalRecvSize()- currentProgress.currentDownloadSize;
        // Clamps a non-positive remainder to 100 bytes so the estimate never turns negative.
        if( remaining <= 0 ) remaining = 100;
        String strTimeAndTips=calcSpendTime( remaining, speed);
        strTimeAndTips= strTimeAndTips+"\n"+getString(R.string.transfer_speed)+":  "+speed(speed)+"\n"
         + getString(R.string.file_keep_send);
        // The text changes at most once every 3000 ms, while the bar and percentage update every
        // time.
        if( lastUpdateTime == 0
                || SystemClock.elapsedRealtime() - lastUpdateTime >= 3000 ){
            tv_time_and_tips.setText(strTimeAndTips);
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The bar shows the raw value, but the text rounds 99 or more up to 100: an input of 99 gives
     * bar 99 and "100%".
     */
    final  void  updateProgressWithRestore(int pRestorePre,String pType){
        task_pb.setProgress( pRestorePre );
        pRestorePre = pRestorePre >= 99 ? 100:pRestorePre;
        tv_percent.setText(pRestorePre+"%");
        tv_transfer_type.setText( DataUtils.getTitleIdWithType(pType));
        String strTimeAndTips = getString(R.string.en_forbid_return);
        tv_time_and_tips.setText(strTimeAndTips);
        tv_top_title.setText( getString(R.string.restoring_data ) + ":");
    }
    /**
     * Created in onCreate, so calcNeedDone and the dialogs can read it from then on.
     */
    RestoreInfo restoreInfo;
    /**
     * Set by onOneClientDisConnected and cleared by onDownFileAdded; calcNeedDone only finishes
     * while it is true.
     */
    boolean hadRecvDone ;
    /**
     * Restore flags: hadRestoreData is set by initItemWithData, hadStartRestored by calcNeedDone,
     * hadRestored by onRecoverEnd, and userStop by the stop dialog or a disconnect.
     */
    static class RestoreInfo{
        public boolean hadRestoreData;
        public boolean hadRestored;
        public boolean hadStartRestored;
        public boolean hadRestoredSuccess;
        public boolean userStop;
        final  DataReceiveActivity activity;
        RestoreInfo( DataReceiveActivity pActivity){
            this.activity = pActivity;
            hadRestoreData=false;
            hadRestored=false;
            this.hadStartRestored = false;
            this.hadRestoredSuccess=false;
            userStop = false;
        }

        /**
         * True at most until the restore starts: it requires restore data, no earlier start, and
         * DataCenter allowing recovery.
         */
        public boolean getCanRestore(){
            if( this.hadStartRestored ) return false;
            if( !hadRestoreData){
                Log.e(activity.TAG,"[getCanRestore][hadRestoreData]false");
                return false;
            }
            if( !DataCenter.getInstance().getCanRecovery() ){
                Log.e(activity.TAG,"[getCanRestore][getCanRecovery]false");
                return false;
            }
            return true;
        }

        /**
         * Does not look at hadStartRestored, so it is already true before the restore begins.
         * goFinishActivity defers while this holds.
         */
        public boolean isRestoring(){
            if(!userStop &&  hadRestoreData && !hadRestored && DataCenter.getInstance().getCanRecovery()  ) {
                return true;
            }
            return false;
        }
    }

    /**
     * The central completion check, run from row updates, handler messages, onDownloadDone and the
     * delayed done check. A zero total returns at once. It starts the restore once if allowed, and
     * while restore data is still unrestored it returns in either userStop state; onRecoverEnd
     * later sets hadRestored and posts MSG_GO_FINISH. Otherwise it waits for hadRecvDone before
     * scheduling the finish.
     */
    final synchronized void calcNeedDone(){
        int recvTotal = DataCenter.getInstance().calcRecvCountTotal();
        if( recvTotal <= 0 ){Log.e("zfz","[recvTotal return]");return;}
        //如果设置可恢复
        if( restoreInfo.getCanRestore() ){
            Log.e(TAG,"[calcNeedDone][startRecovery]");
            restoreInfo.hadStartRestored=true;
            mHandler.removeCallbacks(mCheckDoneRunnable);
            startToRecovery();
        }
        if( !restoreInfo.userStop ){
            if( restoreInfo.hadRestoreData && !restoreInfo.hadRestored ){
                return;
            }
        }else{
            if( restoreInfo.hadRestoreData && !restoreInfo.hadRestored ){
                return;
            }
        }
        if( !hadRecvDone ) return;
        if( restoreInfo != null && restoreInfo.isRestoring() ){
            updateDoneView();
        }else {
            tv_top_title.setText( getString(R.string.has_transfered) + ":");
        }
        // Goes through the one-second debounce, not straight to goFinishActivity.
        toFinishActivty();

    }

    private void updateDoneView(){
        Log.e(TAG,"[updateDoneView]");
        task_pb.setProgress(100);
        tv_percent.setText("100%");
        String strTextEnd = getString(R.string.en_forbid_return);
        tv_time_and_tips.setText(strTextEnd);
    }
    /**
     * Posted by updateProgress at 99% or more to re-check completion after 500 ms.
     */
    private Runnable mCheckDoneRunnable =   new Runnable() {
        @Override
        public void run() {
            calcNeedDone();
        }
    };

    /**
     * isDestroyed exists only from API 17; earlier versions return false and leave the guards to
     * isFinishing.
     */
    private boolean IsMyDestroyed(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            return isDestroyed();
        }
        return false;
    }

    public void destroyedWifi(){
        try{
            WifiAPHelper.getInstance().getIWifiAPInstance(this).destory();
        }catch (Throwable pThrowable){
            Log.e(TAG,"[destroyedWifi][Throwable]"+pThrowable);
        }
    }

    /**
     * Removing the pending message first means repeated calls within one second collapse into a
     * single goFinishActivity.
     */
    final void toFinishActivty(){
        mHandler.removeMessages(MSG_GO_NEXT_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT_ACTIVITY,1000);
    }


    /**
     * RecoverUtils reports here. Progress with an empty type is ignored; any other progress is
     * forwarded to the row on the UI thread. On end, the restore is marked done and two messages
     * are queued in order, so the SMS default-app step runs before the completion check.
     */
    private RecoverListener recoverListener = new RecoverListener(){
        @Override
        public void onRecoverProgress(int startSize, int totalSize, String type, int maxSize, int count, String msg) {
            if( TextUtils.isEmpty( type ) ) return;
            final String mType = type;
            final int mCurrentRestore=count;
            final int all = maxSize;
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    ItemHolder holder = getItemHolderByType(mType);
                    holder.initContentByRestore(mCurrentRestore, all);
                }
            });
        }
        @Override
        public void onRecoverEnd() {
            restoreInfo.hadRestored=true;
            mHandler.sendEmptyMessage(MSG_RESTORE_SMS_END);
            mHandler.sendEmptyMessage(MSG_GO_FINISH);
        }
    };

    @Override
    public void onSendProgress(String userIp, String taskId, String fileMd5, long startFrom, long sendedSize, long speed) {

    }
    @Override
    public void onDownLoadOrSendCountProgress(String pUserIp, String pTaskId, final String pParentFileMd5, int sended, String subFileMd5) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (History_Item tmp : history_items) {
                    if (tmp.dataType == 1 && TextUtils.equals(pParentFileMd5, tmp.fileInfo.md5)) {
                        ItemHolder temHolder = getItemHolderByType(tmp.fileInfo.fileType);
                        if (temHolder != null) {
                            temHolder.initContentData();
                        }
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onDownloadDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calcNeedDone();
            }
        });
    }

    @Override
    public void onStartSend() {

    }

    @Override
    public void onSendFileCountChanged(int currentSelectedFileCount) {
        // Stores the count in DataCenter for other code to read.
        DataCenter.getInstance().currentSelectedFileCount = currentSelectedFileCount;
    }
    
    @Override
    public void onDownLoadFailed(final String fileMd5) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(History_Item tmp : history_items){
                    if( tmp.dataType == 1 && TextUtils.equals( tmp.fileInfo.md5 , fileMd5 ) ){
                        ItemHolder holder = getItemHolderByType(tmp.fileInfo.fileType);
                        if( holder != null ){
                            holder.initContentData();
                        }
                        String userIp = UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0 ?
                                UserCenter.getInstance().userList.get(0).ipAddr : "";
                        updateProgress(userIp, 1024*1024*5);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onReDownloadTaskAdded(List<String> retryList) {
    }

    /**
     * Used when closing without the finish screen: closes sockets, destroys the hotspot, clears
     * users and selections, restores Wi-Fi, stops the server and clears the download state.
     */
    final  void disConnectAll(){
        SocketManager.getInstance().closeall();
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();
        IWifiAP mIWifiAP_1 = WifiAPHelper.getInstance().getIWifiAPInstance(this);
        mIWifiAP_1.restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
        clearAll();
    }

    /**
     * Seconds are bytes divided by speed, with speeds of 1 or less treated as 1. Above 3600
     * seconds it shows hours and minutes and drops seconds; otherwise minutes and seconds. For
     * example, 7500 s gives 2 h 5 min, 3600 s gives 60 min, 125 s gives 2 min 5 s, and 0 gives
     * only the label.
     */
    private String calcSpendTime(long pRemainingTransBytes,long pSpeed){
        String strText = getString(R.string.spend_time) + ":  ";
        long remainSecond = pRemainingTransBytes/ ( pSpeed <= 1 ? 1:pSpeed );
        if (remainSecond > 3600) {
            int lastTime = (int) (remainSecond);
            int hour = lastTime / 3600;
            int time = (lastTime % 3600) / 60;
            if (hour > 0) {
                strText += hour+getString(R.string.hour);
            }
            if (time > 0) {
                strText += time+getString(R.string.fen);
            }
        }else{
            int lastTime = (int) (remainSecond);
            int fen = lastTime / 60;
            int miao = lastTime % 60;
            if (fen > 0) {
                strText += fen + getString(R.string.fen);
            }
            if (miao > 0) {
                strText += miao + getString(R.string.miao);
            }
        }
        return strText;
    }
    /**
     * Set when AppFlash apps were received; decides whether the finish button opens
     * ReceiveSoftActivity.
     */
    private boolean needStartApp = false;
    private ItemHolder mVContact;
    private ItemHolder mVSMS;
    private ItemHolder mVCallLog;
    private ItemHolder mVSettings;
    private ItemHolder mVPic;
    private ItemHolder mVVideo;
    private ItemHolder mVAudio;
    private ItemHolder mVOther;
    /**
     * Hidden until files are announced; disconnect handling and MSG_DUANKAI use its visibility to
     * tell whether a transfer started.
     */
    RelativeLayout rl_bottom;

    /**
     * Creates all nine rows; the picture row starts as IMAGE and the app row as APP, and each row
     * reads its initial summary from DataCenter.
     */
    private void initItemHolder(){
        mVContact = new ItemHolder(this,R.id.ll_item_contact, "CONTACT");
        mVSMS = new ItemHolder(this,R.id.ll_item_sms,"SMS");
        mVCallLog = new ItemHolder(this,R.id.ll_item_call,"CALLLOG");
        mVSettings = new ItemHolder(this,R.id.ll_item_settings,"SETTINGS");
        mVPic = new ItemHolder(this,R.id.ll_item_pic,"IMAGE");
        mVVideo = new ItemHolder(this,R.id.ll_item_video,"VIDEO");
        mVAudio = new ItemHolder(this,R.id.ll_item_audio,"MUSIC");
        mVApp = new ItemHolder(this,R.id.ll_item_app,"APP");
        mVOther = new ItemHolder(this,R.id.ll_item_other,"OTHER");
    }

    /**
     * Returns null for empty or unknown types. ALBUM, IMAGE and DIR_ALBUM share the picture row,
     * and AppFlash switches the shared app row to that type before returning it.
     */
    public ItemHolder getItemHolderByType(String pType){

        if( TextUtils.isEmpty(pType) )return null;
        switch (pType){
            case "CONTACT":
                return mVContact;
            case "SMS":
                return mVSMS;
            case "CALLLOG":
                return mVCallLog;
            case "SETTINGS":
                return mVSettings;
            case "VIDEO":
                return mVVideo;
            case "AppFlash":
                mVApp.changeType(pType);
                // falls through: AppFlash shares the app item
            case "APP":
                return mVApp;
            case "ALBUM":
            case "IMAGE":
            case "DIR_ALBUM":
                return mVPic;
            case "MUSIC":
                return mVAudio;
            case "OTHER":
                return mVOther;
        }
        return null;
    }


}

/*
 * Shows how many items of each kind the phone holds (documents, audio, video, images, other files,
 * call log, contacts, SMS, apps), erases them, then can overwrite free space and send the user to
 * the factory-reset settings screen. Loading is polled from the main-thread handler until a
 * background file count and the shared data store are both ready. Confirming starts
 * DeleteSdcardTask, and its onPreExecute callback begins a count-down animation that walks the
 * categories one after another. At the end of that animation the user is asked whether to start
 * WipeFileTask. mTaskMode moves from MODE_NONE through MODE_DEL_SD and MODE_WIPING to
 * MODE_DONE_WITHOUT_ROOT, and both tasks report through the same TaskCallback methods, which use
 * mTaskMode to tell them apart.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.erase.DeleteSdcardTask;
import com.qihoo360.transfer.erase.FloatingService;
import com.qihoo360.transfer.erase.TaskCallback;
import com.qihoo360.transfer.erase.TransferController;
import com.qihoo360.transfer.erase.WipeFileTask;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.ui.view.EraseListView;
import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;
import com.qihoo360.transfer.ui.view.SmashProgresView;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.PercentAutoRunHelper;
import com.qihoo360.transfer.util.IPAutoRunListener;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.app.QKAlertDialog.Builder;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用粉碎页面
 */
@SuppressLint("NewApi")
public class EraseActivity extends BaseActivity implements OnClickListener, TaskCallback {

    /**
     * Passed as the duration to the background-step helper in startFakeDeleteDataAnim, and halved
     * (350 ms) as the pause before moving to the next category when a category has no items.
     */
    private final static int FADE_ANIM_DURING = 700;
    /**
     * Target value for the second helper in startFakeDeleteDataAnim; each of its callbacks bumps
     * mCurrentProgressBg by one.
     */
    private final static int PROGRESS_BG_ITEM_LENGTH = 40;
    /**
     * Compared case-insensitively with Build.MODEL in intentToResetPage to choose the memory-card
     * settings action for that model.
     */
    private final static String HTC_S720E = "HTC S720e";

	/**
	 * 此Activity的运行模式 MODE_NONE 未做初始化 MODE_DEL_SD 运行粉碎ui动画 MODE_WIPING
	 * 对删除之后的文件进行粉碎 MODE_DONE 运行完的结果页面 MODE_DONE_WITHOUT_ROOT 粉碎完成，可跳去恢复出厂设置
	 * */
	private final static int MODE_NONE = 0;
	private final static int MODE_DEL_SD = 1;
	private final static int MODE_WIPING = 2;
	private final static int MODE_DONE = 3;
    /**
     * Set by onSmashDone; only in this state does the erase button open the reset settings page,
     * while MODE_DONE leaves the button inert.
     */
    private final static int MODE_DONE_WITHOUT_ROOT = 4;
	
	/**
	 * Label for the positive button of the erase confirmation; the countdown shows it with "(nS)"
	 * appended until count reaches zero.
	 */
	static String buttonText = "";
	/**
	 * Set to 5 each time the confirmation opens and decremented once per second by
	 * mDataLoadedRunnable.
	 */
	static int count = 0; // 倒计时的时间变量
	private LinearLayout mScanDeleteLayout = null;
	private LinearLayout mEraseLayout = null;
	private TextView mEraseTotalItemTextView = null;

	EraseListView mEraseListView = null;

	Button mEraseButton = null;

	private TextView mProgressNumTextView = null;
	TextView mProgressEraseTextView = null;
	private TextView mRestTimeTextView = null;
	private FrameLayout mContainer;// 装stub的容器
	
	private View mSmashFinishedStub;
    private View mSmashFinishedWithoutRootStub;

	View mSmashWipeStub;
	SmashProgresView mSmashProgresView;
	
	
	
	
	QKAlertDialog alertDialog;
	QKAlertDialog progressDialog;
	Handler mHandler = new Handler();
	/**
	 * Counted down as the animation runs and clamped at zero; onClick refuses to start when it is
	 * zero.
	 */
	long mTotalCount = 0; // 当前剩余的条目总数
	/**
	 * Snapshot of the total taken when counts load, shown in the finished text; reduced by the app
	 * count if deletion is cancelled.
	 */
	private long mFinalTotalCount = 0;

	/**
	 * Static running total for the recursive countFiles; the loader thread resets it to zero
	 * before each scan.
	 */
	static long mCount;
	/**
	 * Filled from mCount once the scan ends; the Other category is derived from it.
	 */
	long mSdcardFileCount = 0;// 扫描到的文件数量
	private long mDataFileCount = 0;
	ImageView imageView;
	
	/**
	 * Written by the loader thread and read by the startWork poll through checkBusinessHasLoaded.
	 */
	boolean mIsLoadedSdcardFileCount = false; // 获取文件个数完毕
	/**
	 * Set to true in onCreate, so checkBusinessHasLoaded is gated by the sdcard flag and
	 * DataCenter alone.
	 */
	private boolean mIsLoadedDataFileCount = false;
	
	/**
	 * Raised by the second helper in startFakeDeleteDataAnim and capped at 255.
	 */
	int mCurrentProgressBg = 0;
	
	private RelativeLayout nav_top_bar;
	private RelativeLayout menu_back;
	private TextView menu_title;
	/**
	 * Drives the erase button, the back key, the back arrow and the task callbacks; see the mode
	 * constants above.
	 */
	private int mTaskMode = MODE_NONE;
	/**
	 * Acquired in onResume, released in onPause or onCancelled; release sets it back to null so
	 * the next resume makes a new lock.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * When true, startWork starts the delete task as soon as the data has loaded, with no
	 * confirmation dialog.
	 */
	boolean mIsEraseRightNow = false;
	private WipeFileTask mWipeFileTask;
	DeleteSdcardTask mDeleteSdcardTask;
	/**
	 * Set when the user confirms cancelling the deletion; onAllDataRemoved then skips the wipe
	 * prompt.
	 */
	boolean cancelDeleteTask = false;
	/**
	 * Each category in startFakeDeleteDataAnim compares this with its own threshold to shorten its
	 * animation when the real deletion is already far along.
	 */
	private int deleteTaskProgress = 0;// 删除sdcard文件进度

	/**
	 * Set by onPostExecute when the delete task ends; gotoWipe polls it and clears it before
	 * starting the wipe.
	 */
	private boolean isFinishDeleteTask = false;

	/**
	 * Lets onPostExecute in MODE_WIPING tell a late end of the delete task (still false) from the
	 * end of the wipe task (true).
	 */
	private boolean isWipeTaskStarted = false;

	/**
	 * Item count of the category being animated; the helper listeners read it to show how many are
	 * left.
	 */
	long deletecCount = 0;

	/**
	 * DOOV 机型且系统版本低于 5.0 时返回 true，此时不设置状态栏占位。
	 * 
	 * @return
	 */
	private boolean isNeedDoovConfig() {
		// Lowercased so that any capitalisation of the manufacturer string matches "doov".
		String qikuStr = Build.MANUFACTURER.toLowerCase();
		if (TextUtils.equals("doov", qikuStr)) {
			if (Build.VERSION.SDK_INT < 21) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erase_result_layout);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		// On API 19 and above, except DOOV before API 21, a spacer the height of the status bar is
		// shown so the content sits below the transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isNeedDoovConfig()) {
			nav_top_bar = (RelativeLayout) findViewById(R.id.nav_top_bar);
			nav_top_bar.setVisibility(View.VISIBLE);
			nav_top_bar.getLayoutParams().height = getStatusBarHeight();
		}
		initNav();
		// The loader thread sets the sdcard flag later, while the data count is treated as already
		// loaded.
		mIsLoadedSdcardFileCount = false;
		mIsLoadedDataFileCount = true;
		((TransferApplication) getApplication()).startLoadAllBusinesscardTask();
		// Counts storage files on a background thread; startWork waits for this count and for
		// DataCenter.checkAllDataLoaded before it fills the list.
		startLoadFileCount();
		// Stays up until startWork sees all data loaded; cancelling it with back finishes the
		// activity.
		showProgressDialog();

		mScanDeleteLayout = (LinearLayout) this.findViewById(R.id.erase_list_layout);
		mEraseLayout = (LinearLayout) this.findViewById(R.id.boost_result_bottom_layout);
		mEraseButton = (Button) findViewById(R.id.overflow_erase_btn);
		mEraseButton.setOnClickListener(this);

		mEraseListView = (EraseListView) findViewById(R.id.erase_listView);
		mEraseTotalItemTextView = (TextView) findViewById(R.id.erase_total_num_txt);
	
		// mTotalCount is still zero here, so the label starts at "0" until loadAllCategoryCount
		// runs.
		setTotalNumText(mTotalCount);// 初始化的时候
		imageView = (ImageView) findViewById(R.id.spashimg_center);
		// The first poll runs 100 ms later on the main thread, after onCreate has found the views
		// it needs.
		startWork();

		mContainer = (FrameLayout) findViewById(R.id.erase_contanier);	
		
		mSmashProgresView = (SmashProgresView) findViewById(R.id.smashProgress);
		LayoutInflater inflater = LayoutInflater.from(EraseActivity.this);
		// 准备Stub
		mSmashWipeStub = inflater.inflate(R.layout.smash_wipe, null);
		// 初始化进度文字
		initSmashWipeStubChildren();
		// 准备Stub
		mSmashFinishedStub = inflater.inflate(R.layout.smash_finished, null);

		// This is the stub onSmashDone shows, with mFinalTotalCount filled into its description.
		mSmashFinishedWithoutRootStub = inflater.inflate(R.layout.smash_no_root_finished, null);
		
        // Both tasks are created once and each registers this activity as its callback, so their
        // onPreExecute, onProgressUpdate, onPostExecute and onCancelled calls all arrive here and
        // are told apart by mTaskMode.
        initDeleteTask();
        initWipeTask();

        HardwareAccelerationUtils.setHardwareAccelerated(getWindow());

    }
	/**
	 * nav start
	 */

	private void initNav() {
		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(getResources().getString(R.string.overflow_clean_title));
		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors onBackPressed: idle or finished states close the page, and a running
				// deletion or wipe first asks for confirmation.
				switch (mTaskMode) {
				case MODE_NONE:
				case MODE_DONE:
				case MODE_DONE_WITHOUT_ROOT:
					EraseActivity.this.finish();
					break;

				case MODE_DEL_SD:
					onShowCancelDelSdConfirmDialog(true);
					break;

				case MODE_WIPING:
					onShowCancelWipeFileConfirmDialog(true);
					break;
				default:
					break;
				}
			}
		});
	}

	private void showProgressDialog() {

		// Returns early so a second call cannot stack a second loading dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
		final QkProgressView progress = (QkProgressView) layout.findViewById(R.id.progress);
		TextView tv = (TextView) layout.findViewById(R.id.tv);
		tv.setText(getResources().getString(R.string.kctrade_collect_files));
		progress.setType(1);
		progress.start();
		progressDialog = new Builder(this).setView(layout).create();
		// Touches outside are ignored, but a back-key cancel finishes the whole activity because
		// there is nothing to show without the counts.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {

		// Restores the SMS setting, stops both tasks, and drops every pending poll, animation step
		// and countdown so none of them runs against a destroyed activity.
		restoreMsmSet();
		cancelDeleteTask();
		cancelWipeTask();
		mHandler.removeCallbacksAndMessages(null);
		// Wrapped in a try so that a failure clearing the animation still lets super.onDestroy
		// run.
		try {
			imageView.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The wake lock is held only while the page is in the foreground.
		releaseWakeLock();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Stops the FloatingService that intentToResetPage starts before leaving, both on return
		// (onRestart) and on every resume.
		stopOverFlow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		stopOverFlow();
	}

	private void stopOverFlow() {
		Intent intent = new Intent(this, FloatingService.class);
		stopService(intent);

	}

	private void initWipeTask() {
        // The wipe task receives the activity's main-thread handler.
        mWipeFileTask = new WipeFileTask(mHandler);
        mWipeFileTask.addCallback(this);
    }

    private void initDeleteTask() {
        mDeleteSdcardTask = new DeleteSdcardTask(this);
        mDeleteSdcardTask.addCallback(this);
    }

    final void setTotalNumText(long num) {
    	
        // The animation can push the remaining total below zero; for example -3 is shown as "0".
        if (num < 0) {
            num = 0;
        }
		String t = String.valueOf(num);
		mEraseTotalItemTextView.setText(String.valueOf(t));

	}

	/**
	 * For example 42 is shown as "42%"; the target view is found in initSmashWipeStubChildren.
	 */
	private void setEraseNumText(int i) {
		String t = String.valueOf(i);
		mProgressNumTextView.setText(t + "%");
	}

	final void startWork() {
        // Re-posts itself every 100 ms until the list view reports isInit and
        // checkBusinessHasLoaded is true; only then are the loading dialog dismissed and the
        // counts filled.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mEraseListView.isInit()) {
                    startWork();
                } else {
                    if (!checkBusinessHasLoaded()) {
                        startWork();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        loadAllCategoryCount();
                        if (mIsEraseRightNow) {
                            mEraseButton.setBackgroundResource(R.drawable.erase_confirm_button_blue_normaltitle);
                            mEraseButton.setTextColor(getResources().getColor(R.color.white));

                            // An application-wide flag keeps a second delete task from starting;
                            // cancelDeleteTask and onPostExecute clear it.
                            if (!TransferApplication.getInstance().getIsDeleteSDCardTaskRun()) {
                                TransferApplication.getInstance().setIsDeleteSDCardTaskRun(true);
                                try {
                                    // A new cached pool is made for each start; if execution
                                    // throws, the exception is caught and a toast is shown instead
                                    // of crashing.
                                    ExecutorService executor = Executors.newCachedThreadPool();
                                    mDeleteSdcardTask.executeOnExecutor(executor);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT)
                                            .show();
                                }
                                cancelDeleteTask = false;
                                Log.e("TASK", "startWork mDeleteSdcardTask.execute()");
                            } else {
                                Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    final boolean checkBusinessHasLoaded() {
        getApplication();
        // All three conditions must hold; the sdcard flag is set from the loader thread once its
        // scan ends.
        return DataCenter.getInstance().checkAllDataLoaded() && mIsLoadedSdcardFileCount && mIsLoadedDataFileCount;
    }

	/**
	 * Walks the tree depth-first and adds every regular file to the static mCount, returning the
	 * running total. A directory whose listFiles gives null adds nothing, and any Throwable, stack
	 * overflow included, is swallowed and leaves the count gathered so far. For example, a root
	 * with 2 files and a subfolder with 3 files returns 5.
	 */
	final long countFiles(String path) {
		File f = null;
		try {
			f = new File(path);
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						countFiles(file.getAbsolutePath());
					} else {
						++mCount;
					}
				}
			}
		} catch (Throwable e) {
		}
		return mCount;
	}

	private void startLoadFileCount() {
		Thread loadThread = new Thread() {
			@Override
			public void run() {
				mCount = 0;
				countFiles(Environment.getExternalStorageDirectory().getAbsolutePath());
				int count = 0;
				// mCount no longer changes here, so the first pass decides: a nonzero count is
				// copied and ends the loop, and an empty storage leaves mSdcardFileCount at 0
				// after five passes.
				while (count < 5 && mSdcardFileCount == 0) {
					count++;
					mSdcardFileCount = mCount;

				}
				// Set last so that startWork never sees the flag before the count is stored.
				mIsLoadedSdcardFileCount = true;
			}

		};
		loadThread.start();

	}

	/**
	 * 加载所有分类的个数来
	 */
	final void loadAllCategoryCount() {
		long mEbookCount = TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(this);
		mEraseListView.setCount(EraseItemCategory.Document, mEbookCount);
		long musicCount = TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(this);
		mEraseListView.setCount(EraseItemCategory.Audio, musicCount);
		long videoCount = TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(this);
		mEraseListView.setCount(EraseItemCategory.Video, videoCount);
		long imageCount = TransferController.getInstance().getBusinesscardAccesor().loadImageCount(this);
		mEraseListView.setCount(EraseItemCategory.Image, imageCount);
		// Other is all files minus the four media counts, clamped at zero; for example 1000 files
		// with 100 books, 200 songs, 50 videos and 300 images leaves 350.
		long otherCount = mSdcardFileCount
				- TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(this)
				- TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(this)
				- TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(this)
				- TransferController.getInstance().getBusinesscardAccesor().loadImageCount(this);
		if (otherCount < 0) {
			otherCount = 0;
		}
		mEraseListView.setCount(EraseItemCategory.Other, otherCount);
		long calllogCount = TransferController.getInstance().getBusinesscardAccesor().loadCalllogCount(this);
		mEraseListView.setCount(EraseItemCategory.Calllog, calllogCount);
		long contactCount = TransferController.getInstance().getBusinesscardAccesor().loadContactCount(this);
		mEraseListView.setCount(EraseItemCategory.Contact, contactCount);
		long smsCount = TransferController.getInstance().getBusinesscardAccesor().loadSmsCount(this);
		mEraseListView.setCount(EraseItemCategory.Sms, smsCount);
		
		
		long appCount = TransferController.getInstance().getBusinesscardAccesor().loadUserAppCount(this);
        mEraseListView.setCount(EraseItemCategory.App, appCount);

		// The total sums all nine categories, and mFinalTotalCount keeps it for the finished text.
		mTotalCount = mEbookCount // 电子书
				+ musicCount // 音频
				+ videoCount // 视频
				+ imageCount // 图片
				+ otherCount // 其他
				+ calllogCount // 通话记录
				+ contactCount // 通讯录
				+ smsCount // 短信
				+ appCount;// 应用
		mFinalTotalCount = mTotalCount;
		setTotalNumText(mTotalCount);

	}

	/*****
	 * 按分类播放条目数量递减的动画，结束后隐藏该分类并进入下一分类，文档分类结束后进入粉碎确认。
	 * 
	 * @param category
	 */
	final void startFakeDeleteDataAnim(final EraseItemCategory category) {

		// The duration multiplier starts at 2 and drops to 1, halving the animation, once the real
		// delete progress passes the category's threshold, so the animation keeps pace with the
		// real work.
		int gaptime = 2;
		switch (category) {
		case Document:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(this);
			if (deleteTaskProgress > 90) {
				gaptime = 1;
			}
			break;
		case Audio:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(this);
			if (deleteTaskProgress > 80) {
				gaptime = 1;
			}
			break;
		case Video:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(this);
			if (deleteTaskProgress > 70) {
				gaptime = 1;
			}
			break;
		case Image:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadImageCount(this);
			if (deleteTaskProgress > 50) {
				gaptime = 1;
			}
			break;
		case Other:
			// Other is derived the same way as in loadAllCategoryCount; it only speeds up when
			// under 2000 items and past 40 percent progress.
			deletecCount = mSdcardFileCount
					- TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(this)
					- TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(this)
					- TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(this)
					- TransferController.getInstance().getBusinesscardAccesor().loadImageCount(this);
			if (deletecCount < 0) {
				deletecCount = 0;
			}
			if (deletecCount < 2000 && deleteTaskProgress > 40) {
				gaptime = 1;
			}
			break;
		case Calllog:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadCalllogCount(this);
			// Call log, contacts, SMS and apps always use the short duration.
			gaptime = 1;
			break;
		case Contact:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadContactCount(this);
			gaptime = 1;
			break;
		case Sms:
			deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadSmsCount(this);
			gaptime = 1;
			break;
            case App:
                // The app count is read back from the list view rather than from the accessor.
                deletecCount = mEraseListView.getCount(EraseItemCategory.App);
                gaptime = 1;
                break;
		default:
			gaptime = 1;
			break;
		}

		PercentAutoRunHelper helper = new PercentAutoRunHelper();
		// Each value the helper reports is subtracted from mTotalCount and from the category count
		// for display only. mTotalCount itself is reduced once, in OnPercentEnd. For example, with
		// mTotalCount 500, a category of 200 and value 120, the labels show 380 and 80, and an end
		// value of 200 leaves mTotalCount at 300.
		helper.setAutoRunListener(new IPAutoRunListener() {

			@Override
			public void OnPercentStart() {

			}

			@Override
			public void OnPercentEnd(long value) {
				long t = mTotalCount - value;
				setTotalNumText(t);

				if (t < 0) {

					mEraseListView.setCount(category, 0);

				} else {

					// A negative remainder is skipped, so the row keeps its last shown value.
					if ((deletecCount - value) >= 0) {// 如果个数变成负数，其实应该去除掉
						mEraseListView.setCount(category, (deletecCount - value));
					}

				}

				mTotalCount = mTotalCount - value;// 总计应该不是总个数的动画，应该是总个数的和被去掉的item个数的动画，这样就随动了。

				if (mTotalCount < 0) {
					mTotalCount = 0;

				}

				// The row is hidden and, 350 ms later, the chain moves on: App, Sms, Contact,
				// Calllog, Other, Image, Video, Audio, Document, then onAllDataRemoved.
				mEraseListView.remove(category);// 隐藏掉动画的item
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						switch (category) {
						case Other:
							startFakeDeleteDataAnim(EraseItemCategory.Image);
							break;

						case Document: // 文档
							onAllDataRemoved();// 直接清空啦，后面会跳去粉碎动画
							break;

						case Audio: // 音频
							startFakeDeleteDataAnim(EraseItemCategory.Document);
							break;

						case Video: // 视频
							startFakeDeleteDataAnim(EraseItemCategory.Audio);
							break;

						case Image: // 图片
							startFakeDeleteDataAnim(EraseItemCategory.Video);
							break;

						case Calllog: // 通话记录
							startFakeDeleteDataAnim(EraseItemCategory.Other);
							break;

						case Sms: // 短信
							startFakeDeleteDataAnim(EraseItemCategory.Contact);
							break;

						case Contact: // 通讯录
							startFakeDeleteDataAnim(EraseItemCategory.Calllog);
							break;

                            case App: // 应用
                                startFakeDeleteDataAnim(EraseItemCategory.Sms);
                                break;
                        default:
                            break;
                        }

					}
				}, 350);// 隐藏掉处理完毕之后，控制在一定的时间后进入下一种动画效果
			}

			@Override
			public void OnAutoRunPercent(long value) {
				{

					long t = mTotalCount - value;
					setTotalNumText(t);
					if (t <= 0) {
						mEraseListView.setCount(category, 0);
					} else {

						if ((deletecCount - value) >= 0) {
							mEraseListView.setCount(category, (deletecCount - value));
						}

					}

				}

			}
		});

		// An empty category gets no count animation; its row is removed after 350 ms, and the next
		// category follows after another FADE_ANIM_DURING / 2 = 350 ms.
		if (deletecCount == 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEraseListView.findViewById(R.id.item_background);
					mEraseListView.remove(category);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							switch (category) {

							case Other:
								startFakeDeleteDataAnim(EraseItemCategory.Image);
								break;

							case Document: // 文档
								onAllDataRemoved();// 直接清空啦，后面会跳去粉碎动画
								break;

							case Audio: // 音频
								startFakeDeleteDataAnim(EraseItemCategory.Document);
								break;

							case Video: // 视频
								startFakeDeleteDataAnim(EraseItemCategory.Audio);
								break;

							case Image: // 图片
								startFakeDeleteDataAnim(EraseItemCategory.Video);
								break;

							case Calllog: // 通话记录
								startFakeDeleteDataAnim(EraseItemCategory.Other);
								break;

							case Sms: // 短信
								startFakeDeleteDataAnim(EraseItemCategory.Contact);
								break;

							case Contact: // 通讯录
								startFakeDeleteDataAnim(EraseItemCategory.Calllog);
								break;
                                case App: // 应用
                                    startFakeDeleteDataAnim(EraseItemCategory.Sms);
                                    break;
                            default:
                                break;
                            }

						}
					}, FADE_ANIM_DURING / 2);// 隐藏掉处理完毕之后，控制在一定的时间后进入下一种动画效果
				}
			}, 350);
		} else if (deletecCount < 10000) {
			helper.Start(gaptime * 2100, deletecCount);
			helper.End(gaptime * 2100);

		} else {
			helper.Start(gaptime * 3500, deletecCount);
			helper.End(gaptime * 3500);
		}

		// Steps mCurrentProgressBg toward PROGRESS_BG_ITEM_LENGTH over FADE_ANIM_DURING, with the
		// field capped at 255.
		PercentAutoRunHelper helper1 = new PercentAutoRunHelper();
		helper1.setAutoRunListener(new IPAutoRunListener() {

			@Override
			public void OnPercentStart() {

			}

			@Override
			public void OnPercentEnd(long value) {
				if (mCurrentProgressBg <= 254) {
					mCurrentProgressBg++;
				}

			}

			@Override
			public void OnAutoRunPercent(long value) {
				if (mCurrentProgressBg <= 254) {
					mCurrentProgressBg++;
				}

			}
		});

		helper1.Start(FADE_ANIM_DURING, PROGRESS_BG_ITEM_LENGTH);
		helper1.End(FADE_ANIM_DURING);
	}

	final void changeStub(View v) {

		// A null view is ignored and leaves the current stub in place; otherwise the container
		// holds exactly one stub at a time.
		if(v == null){
		    return;
        }

		mContainer.removeAllViews();// TODO 可能导致重新测量绘制
		mContainer.addView(v);

	}

	/**
	 * End of the animation chain, also reached when the user cancels deletion; it swaps the list
	 * for the bottom layout and asks about wiping unless the deletion was cancelled.
	 */
	final void onAllDataRemoved() {
		mScanDeleteLayout.setVisibility(View.GONE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.diykcn);
		mScanDeleteLayout.startAnimation(anim);

		mEraseLayout.setVisibility(View.VISIBLE);
		menu_title.setTextColor(getResources().getColor(R.color.white));
		if (!cancelDeleteTask) {

			onShowContinueWiPeConfirmDialog();// 继续粉碎应用

		}

	}

	final void gotoWipe() {
		// Polls every 100 ms until onPostExecute marks the delete task finished, then clears that
		// mark and starts the wipe if the application-wide flag allows.
		if (isFinishDeleteTask) {
			isFinishDeleteTask = false;
			Log.e("TASK", "gotoWipe ===============" + TransferApplication.getInstance().getIsWipeTaskRun());
			if (!TransferApplication.getInstance().getIsWipeTaskRun()) {
				TransferApplication.getInstance().setIsWipeTaskRun(true);
				// Set before executing so that onPostExecute in MODE_WIPING treats the next
				// completion as the wipe task's.
				isWipeTaskStarted = true;
				Log.e("TASK", "gotoWipe mWipeFileTask.execute()");
				try {
					ExecutorService executor = Executors.newCachedThreadPool();
					mWipeFileTask.executeOnExecutor(executor);
				} catch (Exception e) {
					Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT).show();
					Log.e("TASK", "任务执行多次出错");
				}
			} else {
				Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT).show();
			}

			return;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gotoWipe();// 轮询删除任务是否已经完成

			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.overflow_erase_btn:
			switch (mTaskMode) {
			case MODE_NONE:

				// With nothing counted, a toast is shown and no confirmation opens.
				if (mTotalCount == 0) {
					Toast.makeText(this, getString(R.string.kctrade_not_data), Toast.LENGTH_SHORT).show();
				} else {

					onShowDeletingConfirmDialog();
				}

				break;
			case MODE_DEL_SD:
				onShowCancelDelSdConfirmDialog(true);
				break;
			case MODE_WIPING:
				onShowCancelWipeFileConfirmDialog(true);
				break;
			// Nothing happens in MODE_DONE; onSmashDone normally moves the mode on to
			// MODE_DONE_WITHOUT_ROOT.
			case MODE_DONE:

				break;
            case MODE_DONE_WITHOUT_ROOT:
                intentToResetPage(); // 跳去恢复出厂的页面
                break;
			}
			break;

		}

	}

	/**
	 * Runs from onPreExecute of the delete task; the button turns into a cancel button and the
	 * chain starts at the App category.
	 */
	private void onEraseRunDeleteSd() {// 配置文件删除的时候的属性

		mEraseButton.setText(getString(R.string.cancel));
		startFakeDeleteDataAnim(EraseItemCategory.App);

	}

	/**
	 * Reached when the wipe ends, when the wipe is cancelled, or when the wipe prompt is declined
	 * or dismissed.
	 */
	public void onSmashDone() {

		// The progress views are found in onCreate; the try keeps a failure here from blocking the
		// switch to the finished state.
		try {
			imageView.clearAnimation();
			mProgressNumTextView.setVisibility(View.GONE);
			mProgressEraseTextView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This overrides the MODE_DONE set in onPostExecute, so the erase button then leads to the
		// reset page.
		mTaskMode = MODE_DONE_WITHOUT_ROOT;
		mSmashProgresView.setSmashProgressFinishWithoutRoot(); // 设置进度条为完成状态
        if(mSmashFinishedWithoutRootStub != null){

            TextView tvDesc = (TextView) mSmashFinishedWithoutRootStub.findViewById(R.id.smash_finished_desc);
            // Fills mFinalTotalCount into the finished description; it is lower if the deletion
            // was cancelled.
            tvDesc.setText(String.format(getString(R.string.smash_finished_desc),
                    String.valueOf(mFinalTotalCount)));
        }

        changeStub(mSmashFinishedWithoutRootStub);

		mEraseButton.setBackgroundResource(R.drawable.shape_bg_round_blue);
		mEraseButton.setTextColor(getResources().getColor(R.color.smash_done_btn_text));

		mEraseButton.setText(R.string.reset_smash);

		resetProgressUI();
	}

	/**
	 * Confirming stops the wipe, shows the finished state and reloads the application data.
	 * Keeping the wipe only restores the cancel button and MODE_WIPING when mIsShowBtn is false;
	 * every call in this file passes true, so the dialog simply closes.
	 */
	final void onShowCancelWipeFileConfirmDialog(final boolean mIsShowBtn) {

		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.cancel));
		builder.setMessage(getString(R.string.overflow_wipe_cancel_confirm_dialog_message));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mSmashProgresView.setReset(); // 重置图层
                resetProgressUI();
				mWipeFileTask.stopErase();
				onSmashDone();
				TransferApplication.getInstance().startLoadAllBusinesscardTask();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (mIsShowBtn) {

				} else {

					mEraseButton.setBackgroundResource(R.drawable.shape_bg_edge_gray_rect);

					mEraseButton.setTextColor(Color.BLACK);
					mEraseButton.setText(R.string.cancel);
					mTaskMode = MODE_WIPING;
				}

			}
		});
		QKAlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mIsShowBtn) {

				} else {

					mEraseButton.setBackgroundResource(R.drawable.shape_bg_edge_gray_rect);

					mEraseButton.setTextColor(Color.BLACK);
					mEraseButton.setText(R.string.cancel);
					mTaskMode = MODE_WIPING;
				}
			}
		});
		alertDialog.show();
	}

	private void onShowContinueWiPeConfirmDialog() {

        final Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        operatingAnim.setDuration(2000);

		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.smash_wipe_start));
		builder.setMessage(this.getString(R.string.smash_continue_desc));
		builder.setPositiveButton(R.string.smash_wipe_start, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    // Stores 200 × 1000 = 200000 in the application's earsetime before the wipe
			    // begins.
			    TransferApplication.getInstance().earsetime = 200 * 1000;
                mSmashProgresView.setSmashWipeFileRunning();
                changeStub(mSmashWipeStub);
                // gotoWipe may wait here until the delete task reports its end.
                gotoWipe();

                // The mode changes at once, so progress updates go to the wipe display. A delete
                // task that ends after this point still reaches the MODE_WIPING branch of
                // onPostExecute, where isWipeTaskStarted is false, and is handled as a deletion
                // end.
                mTaskMode = MODE_WIPING;
                imageView.startAnimation(operatingAnim);
                mProgressEraseTextView.setVisibility(View.VISIBLE);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSmashDone();
			}
		});
		final QKAlertDialog alertDialog = builder.create();

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onSmashDone();

			}
		});
        // On API 17 and above the dialog is not shown once the activity is destroyed, since the
        // delayed animation chain can reach this after onDestroy.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
		alertDialog.show();
	}

	final void onShowCancelDelSdConfirmDialog(final boolean mIsShowBtn) {
		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.cancel));
		builder.setMessage(getString(R.string.overflow_wipe_cancel_confirm_dialog_message));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before calling onAllDataRemoved so that the wipe prompt is skipped.
				cancelDeleteTask = true;
				cancelDeleteTask();
				TransferApplication.getInstance().applist = null;

				// The app count is taken out of the final total and the application data is
				// reloaded after the app list is cleared.
				mFinalTotalCount -= TransferController.getInstance().getBusinesscardAccesor().loadUserAppCount(EraseActivity.this);
				TransferApplication.getInstance().startLoadAllBusinesscardTask();
				if (mIsShowBtn) {
					// With mIsShowBtn true, as every caller here passes, the page jumps straight
					// to the end of the animation.
					onAllDataRemoved();// 直接清空啦，后面会跳去粉碎动画
					resetProgressUI();
				} else {

				}

				mEraseButton.setBackgroundResource(R.drawable.shape_bg_edge_gray_rect);
				mEraseButton.setTextColor(Color.BLACK);
				mEraseButton.setText(R.string.cancel);

			}

		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mIsShowBtn) {
					mEraseButton.setBackgroundResource(R.drawable.shape_bg_edge_gray_rect);
					mEraseButton.setTextColor(Color.BLACK);
					mEraseButton.setText(R.string.cancel);
				} else {

				}
			}
		});
		QKAlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mIsShowBtn) {
					mEraseButton.setBackgroundResource(R.drawable.shape_bg_edge_gray_rect);
					mEraseButton.setTextColor(Color.BLACK);
					mEraseButton.setText(R.string.cancel);
				} else {

				}
			}
		});
		alertDialog.show();
	}

	final void cancelWipeTask() {
		// Clears the application-wide wipe flag and stops the erase, unless the task is already
		// cancelled.
		if (mWipeFileTask != null && !mWipeFileTask.isCancelled()) {
			Log.e("TASK", "cancelWipeTask");
			TransferApplication.getInstance().setIsWipeTaskRun(false);
			mWipeFileTask.stopErase();

		}
	}

	final void cancelDeleteTask() {
		Log.e("TASK", "cancelDeleteTask");
		// The application-wide flag is cleared even when there is no task to terminate.
		TransferApplication.getInstance().setIsDeleteSDCardTaskRun(false);
		if (mDeleteSdcardTask != null && !mDeleteSdcardTask.isCancelled()) {
			mDeleteSdcardTask.terminateTask();
		}
	}

	private void onShowDeletingConfirmDialog() {
		buttonText = getString(R.string.action_erase_confirm);
		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.execute_erase));
		// 标题文字设置为红色
		try {
			// Tints the title red; if building the span throws, the plain title is kept.
			ForegroundColorSpan coloetSpan = new ForegroundColorSpan(Color.rgb(247, 89, 58));
			String strBuild = getString(R.string.execute_erase);
			SpannableStringBuilder ssBuil = new SpannableStringBuilder(strBuild);
			ssBuil.setSpan(coloetSpan, 0, strBuild.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setTitle(ssBuil);
		} catch (Exception e) {
			builder.setTitle(getString(R.string.execute_erase));
		}

		builder.setMessage(getString(R.string.confirm_to_erase_phone));
		builder.setPositiveButton(R.string.action_erase_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QdasUtil.clickEventByTag("Erase_sure");
				// Scrolls to the top so the animated rows are visible.
				ScrollView scrollview = (ScrollView) findViewById(R.id.erase_scroll);
				scrollview.smoothScrollTo(0, 0);

				mEraseButton.setBackgroundResource(R.drawable.erase_confirm_button_blue_normaltitle);
				mEraseButton.setTextColor(getResources().getColor(R.color.white));
				// Same single-run guard as in startWork.
				if (!TransferApplication.getInstance().getIsDeleteSDCardTaskRun()) {
					TransferApplication.getInstance().setIsDeleteSDCardTaskRun(true);
					Log.e("TASK", "onClick mDeleteSdcardTask.execute()");
					try {
						ExecutorService executor = Executors.newCachedThreadPool();
						mDeleteSdcardTask.executeOnExecutor(executor);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT).show();
					}
					cancelDeleteTask = false;
				} else {
					Toast.makeText(EraseActivity.this, getString(R.string.kctrade_task_toast), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		alertDialog.show();
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red));
		// 确认按钮倒计时 5 秒后才可点击
		count = 5;
		// Removing before posting restarts the countdown instead of running two of them side by
		// side.
		mHandler.removeCallbacks(mDataLoadedRunnable);
		mHandler.post(mDataLoadedRunnable);
	}

	/**
	 * Each run shows the label with the seconds left and posts itself again one second later:
	 * "(5S)" down to "(1S)", then at zero the button is enabled and its plain label restored. It
	 * acts on the alertDialog field, which holds the latest confirmation.
	 */
	Runnable mDataLoadedRunnable = new Runnable() {

		@Override
		public void run() {
			if (count == 0) {
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonText);
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.erase_confirm_text));
			} else {
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonText + "(" + (count--) + "S)");
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onPreExecute() {
		// Only the first start from MODE_NONE starts the animation; the wipe task's onPreExecute
		// arrives in MODE_WIPING and is ignored.
		if (mTaskMode == MODE_NONE) {
			mTaskMode = MODE_DEL_SD;
			onEraseRunDeleteSd();
		}
	}

	@Override
	public void onPostExecute(boolean result) {
		// In MODE_DEL_SD the deletion has ended and gotoWipe is released. In MODE_WIPING the
		// branch depends on isWipeTaskStarted: false means a late deletion end, and true means the
		// wipe has finished and the page moves to the finished state.
		switch (mTaskMode) {
		case MODE_DEL_SD:
			Log.e("TASK", "onPostExecute MODE_DEL_SD");
			TransferApplication.getInstance().setIsDeleteSDCardTaskRun(false);
			isFinishDeleteTask = true;
			break;
		case MODE_WIPING:
			if (!isWipeTaskStarted) {
				Log.e("TASK", "onPostExecute MODE_DEL_SD");
				TransferApplication.getInstance().setIsDeleteSDCardTaskRun(false);
				isFinishDeleteTask = true;
				break;
			}
			Log.e("TASK", "onPostExecute MODE_WIPING");
			TransferApplication.getInstance().setIsWipeTaskRun(false);
			mTaskMode = MODE_DONE;
			onSmashDone();
			TransferApplication.getInstance().startLoadAllBusinesscardTask();
			break;

		}

	}

	@Override
	public void onCancelled() {
		// Either running task being cancelled ends in MODE_DONE and frees the wake lock.
		switch (mTaskMode) {
		case MODE_DEL_SD:
		case MODE_WIPING:
			mTaskMode = MODE_DONE;
			releaseWakeLock();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressUpdate(int value) {
		// Values above 100 are clamped to 100 before display.
		if (value > 100) {
			value = 100;
		}
		switch (mTaskMode) {
		case MODE_WIPING:
			setEraseNumText(value);

			long allFilesSize = mWipeFileTask.getTotalSize();
			long currentWirtedFileSize = mWipeFileTask.getTotalWritedSize();

			// The written and total sizes are shown only once the wipe task knows a nonzero total
			// size.
			if (allFilesSize != 0) {
				mRestTimeTextView.setText(String.format(getString(R.string.smash_wipe_desc),
						FileUtils.formatFileSize(currentWirtedFileSize), FileUtils.formatFileSize(allFilesSize)));
			}
			break;
		case MODE_DEL_SD:
			// Saved only to shorten the category animations in startFakeDeleteDataAnim.
			deleteTaskProgress = value;
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// Any mode other than deletion or wiping, MODE_DONE_WITHOUT_ROOT included, falls through
		// to the default back handling.
		switch (mTaskMode) {
		case MODE_NONE:
		case MODE_DONE:
			break;

		case MODE_DEL_SD:
			onShowCancelDelSdConfirmDialog(true);
			return;// 供删除文件时使用

		case MODE_WIPING:
			onShowCancelWipeFileConfirmDialog(true);
			return;// 供删除文件时使用
		}
		super.onBackPressed();
	}

	private void restoreMsmSet() {
		String MANUFACTURER = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
		int sdk = Build.VERSION.SDK_INT;
		// Acts only on Huawei devices at API 19 and above.
		if ((!TextUtils.equals(MANUFACTURER, "huawei")) || sdk < 19) {
			return;
		}
		// If the helper reports true, nothing is launched; otherwise an activity is started with
		// the saved default SMS package.
		if (SmsRestoreHelper.doCancelDefaultSmsReceive(this))
			return;
		String savedPckName = SmsRestoreHelper.getSmsDefaultApp(this);
		Intent intent0 = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
		intent0.putExtra("savedSmsApp", savedPckName);
		// NEW_TASK is added because this runs from onDestroy, as the activity goes away.
		intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent0);
	}

	private void initSmashWipeStubChildren() {

		if (mSmashWipeStub != null) {

			// The rest-size text lives in the wipe stub, while the percent and erase labels are
			// inside mSmashProgresView, so that view must be found first, as onCreate does.
			mRestTimeTextView = (TextView) mSmashWipeStub.findViewById(R.id.smash_total_text);
			mProgressNumTextView = (TextView) mSmashProgresView.findViewById(R.id.progress_num_text);
			mProgressEraseTextView = (TextView) mSmashProgresView.findViewById(R.id.progress_erase_text);
			mProgressEraseTextView.setVisibility(View.GONE);
			mProgressNumTextView.setVisibility(View.VISIBLE);
			resetProgressUI();
		}
	}

	private void resetProgressUI() {
		// Shows "0%".
		setEraseNumText(0);
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed while the page is in the
			// foreground.
			this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			this.wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && this.wakeLock.isHeld()) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	private void intentToResetPage() {
		// From API 26 only a toast is shown and the page stays open.
		if(Build.VERSION.SDK_INT >= 26){
			Toast.makeText(EraseActivity.this, R.string.smash_goto_restore36_error, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Intent intent = new Intent();
			// The settings action is chosen by model and OS; when Utils.isAfterGingerbread() is
			// false, the settings MasterClear component is targeted directly.
			if (Utils.isAfterGingerbread()) {
				if (HTC_S720E.equalsIgnoreCase(Build.MODEL)) {
					intent.setAction("android.settings.MEMORY_CARD_SETTINGS");
				} else if (OSUtils.is360OS()) { // QiKu
					intent.setAction("qiku.intent.action.BACK_AND_RESET");
				} else {
					intent.setAction("android.settings.BACKUP_AND_RESET_SETTINGS");
				}
			} else {
				ComponentName componentName = new ComponentName("com.android.settings",
						"com.android.settings.MasterClear");
				intent.setComponent(componentName);
			}
            startActivity(intent);
            // After launching settings, FloatingService is started and the page closes; onResume
            // and onRestart stop that service on return.
            startService(new Intent(EraseActivity.this, FloatingService.class));
            finish();
		} catch (Exception e) {
			// 失败时 360OS 上改用 yulong intent 进行处理
			try {
				if (Utils.isAfterGingerbread() && OSUtils.is360OS()) {
					Intent intent = new Intent();
					intent.setAction("yulong.intent.action.BACK_AND_RESET");
                    startActivity(intent);
                    startService(new Intent(EraseActivity.this, FloatingService.class));
                    finish();
                } else {
					Toast.makeText(EraseActivity.this, R.string.overflow_reset_error, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e2) {
				// Third attempt: on 360OS the standard backup-and-reset action is tried, and
				// anything else falls back to a toast.
				try {
					if (Utils.isAfterGingerbread() && OSUtils.is360OS()) {
						Intent intent = new Intent();
						intent.setAction("android.settings.BACKUP_AND_RESET_SETTINGS");
						startActivity(intent);
						startService(new Intent(EraseActivity.this, FloatingService.class));
						finish();
					} else {
						Toast.makeText(EraseActivity.this, R.string.overflow_reset_error, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e3) {
					Toast.makeText(EraseActivity.this, R.string.overflow_reset_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}

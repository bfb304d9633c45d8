/*
 * Hosts a recommended-app list with a close button and a recover button, and switches between the
 * list and a closed panel. At construction it inflates its layout, checks whether the
 * HOT_APP_PACKAGE_NAME app is installed and reads its version code, then reads a stored closed
 * flag: if the flag is set it shows the panel, otherwise it builds the DownloadListView. Closing
 * goes through a three-choice dialog, and only the third choice also stores the closed flag;
 * recovering clears the flag and rebuilds the list. Item clicks and the more button open that app
 * by deep link or explicit component, chosen by version code, or fall back to DotStub's details
 * screen.
 */
package com.os360.dotstub.views;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.config.operator.BussinessConfigOperator;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.excetions.DotStubDownloadUINoToDownDataException;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.ui.RecommendationOperatorDialog;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter.ListViewDataCallbackAdapterListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationView extends RelativeLayout {
	
	private final static String TAG = "RecommendationView";
	/**
	 * Appended to PACKAGE_INSTALLER_PKG to form the source value in detail-page deep links.
	 */
	private final static String SOURCE_CONNECT_STR = "#APPdetails";
	
	private final static String HOT_APP_PACKAGE_NAME = "com.dalrira.cloudfolder";
	private final static String PACKAGE_INSTALLER_PKG = "com.android.packageinstaller";
	/**
	 * At 59 or above, both the item clicks and the more button use the URI deep link. Below it,
	 * for example at 58, more starts the explicit LauncherActivity and item clicks open DotStub's
	 * details screen.
	 */
	private final static int NEED_VERSION_CODE_CLOUDFOLDER = 59 ;// 需要的互联需求最低版本
	
	private TextView closeRecommendationBtn;
	
	/**
	 * Filled in initView; indexes 0 to 2 match the switch cases in
	 * showRecommendationOperatorDialog.
	 */
	private String recommendationOperatorDialogItems[] = null;
	private DownloadListView mListView;
	
	private TextView viewCenterMore;//更多
	private TextView avdRecoverBtn;
	private View avdClosedView;
	Context context;
	PackageDataHelper packageDataHelper;
	DotActorQDAS qdas ;
	
	/**
	 * Null until executeByPackageName sets it; while it is empty, initListView queries
	 * DotStub.CACHE_BULL_PKG_BY_CPE_QUERY instead.
	 */
	private String packageName;//主动查询的包名
	
	/**
	 * Read once from BussinessConfigOperator during construction; later close and recover actions
	 * change the UI and the stored config but not this field.
	 */
	private boolean isAdvClosed = false;//广告是否被关闭
	boolean isIntallCloudFolder;// 是否安装云文件夹
	int versionCodeCloudFolder;// 云文件夹的版本
	
	/**
	 * Every constructor runs initData before initView, because the listeners created in initView
	 * call qdas.
	 */
	public RecommendationView(Context context) {
		super(context);
		initData(context);
		initView(context);
	}

	public RecommendationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		initView(context);
	}
	
	public RecommendationView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
		initView(context);
	}
	
	final void showRecommendationOperatorDialog(){
		// API 24 and above use a system AlertDialog list; older versions use
		// RecommendationOperatorDialog, and both map the same three indexes.
		if (Build.VERSION.SDK_INT > 23) {// 高版本系统使用系统列表对话框
			new AlertDialog.Builder(context)
					.setTitle(R.string.dot_stub_recommendation_operator_dialog_title).setItems(
							recommendationOperatorDialogItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									// Items 0 and 1 only hide the list in this view instance. Item
									// 2 also stores the closed flag, so the panel shows again the
									// next time the view is constructed.
									case 0:
									case 1:
										qdas.dotAdvClose(1);
										avdClosedUITSwitch(true);
										break;
									case 2:
										BussinessConfigOperator.getConfigOperator(context).setAdvClosed();
										qdas.dotAdvClose(1);
										avdClosedUITSwitch(true);
										break;
									default:
										break;
									}
								}

								
							}).create().show();
		} else {
			new RecommendationOperatorDialog(context).showDialog(new ClickCallback() {
				@Override
				public void checkedChanged(int index, boolean checked) {
				}
				
				@Override
				public void checked(int which) {
					switch(which){
					case 0:
					case 1:
						qdas.dotAdvClose(1);
						avdClosedUITSwitch(true);
						break;
					case 2:
						BussinessConfigOperator.getConfigOperator(context).setAdvClosed();
						qdas.dotAdvClose(1);
						avdClosedUITSwitch(true);
						break;
					}
				}
			});
		}
	}
	
	private void initData(Context context) {
		qdas = new DotActorQDAS(context);
	}

	private void initView(final Context context) {
		// The context must be set before inflation and before checkCloudForlderAPP, which reads
		// this.context.
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.dot_stub_recommendation_view, this,true);
		
		isAdvClosed = BussinessConfigOperator.getConfigOperator(this.context).isAdvClosed();
		viewCenterMore = (TextView) bindView(R.id.install_down_ui_center_more);
		// Must run before the isIntallCloudFolder test below and before any click reads
		// versionCodeCloudFolder.
		checkCloudForlderAPP();
		if(isIntallCloudFolder){
			viewCenterMore.setVisibility(View.VISIBLE);
			viewCenterMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(versionCodeCloudFolder>=NEED_VERSION_CODE_CLOUDFOLDER){// 59 pm和云文件夹的最低版本
						try{
							JSONObject object = new JSONObject();
							// The source becomes PACKAGE_INSTALLER_PKG plus "#more". It is
							// serialized as JSON, then Base64 URL-safe encoded into the params
							// query.
							object.put("source", PACKAGE_INSTALLER_PKG + "#" +"more");
							String source = object.toString();
							String target_url = Base64.encodeToString(source.getBytes(), Base64.URL_SAFE);
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							// The scheme is "os-" plus the text after the last dot of
							// HOT_APP_PACKAGE_NAME, giving "os-cloudfolder".
							Uri content_url = Uri.parse("os-"+HOT_APP_PACKAGE_NAME.substring(HOT_APP_PACKAGE_NAME.lastIndexOf(".") + 1)+"://cloudfolder/index/?params="+target_url);
							intent.setData(content_url);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							RecommendationView.this.context.startActivity(intent);
						}catch(Exception e){
							Log.e(TAG, " startActivity error " + e.getMessage());
						}
					}else {// 低于59的旧版本云文件夹
						try {
							Intent thirdParty = new Intent(
									"com.dalrira.cloudfolder.thirdpart.ACTION_STARTUP");
							thirdParty.putExtra("source", PACKAGE_INSTALLER_PKG);// 标记进云文件夹
							thirdParty.setComponent(new ComponentName(
									HOT_APP_PACKAGE_NAME,
									"com.dalrira.cloudfolder.activities.LauncherActivity"));
							thirdParty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							RecommendationView.this.context.startActivity(thirdParty);
						} catch (Exception e) {
							Log.e(TAG, " startActivity error " + e.getMessage());
							return;
						}
					}
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the button's layout space.
			viewCenterMore.setVisibility(View.INVISIBLE);
		}
		packageDataHelper = new PackageDataHelper(this.context);
		recommendationOperatorDialogItems = new String[]{
				this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_repeat),
				this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_datanet),
				this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_close)
		};
		closeRecommendationBtn = (TextView) bindView(R.id.dot_stub_recommednation_btn_close);

		closeRecommendationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecommendationOperatorDialog();
			}
		});
		avdRecoverBtn = (TextView) bindView(R.id.dot_stub_down_querry_adv_close_recover_btn);
		avdRecoverBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the dot, restores visibility, then rebuilds the list, binding it first if
				// the view started closed. Only after that is the stored flag cleared.
				qdas.dotAdvRecover(2);
				avdClosedUITSwitch(false);
				initListView();
				BussinessConfigOperator.getConfigOperator(context).recoverAdv();
			}
		});
		if(isAdvClosed){
			// Reports 0 when the view starts closed and 1 when it starts open, using a fresh
			// DotActorQDAS instead of qdas.
			new DotActorQDAS(this.context).dotBullQueryAdvAllow(0);
			avdClosedUITSwitch(true);
		}else{
			new DotActorQDAS(this.context).dotBullQueryAdvAllow(1);
			initListView();
		}
	}
	/**
	 * Stores the package name for initListView to query; each rebuild registers a new listener.
	 */
	private void executeByPackageName(String packageName) {
		this.packageName = packageName;
		initListView();
	}
	final void avdClosedUITSwitch(boolean isClosed){
		// Bound lazily on the first switch, so this works whether or not the list was ever built.
		if(avdClosedView == null){
			avdClosedView = (View)bindView(R.id.dot_stub_down_querry_adv_close_bg);
		}
		if(isClosed){
			avdClosedView.setVisibility(View.VISIBLE);
			closeRecommendationBtn.setVisibility(View.INVISIBLE);
			// mListView is null if the view started closed and the list was never recovered.
			if(mListView!=null){
				mListView.setVisibility(View.INVISIBLE);
			}
		}else{
			avdClosedView.setVisibility(View.INVISIBLE);
			closeRecommendationBtn.setVisibility(View.VISIBLE);
			if(mListView!=null){
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Binds the list once. Every call then makes it visible, registers a new callback listener and
	 * starts a query.
	 */
	final void initListView(){
		if (mListView == null) {
			mListView = (DownloadListView) bindView(R.id.down_listView);
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.buildListViewDataCallbackAdapterListener(new ListViewDataCallbackAdapterListener() {
					
			@Override
			public void errDownSpaceNotEnough(long surplusSize) {
				showSpaceNotEnoughTips();
			}
			
			@Override
			public void onSuspend(int showPosition) {
				
			}
			
			@Override
			public void onProgressMB(int showPosition,
					String downProgress, int progress) {
				
			}
			
			@Override
			public void onPreStart(int showPosition) {
				
			}
			
			@Override
			public void onInstallStart(int showPosition) {
				
			}
			
			@Override
			public void onInstallFail(int showPosition) {
				
			}
			
			@Override
			public void onInstallComplete(int showPosition) {
				
			}
			
			@Override
			public void onDownComplete(int showPosition) {
				
			}
			
			@Override
			public void onClick(int showPosition, DataInfo dataInfo){
				if(dataInfo!=null){
					// An item with no stored JSON for its package is ignored, and no detail screen
					// opens.
					String data_source = packageDataHelper.querryByPackageNameReturnJsonData(dataInfo.packageName);
					if(data_source!=null&&data_source.length()!=0){
						if(isIntallCloudFolder && versionCodeCloudFolder>=NEED_VERSION_CODE_CLOUDFOLDER){// 59 pm和云文件夹的最低版本
							Log.d(TAG,"[APP_CLOUDFOLDER][go to detail]");
							try{
								JSONObject pkgDataSource = new JSONObject(data_source);
								JSONObject object = new JSONObject();
								object.put("source", PACKAGE_INSTALLER_PKG + SOURCE_CONNECT_STR);
								object.put("id_mark", "pkg");
								object.put("app_id", dataInfo.packageName);
								
								// opt returns null for an absent key, so only the fields among
								// adv_source, category and is_ad that are present get copied.
								if(pkgDataSource.opt("adv_source")!=null){
									object.put("data_source", pkgDataSource.opt("adv_source"));
								}
								if(pkgDataSource.opt("category")!=null){
									object.put("category", pkgDataSource.opt("category"));
								}
								if(pkgDataSource.opt("is_ad")!=null){
									object.put("is_ad", pkgDataSource.opt("is_ad"));
								}
								object.put("app_name", dataInfo.showName);
								object.put("download_url", dataInfo.downUrl);
								if(pkgDataSource.opt("track")!=null){
									// Only the first track entry is forwarded, as a JSON string
									// under "behavior". A missing, non-array or empty track adds
									// nothing.
									JSONArray array = pkgDataSource.optJSONArray("track");
									if(array!=null){
										if(array.length()>0){
											JSONObject trackObj = array.getJSONObject(0);
											object.put("behavior",trackObj.toString());
										}
									}
								}
								String detail_source = object.toString();
								String target_url = Base64.encodeToString(detail_source.getBytes(),
										Base64.URL_SAFE);
								String content1_name = HOT_APP_PACKAGE_NAME.substring(HOT_APP_PACKAGE_NAME.lastIndexOf(".") + 1);
								
								Uri content_url = Uri.parse("os-" + content1_name
										+ "://cloudfolder/app_details/display?params="
										+ target_url);
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.addCategory("android.intent.category.DEFAULT");
								intent.setData(content_url);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}catch (Exception e){
								Log.d(TAG, "[startActivity][err]" +e.getMessage());
							}
							
						}else{
							// Fallback when the app is not installed or its version is below 59:
							// opens DotStub's details activity, and
							// DotStubDownloadUINoToDownDataException is only printed.
							try{
								DotStub.getInstance(context).startDownloadAppDetailsActivity((Context)context, dataInfo);
							}catch(DotStubDownloadUINoToDownDataException err){
								err.printStackTrace();
							}
						}
					}
				}else{
					Log.d(TAG, "[itemclick][DataInfo is null]");
				}
			}
			
		});
		// An empty or null packageName falls back to DotStub.CACHE_BULL_PKG_BY_CPE_QUERY.
		mListView.buildDownPackageName(TextUtils.isEmpty(packageName)?DotStub.CACHE_BULL_PKG_BY_CPE_QUERY:packageName);
	}
	final void showSpaceNotEnoughTips(){
		Context context = (Context)this.context;
		Toast.makeText(context, context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
	}
	/**
	 * Does nothing while mListView is null, for example when the view started closed. Unlike
	 * initListView, it passes the name through without the fallback for an empty name.
	 */
	public void refreshQueryByPackageName(String packageName){
		if(mListView!=null){
			mListView.buildDownPackageName(packageName);
		}
	}

	/**
	 * Runs only at construction, so an install or upgrade of the app afterwards is seen only by a
	 * newly built view.
	 */
	private void checkCloudForlderAPP() {
		AppActiveStateHelper activeStateHelper = new AppActiveStateHelper(
				RecommendationView.this.context);
		isIntallCloudFolder = activeStateHelper
				.isAppInstalled(HOT_APP_PACKAGE_NAME);
		versionCodeCloudFolder = activeStateHelper
				.getAppVersionCode(HOT_APP_PACKAGE_NAME);
	}
	
    /**
     * Unchecked cast to the type the caller expects; a wrong id-to-type pairing fails with
     * ClassCastException at the caller's assignment.
     */
    private <T extends View> T bindView(int id){
		
		return (T) findViewById(id);
	}
}

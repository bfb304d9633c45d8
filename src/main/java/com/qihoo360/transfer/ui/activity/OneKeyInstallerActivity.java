/*
 * Collects APKs that are on disk but not yet installed, from finished downloads and from received
 * files, on a background thread, then shows them through the row adapter with every entry
 * selected. dataList is the shared model: the UI, the adapter and three callback sources (download
 * finished, download status, install manager) change the state and selected flags of its entries,
 * and refreshItem maps a package back to its row. Installs go through InstallTaskManager when
 * automatic install is supported, else through the system package installer, and a dialog asks for
 * an accessibility service when no automatic path is available. Listeners are added in onCreate
 * and removed in onDestroy.
 */
package com.qihoo360.transfer.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.download.IAppStatusListener;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.IAppInstallManagerListener;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OneKeyInstallerActivity extends BaseActivity {
  private final String TAG = "OneKeyInstallerActivity";
  private final int STATU_WAIT_INSTALL = 1002;

  private RelativeLayout menu_back;
  private TextView menu_title;
  RelativeLayout menu_right;
  TextView title_right;
  ListView appListView;
  RelativeLayout rl_no_data;
  TextView loading_text;
  /**
   * List model built in initAllData; null until that background load runs, so handlers check it
   * first.
   */
  ArrayList<AppDataInfo> dataList;
  /**
   * Null until the first data arrives, which makes refreshItem, toInstallAllSelect and
   * selectOrDeselectAll do nothing before then.
   */
  OneKeyInstallerActivity$AppListViewAdapter myAdapter;
  RelativeLayout rl_bottom;
  private Button btn_bottom;

  /**
   * One installable entry. fileType "Down" marks a finished download and "Local" a received file,
   * whose channel is -1; state drives both the icon lock and the button label.
   */
  class AppDataInfo {
    String pkgName;
    String filePath;
    String fileDisplayName;
    String iconUrl;
    long fileSize;
    DotStub.DataBuilder.DataInfo.Status state;
    boolean selected;
    String fileType;
    int channel;

    @Override
    public boolean equals(Object obj) {
      // Entries are equal when their package names match, ignoring every other field.
      if (obj instanceof AppDataInfo) {
        boolean flag = TextUtils.equals(((AppDataInfo) obj).pkgName, this.pkgName);
        return flag;
      } else {
        return false;
      }
    }
  }

  private IAppStatusListener iAppListener = new IAppStatusListener() {

    @Override
    public void onAppDownLoadFinished(DotStub.DataBuilder.DataInfo paramDataInfo) {
      if (OneKeyInstallerActivity.this.isFinishing()) {
        return;
      }

      // A package already listed is skipped, so a second finish event adds no duplicate row.
      if (paramDataInfo != null && dataList != null) {
        Iterator<AppDataInfo> itrator = dataList.iterator();
        while (itrator.hasNext()) {
          AppDataInfo infoTmp = itrator.next();
          if (TextUtils.equals(paramDataInfo.packageName, infoTmp.pkgName)) {
            //重复的APP不作处理，直接返回
            return;
          }
        }

        AppDataInfo info = new AppDataInfo();
        info.pkgName = paramDataInfo.packageName;
        info.filePath = paramDataInfo.downPath;
        info.fileDisplayName = paramDataInfo.showName;
        info.iconUrl = paramDataInfo.iconUrl;
        info.fileSize = paramDataInfo.fileSize;
        info.fileType = "Down"; //下载完成
        info.state = DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE;
        info.channel = paramDataInfo.channel;
        // New entries start selected and as DOWN_COMPLETE, matching those built in
        // dealDownAppList.
        info.selected = true;
        //下载刚完成，手动添加到链表中，并刷新适配器
        dataList.add(info);
        menu_right.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);

        // If the background load has not yet created an adapter, one is built around dataList
        // directly; otherwise the adapter gets a fresh copy.
        if (myAdapter == null) {
          myAdapter = new OneKeyInstallerActivity$AppListViewAdapter(OneKeyInstallerActivity.this,
                  OneKeyInstallerActivity.this, dataList);
          appListView.setAdapter(myAdapter);
        } else {
          myAdapter.refreshAllViewByData(dataList); //更新这个链表
        }

        myAdapter.notifyDataSetChanged();

        listenSelectItem();
      }
    }

    @Override
    public void onAppStatusChange(DotStub.DataBuilder.DataInfo paramDataInfo) {
      if (OneKeyInstallerActivity.this.isFinishing()) {
        return;
      }
      // Status changes are handed to the UI thread, and only start, complete and fail are
      // forwarded; other statuses are ignored here.
      if (paramDataInfo != null && paramDataInfo.status != null) {
        final String pkg = paramDataInfo.packageName;
        final DotStub.DataBuilder.DataInfo.Status status = paramDataInfo.status;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            switch (status) {
              case INSTALL_START:
              case INSTALL_COMPLETE:
              case INSTALL_FAIL:
                refreshItem(pkg, status);
                break;
              default:
                break;
            }
          }
        });
      }
    }

    //down的信息变化
    @Override
    public void onDownInfoChange(DotStub.DataBuilder.DataInfo paramDataInfo) {
    }
  };

  /**
   * Maps install manager events onto row status values, so an installing package shows the
   * installing label and a locked icon.
   */
  private IAppInstallManagerListener iAppInstallManagerListener =
          new IAppInstallManagerListener() {
            @Override
            public void onAppInstalling(String pkgName) {
              refreshItem(pkgName, DotStub.DataBuilder.DataInfo.Status.INSTALL_ING);
            }

            @Override
            public void onAppInstalled(String pkgName) {
              refreshItem(pkgName, DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE);
            }

            @Override
            public void onAppInstallFailed(String pkgName) {
              refreshItem(pkgName, DotStub.DataBuilder.DataInfo.Status.INSTALL_FAIL);
            }
          };

  /**
   * Makes the accessibility prompt appear on the first window focus only, not on each refocus.
   */
  private boolean hadShowDialog = false;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStatusBarTransparent();
    setDarkStatusIcon(true);

    setContentView(R.layout.activity_onekeyinstaller);

    initNavView(); //头部
    initListener();

    appListView = (ListView) findViewById(R.id.appListView);
    rl_no_data = findViewById(R.id.rl_no_data);
    loading_text = findViewById(R.id.loading_text);
    rl_bottom = findViewById(R.id.rl_bottom);
    btn_bottom = findViewById(R.id.btn_bottom);
    //点击事件
    btn_bottom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When no automatic install path is available the prompt is shown instead of installing;
        // the user must tap again afterwards.
        if (checkNeedShowDialog()) {
          showInstallAppServicesDialog();
        } else {
          toInstallAllSelect();
        }
      }
    });

    //在子线程中加载数据列表
    new Thread() {
      @Override
      public void run() {
        try {
          // Loading reads the download store, the history database and installed packages, so it
          // runs off the UI thread; any throwable is only logged.
          initAllData(); //子线程加载数据
        } catch (Throwable e) {
          Log.e("OneKeyInstallerActivity", "[onCreate][Throwable]" + e);
        }
      }
    }.start();
  }

  private void initListener() {
    // Paired with removeListener in onDestroy; the callbacks also check isFinishing before
    // touching the list.
    InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
    DownLoadManager.getInstance().addAppStatusListener(iAppListener);
  }

  @Override
  protected void onDestroy() {
    removeListener();
    super.onDestroy();
  }


  private void removeListener() {
    InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
    DownLoadManager.getInstance().removeAppStatusListener(iAppListener);
  }

  //安装所有选中的项
  final void toInstallAllSelect() {
    // Rows that are queued, installing or installed are skipped. With automatic install the state
    // becomes INSTALL_START before the call so the refresh shows the waiting label; with the
    // system installer the state stays as it was.
    if (dataList != null && dataList.size() > 0 && myAdapter != null) {
      boolean supportInstall = new Utils().isSupportInstall();
      for (AppDataInfo info : dataList) {
        if (info.selected &&
                info.state != DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE &&
                info.state != DotStub.DataBuilder.DataInfo.Status.INSTALL_START &&
                info.state != DotStub.DataBuilder.DataInfo.Status.INSTALL_ING) {
          if (supportInstall) {
            info.state = DotStub.DataBuilder.DataInfo.Status.INSTALL_START;
          }
          installByDataInfo(info);
        }
      }

      myAdapter.refreshAllViewByData(dataList);//全部填充到每项中
    }
  }

  //更新index的选项
  final void refreshItem(String pkg, DotStub.DataBuilder.DataInfo.Status status) {
    // Finds the first entry with the package, stores the status and patches its row; the counter
    // is the entry's position in dataList, which equals the adapter position because the adapter
    // holds a copy in the same order. Unknown packages change nothing.
    if (dataList != null && dataList.size() > 0 && myAdapter != null) {
      int index = 0;
      for (AppDataInfo info : dataList) {
        if (TextUtils.equals(pkg, info.pkgName)) {
          info.state = status;
          myAdapter.updateItem(index, status);
          break;
        }

        index += 1;
      }
    }
  }

  //点击事件安装
  public void installByDataInfo(AppDataInfo dataInfo) {
    String filePath = dataInfo.filePath;
    // A missing path or file returns silently: nothing is queued and no message is shown.
    if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
      return;
    }

    //app支持自动安装
    if (new Utils().isSupportInstall() &&
            !dataInfo.pkgName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName())) {
      // The app's own package never takes this path and always goes to the system installer. The
      // channel is passed both as a string type and as a number, e.g. channel 3 gives type "3".
      InstallTask installTask = new InstallTask();
      installTask.filePath = (filePath);
      installTask.pkgName = dataInfo.pkgName;
      installTask.type = dataInfo.channel + "";
      installTask.channel = dataInfo.channel;
      installTask.isAuto = true;
      InstallTaskManager.getInstance().addInstallTask(installTask);
      // Recording the package lets changeStateByTask mark it INSTALL_START when the list is
      // rebuilt.
      TransferApplication.getInstance().installWaitTasks.put(installTask.pkgName, 1);
    } else {
      //非自动安装
      SharedPreferences sharedPreferences =
              TransferApplication.getInstance().getSharedPreferences("autoinstll", Context.MODE_PRIVATE);
      // Before launching the system installer a flag is written under IS_AUTO_INSTALL in the
      // "autoinstll" preferences, and afterwards the package is mapped to its channel string, e.g.
      // "-1" for a received file.
      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true); //标记
      edit.commit();
      installApp(filePath);
      TransferApplication.getInstance().installAppMap.put(dataInfo.pkgName, dataInfo.channel + "");
    }
  }

  private void installApp(String filePath) {
    try {
      File file = new File(filePath);
      if (!file.exists()) {
        Toast.makeText(getApplicationContext(), getString(R.string.install_package_no_exists),
                Toast.LENGTH_SHORT).show();
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri uri;

      // From Android N a file URI cannot be handed to another app, so a content URI from the app's
      // FileProvider is used with a read grant; earlier versions use the plain file URI. NEW_TASK
      // is set because the intent is started from the application context.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(TransferApplication.getInstance(),
                TransferApplication.getInstance().getPackageName() + ".fileprovider", file);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);
      } else {
        uri = Uri.fromFile(file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      TransferApplication.getInstance().startActivity(intent);
    } catch (Throwable e) {
      Log.e("OneKeyInstallerActivity", "[Throwable][app install 失败]" + e.getLocalizedMessage());
    }
  }

  private void initNavView() {
    menu_back = (RelativeLayout) findViewById(R.id.menu_back);
    menu_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    menu_title = (TextView) findViewById(R.id.menu_title);
    menu_title.setText(R.string.title_one_key_installer);
    menu_right = (RelativeLayout) findViewById(R.id.menu_right);
    title_right = (TextView) findViewById(R.id.title_right);
    menu_right.setVisibility(View.VISIBLE);
    menu_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // The header label doubles as state: when it reads "deselect all", true is passed and
          // every non-installed entry is unselected; otherwise they are all selected.
          boolean b = TextUtils.equals(title_right.getText().toString(),
                  getString(R.string.deselect_all));
          selectOrDeselectAll(b);
        } catch (Throwable e) {
          Log.e("OneKeyInstallerActivity", "[menu_right][Throwable]" + e);
        }
      }
    });
  }

  /**
   * Downloads are added before received files, pending install tasks then override states, and
   * only the final view update runs on the main thread.
   */
  final void initAllData() {
    dataList = new ArrayList<>();
    dealDownAppList();
    dealLocalAppList();
    changeStateByTask(); //修改状态

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listenSelectItem(); //状态

        // An empty result swaps in the no-files text and hides the bottom button and the
        // select-all control.
        if (dataList != null && dataList.size() > 0) {
          menu_right.setVisibility(View.VISIBLE);
          rl_no_data.setVisibility(View.GONE);
          myAdapter = new OneKeyInstallerActivity$AppListViewAdapter(OneKeyInstallerActivity.this,
                  OneKeyInstallerActivity.this, dataList);
          appListView.setAdapter(myAdapter);
          myAdapter.notifyDataSetChanged();
        } else {
          loading_text.setText(R.string.file_text);
          rl_bottom.setVisibility(View.GONE);
          menu_right.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Packages already in installWaitTasks show as waiting rather than installable, because the list
   * is rebuilt on each onCreate.
   */
  private void changeStateByTask() {
    if (dataList != null && dataList.size() > 0) {
      if (TransferApplication.getInstance().installWaitTasks == null) {
        return;
      }

      for (AppDataInfo dataInfo : dataList) {
        if (TransferApplication.getInstance().installWaitTasks.containsKey(dataInfo.pkgName)) {
          dataInfo.state = DotStub.DataBuilder.DataInfo.Status.INSTALL_START;
        }
      }
    }
  }

  //下载完的APP
  private void dealDownAppList() {
    try {
      DotStub.DataBuilder dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).
              getDataBuilder();
      Map<String, DotStub.DataBuilder.DataInfo> map = dataBuilder.executeAllDownTask();
      if (map != null) {
        for (String string : map.keySet()) {
          DotStub.DataBuilder.DataInfo dataInfo = map.get(string);
          // Kept only when the APK still exists, the download finished and the package is not
          // installed; each entry starts selected.
          if (new File(dataInfo.downPath).exists() &&
                  DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE == dataInfo.status) {

            if (!Utils.isInstalled(TransferApplication.getInstance(), dataInfo.packageName)) {
              AppDataInfo info = new AppDataInfo();
              info.pkgName = dataInfo.packageName;
              info.filePath = dataInfo.downPath;
              info.fileDisplayName = dataInfo.showName;
              info.iconUrl = dataInfo.iconUrl;
              info.fileSize = dataInfo.fileSize;
              info.fileType = "Down";
              info.state = DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE;
              info.channel = dataInfo.channel;
              info.selected = true;
              dataList.add(info);
            }
          }
        }

      }

    } catch (Throwable e) {
      Log.e("OneKeyInstallerActivity", "[initAllData][Throwable][dataBuilder]" + e);
    }
  }

  //文件中的APP
  private void dealLocalAppList() {
    try {
      List<History_FileInfo> list =
              DataCenter.getInstance().getDbOperator().
                      getFileInfosByFileType("APP", "recv");

      if (list != null && list.size() > 0) {
        for (History_FileInfo fileInfo : list) {
          // Received files use fileName as the package name, both for the installed check and for
          // the entry.
          if (new File(fileInfo.savePath).exists()) {

            if (!Utils.isInstalled(TransferApplication.getInstance(), fileInfo.fileName)) {
              AppDataInfo info = new AppDataInfo();
              info.pkgName = fileInfo.fileName;
              info.filePath = fileInfo.savePath;
              info.fileDisplayName = fileInfo.fileDisplayName;
              info.iconUrl = fileInfo.fileThumbUrl;
              info.fileSize = fileInfo.fileSize;
              info.fileType = "Local";
              info.channel = -1;
              info.state = DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE;
              info.selected = true;

              dataList.add(info);
            }
          }
        }
      }

    } catch (Throwable e) {
      Log.e("OneKeyInstallerActivity", "[initAllData][Throwable][local]" + e);
    }
  }

  final void optBtnOperation(AppDataInfo dataInfo) {
    // Entries not yet in an install state get installed, installed ones are opened, and queued or
    // installing ones ignore the click.
    if (!(dataInfo.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE ||
            dataInfo.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_START ||
            dataInfo.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_ING)) {
      installByDataInfo(dataInfo);
    } else {
      if (dataInfo.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE) {
        openApp(dataInfo.pkgName);
      }
    }
  }

  private void openApp(String pkg) {
    try {
      PackageManager packageManager = getPackageManager();
      // getLaunchIntentForPackage returns null for a package with no launcher activity; the
      // resulting exception is caught below and reported with a toast.
      Intent intent = packageManager.getLaunchIntentForPackage(pkg);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
              | Intent.FLAG_ACTIVITY_NEW_TASK);

      this.startActivity(intent);
    } catch (Throwable e) {
      Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
      Toast.makeText(this.getApplicationContext(), getString(R.string.open_app_fail),
              Toast.LENGTH_SHORT).show();
    }
  }

  //监听选项改变 多选
  final void listenSelectItem() {
    try {
      // The label reads "deselect all" when every non-installed entry is selected, else "select
      // all"; any exception is swallowed.
      if (checkAllIsSelected()) { //都被选中
        title_right.setText(R.string.deselect_all);
      } else {
        title_right.setText(android.R.string.selectAll);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Installed entries are skipped, so a list of only installed entries counts as all selected; a
   * null or empty list counts as not all selected.
   */
  private boolean checkAllIsSelected() {
    if (dataList != null && dataList.size() > 0) {
      for (AppDataInfo dataInfo : dataList) {
        //安装完成的忽略
        if (dataInfo.state != DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE) {
          if (!dataInfo.selected) {
            return false;
          }
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * allSelected is true when everything is selected, so the flags are inverted: true clears every
   * non-installed selection and false sets it.
   */
  final void selectOrDeselectAll(boolean allSelected) {
    if (dataList != null && dataList.size() > 0 && myAdapter != null) {
      for (AppDataInfo dataInfo : dataList) {
        if (dataInfo.state != DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE) {
          dataInfo.selected = !allSelected;
        }
      }

      // The label is updated first, then the adapter gets a fresh copy so every row redraws.
      listenSelectItem();
      myAdapter.refreshAllViewByData(dataList);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Set before the check, so the dialog is considered once per activity instance even if it is
    // not shown.
    if (!hadShowDialog) {
      hadShowDialog = true;
      if (checkNeedShowDialog()) {
        showInstallAppServicesDialog();
      }
    }
  }

  /**
   * A dialog is needed only when automatic install is unsupported, the accessibility service is
   * off and DataUtils.getSelfInstallState() is false; any one of these failing returns false.
   */
  final boolean checkNeedShowDialog() {
    if (new Utils().isSupportInstall()) {
      return false;
    } else if (checkInstallAppServiceOpen()) {
      return false;
    } else {
      if (DataUtils.getSelfInstallState()) {
        return false;
      } else {
        return true;
      }
    }
  }

  //检测AutoInstallAppService服务是否启动
  private boolean checkInstallAppServiceOpen() {
    AccessibilityManager accessibilityManager = (AccessibilityManager) getApplicationContext()
            .getSystemService(ACCESSIBILITY_SERVICE);
    List<AccessibilityServiceInfo> accessibilityServices =
            accessibilityManager.
                    getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

    for (AccessibilityServiceInfo info : accessibilityServices) {
      // Enabled services are matched by full id: the app package, a slash, then the service class
      // name.
      if (info.getId().equals(getPackageName() + "/com.qihoo360.accessibility.AutoInstallAppService")) {
        return true;
      }
    }

    return false;
  }

  //提示打开辅助服务
  final void showInstallAppServicesDialog() {
    // The service is checked again here, so callers that skip checkNeedShowDialog still get no
    // dialog while it is enabled.
    boolean flag = false;
    AccessibilityManager accessibilityManager = (AccessibilityManager) getApplicationContext()
            .getSystemService(ACCESSIBILITY_SERVICE);
    List<AccessibilityServiceInfo> accessibilityServices = accessibilityManager.
            getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

    for (AccessibilityServiceInfo info : accessibilityServices) {
      if (info.getId().equals(getPackageName() +
              "/com.qihoo360.accessibility.AutoInstallAppService")) {
        flag = true;
        break;
      }
    }

    if (!flag) { //服务未开启时显示
      QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
      builder.setTitle(getString(R.string.dialog_tip));
      builder.setMessage(getString(R.string.open_install_app_service_desc));
      builder.setPositiveButton(R.string.open_install_app_service, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            // Opens the system accessibility settings; a failure to open them is only printed.
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      });

      builder.setNegativeButton(android.R.string.cancel, new DialogInterface
              .OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      });

      QKAlertDialog dialog = builder.create();
      // Touches outside do not dismiss the dialog, and a cancel such as the back key closes the
      // whole activity.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          finish();
        }
      });
      dialog.show();
    }
  }

}

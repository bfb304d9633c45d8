/*
 * Presents a settings screen with three switch rows (flash sharing, automatic app install through
 * an accessibility service, and save location) and keeps each switch in step with
 * TransferSettingCenter or the system accessibility state. Each row is an ItemContentView that
 * loads its saved state before its change listener is attached, so a user toggle is the first
 * thing that reaches the shared listener. The install switch leads to a dialog that opens the
 * system accessibility settings, and onResume re-reads the real service state on return. The save
 * switch can lead, through a dialog and the system folder picker, to onActivityResult, which
 * probes the chosen tree with createFile and getUriByFullPath.
 */
package com.qihoo360.transfer.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;

public class SettingActivity extends BaseActivity {
    /**
     * Row type codes, stored as each checkbox's tag so that the shared listener can tell which row
     * changed.
     */
    private final int Item_Type_Flash = 1001;
    private final int Item_Type_Install = 1002;
    private final int Item_Type_Save = 1003;

    private ItemContentView flashView;
    private RelativeLayout menu_back;
    private TextView menu_title;
    ItemContentView installView;
    ItemContentView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and the rows are built after it
        // because ItemContentView looks its views up with findViewById.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_setting);
        initContentView();
        initNavBarView();
    }

    @Override
    protected void onResume() {
        // Re-reads the service state when the user comes back from system settings; setChecked
        // only notifies the listener when the value changes, and a change to true reaches
        // showInstallAppServicesDialog, which shows nothing once the service is on.
        if (installView != null) {
            installView.checkBox.setChecked(checkInstallAppServiceOpen());
        }
        super.onResume();
    }

    private void initContentView() {
        // The third argument is the hidden flag, so the flash row is always hidden and the install
        // row is hidden whenever isSupportInstall() returns true.
        flashView = new ItemContentView(R.id.ic_flash, Item_Type_Flash, true);
        installView = new ItemContentView(R.id.ic_install, Item_Type_Install, new Utils().isSupportInstall());
        // hadSdCard() returns false, so the save row is hidden.
        saveView = new ItemContentView(R.id.ic_save, Item_Type_Save, !hadSdCard());
    }

    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menu_title = (TextView) findViewById(R.id.title);
        menu_title.setText(R.string.setting);
    }
    /**
     * Every branch returns false, so each caller sees no SD card.
     */
    final boolean hadSdCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        if(Utils.isDeviceAbroad()){
            return false;
        }
        return false;
    }

    /**
     * An enabled service matches when its id is this package name, a slash and the service class
     * name; only services listed under generic feedback are examined, and an empty list yields
     * false.
     */
    final boolean checkInstallAppServiceOpen() {
        AccessibilityManager am = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (info.getId().equals(getPackageName()+"/com.qihoo360.accessibility.AutoInstallAppService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same enabled-service check as checkInstallAppServiceOpen and builds the dialog only
     * when the service is off; if it is already on, nothing is shown.
     */
    final void showInstallAppServicesDialog() {
        boolean open = false;
        AccessibilityManager am = (AccessibilityManager)getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (info.getId().equals(getPackageName()+"/com.qihoo360.accessibility.AutoInstallAppService")) {
                open = true;
                break;
            }
        }
        if (!open) {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips));
            builder.setMessage(getString(R.string.open_accessibility_tips));
            builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens the system accessibility settings screen; any failure to start it
                        // is printed and dropped, leaving the checkbox checked until onResume
                        // re-reads the state.
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(installView != null){
                        // Setting the box back to the real state (false while the service is off)
                        // triggers the listener with false, which shows no dialog.
                        installView.checkBox.setChecked(checkInstallAppServiceOpen());
                    }
                }
            });
            QKAlertDialog mNewFileMsgDialog = builder.create();
            // Touches outside the dialog are ignored, but Back still cancels it, and onCancel
            // below resets the switch the same way as Cancel does.
            mNewFileMsgDialog.setCanceledOnTouchOutside(false);
            mNewFileMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(installView != null){
                        installView.checkBox.setChecked(checkInstallAppServiceOpen());
                    }
                }
            });
            mNewFileMsgDialog.show();
        }
    }

    final void showSaveSiteDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.open_accessibility_tips));
        // The positive button starts the folder picker; the outcome comes back later through
        // onActivityResult.
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    gotoSd();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(saveView != null){
                    // Re-checking the save box runs the listener's checked branch, which stores
                    // true and shows the SD card protocol text.
                    saveView.checkBox.setChecked(true);
                }

            }
        });
        QKAlertDialog mNewFileMsgDialog = builder.create();
        mNewFileMsgDialog.setCanceledOnTouchOutside(false);
        mNewFileMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if(saveView != null){
                    saveView.checkBox.setChecked(true);
                }

            }
        });
        mNewFileMsgDialog.show();
    }

    final void gotoSd(){
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory tree; the result carries a tree
        // URI that updateDirectoryEntries reads.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_OPEN_DIRECTORY);
    }

    private final int REQUEST_CODE_OPEN_DIRECTORY = 1011;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (any other result code) does nothing, so the switch keeps whatever
        // state it had.
        if (requestCode == REQUEST_CODE_OPEN_DIRECTORY && resultCode == Activity.RESULT_OK) {
            updateDirectoryEntries(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Uri mCurrentDirectoryUri = null;
    /**
     * Lists the children of the chosen tree root to the log, remembers the tree URI, then runs the
     * SD root probe and the TransferData path probe.
     */
    void updateDirectoryEntries(Uri directoryUri) {
        try{
            // This return leaves the whole method, so on these API levels neither probe runs.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                return;
            }

            final ContentResolver resolver = getContentResolver();
            // Builds the URI that lists the children of the tree root; getTreeDocumentId throws on
            // a URI that is not a tree URI, which skips everything up to the catch.
            final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    directoryUri,
                    DocumentsContract.getTreeDocumentId(directoryUri));
            // Stored before the query, so a query failure still leaves the new URI for the probes
            // below; if the lines above threw, the previous value (null at first) is used and
            // createFile returns at once.
            this.mCurrentDirectoryUri=directoryUri;

            Cursor c = resolver.query(childrenUri, new String[] {
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            }, null, null, null);
            try {
                // Columns come back in projection order: 0 is display name, 1 is MIME type.
                while (c.moveToNext()) {
                    final String name = c.getString(0);
                    final String mime = c.getString(1);
                    Log.e("", "found child=" + name + ", mime=" + mime);
                }
            } finally {
                Util.closeQuietly(c);
            }
        }
        catch (Throwable e){
        }
        // Runs even when the listing above failed, because the empty catch lets control fall
        // through.
        createFile(mCurrentDirectoryUri);
        String destUrlString="/sdcard/TransferData/his";
        getUriByFullPath(mCurrentDirectoryUri,destUrlString);

    }

    /**
     * Walks the path from the chosen tree one display name at a time, then creates a "1.txt" probe
     * in the last folder reached and removes it again. Every failure is swallowed.
     */
    private void getUriByFullPath(Uri parentFile,String urlString){
        // For the fixed path this yields ["TransferData", "his"], and each name is looked up as a
        // child of the previous URI.
        List<String> detailList=getFullPathDetai(urlString);
        Uri retUri=parentFile;
        for(String curName:detailList){
            // A name that is not found returns null; the next lookup on a null parent throws
            // inside getFileUriByName and yields null again, so one miss makes retUri null to the
            // end.
            Uri curChildUri=getFileUriByName(retUri,curName);
            retUri=curChildUri;
        }

        try {

            // With a null retUri createDocument throws and the catch skips the delete.
            DocumentsContract.deleteDocument(getContentResolver(), DocumentsContract.createDocument(getContentResolver(),retUri, "*/*", "1.txt"));
        }
        catch (Throwable e){
        }
    }


    private List<String> getFullPathDetai(String fullPath){
        List<String> retList=new ArrayList<String>();
        // Example: "/sdcard/TransferData/his" splits into "", "sdcard", "TransferData", "his"; a
        // path without a "TransferData" segment gives an empty list.
        String[] fileDetail=fullPath.split("/");
        boolean foundName=false;
        if(fileDetail!=null && fileDetail.length >0){
            // keep the path segments from "TransferData" onwards
            for(int i=0;i<fileDetail.length;i++){
                if(TextUtils.equal(fileDetail[i],"TransferData")){
                    foundName=true;
                }
                if(foundName){
                    retList.add(fileDetail[i]);
                }
            }
        }  else{
            // Reached only when split yields no elements, as for "/" (trailing empty strings are
            // dropped), so the whole input is kept as one entry.
            retList.add(fullPath);
        }
        return retList;
    }


    /**
     * Returns the tree document URI of the first child of parentfile whose display name equals
     * name, or null when there is no match, on API 21 and lower, or on any failure.
     */
    private Uri getFileUriByName( Uri parentfile,String name){
        Uri retFile=null;

        try{
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                return retFile;
            }

            final ContentResolver resolver = getContentResolver();
            // The first call gets the bare tree URI from the picker, which is not a document URI,
            // so the tree root id is used; later calls pass URIs from buildDocumentUriUsingTree,
            // whose own document id names the folder to list.
            final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    parentfile,
                    DocumentsContract.isDocumentUri(this, parentfile)
                            ? DocumentsContract.getDocumentId(parentfile)
                            : DocumentsContract.getTreeDocumentId(parentfile));

            Cursor c = resolver.query(childrenUri, new String[] {
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            }, null, null, null);
            try {
                // An empty id means no match was found; it stays empty if the loop ends without a
                // hit, and then no URI is built.
                String docId="";
                while (c.moveToNext()) {
                    final String curName = c.getString(0);
                    final String mime = c.getString(1);

                    Log.e("", "found child=" + curName + ", mime=" + mime);
                    // Comparison is on the exact display name; the first matching child wins and
                    // the loop stops there.
                    if(TextUtils.equal(name, c.getString(0))){
                        docId = c.getString(2);
                        break;
                    }
                }

                String authority=parentfile.getAuthority();
                // Builds a tree document URI from the parent and the matched document id, so the
                // next lookup can list its children.
                if (docId.length() > 0) {
                    retFile = DocumentsContract.buildDocumentUriUsingTree(parentfile, docId);
                }

            } finally {
                Util.closeQuietly(c);
            }
        }
        catch (Throwable e){
            Log.e("","");
        }
        return retFile;
    }

    // Creates a probe directory in the chosen tree and checks that it shows up in the SD card root
    private void createFile(Uri parentUri){
        // The DocumentsContract tree calls used below are not reached on API 21 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        if(parentUri==null){
            return;
        }
        // A millisecond timestamp serves as a probe directory name unlikely to clash with an
        // existing entry.
        String name= System.currentTimeMillis()+"";
        Uri documentUri =null;
        try {
            // Points at the document for the tree root itself, so the probe is created directly
            // inside the folder the user picked.
            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(parentUri,
                    DocumentsContract.getTreeDocumentId(parentUri));
            documentUri=DocumentsContract.createDocument(getContentResolver(), docUri, DocumentsContract.Document.MIME_TYPE_DIR, name);
           // A "1.txt" probe file is made and removed again, so nothing is left in the chosen folder.
           DocumentsContract.deleteDocument(getContentResolver(), DocumentsContract.createDocument(getContentResolver(),docUri, "*/*", "1.txt"));
        }
        catch (Throwable e){
        }
        // The probe is compared with the first entry of this list; when the list is null or empty
        // no check is made.
        List<String> pathList= FileUtils.getAllSdPathWithouInner( FastTransferApplication.getInstance() );
        if(pathList !=null && pathList.size() > 0) {
            String savePath_sdcard = pathList.get(0) ;
            String destPathString = savePath_sdcard + File.separator + name;
            File file = new File(destPathString);
            // If the probe directory is not visible at the first SD path, the picked folder is not
            // that path's root: the probe is removed, a toast asks for a new choice, and the save
            // switch is turned back on.
            if (!file.exists() || documentUri == null) {
                try {
                    // With a null documentUri this call throws and the catch drops it.
                    DocumentsContract.deleteDocument(getContentResolver(), documentUri);
                }
                catch (Throwable ex){
                }
                Toast.makeText(getApplicationContext(), "非SD卡根目录，请重新选择！", Toast.LENGTH_SHORT).show();

                if(saveView != null){
                    saveView.checkBox.setChecked(true);
                }

            }
            else {
                // On success the probe is only deleted and the switch is left unchanged; a failing
                // delete is handled like a wrong folder.
                try {
                    boolean result = DocumentsContract.deleteDocument(
                            getContentResolver(), documentUri);
                    Log.e("", String.valueOf(result));
                }
                catch (Throwable e){
                    Toast.makeText(getApplicationContext(), "非SD卡根目录，请重新选择！", Toast.LENGTH_SHORT).show();

                    if(saveView != null){
                        saveView.checkBox.setChecked(true);
                    }
                }
            }
        }
    }



    /**
     * Binds one included row layout (title, description, switch) and gives it its own listener,
     * which reads this row's checkbox field rather than the button passed in.
     */
    public class ItemContentView {
        public TextView tvTitle;
        public TextView tvContent;
        public CheckBox checkBox;

        /**
         * The hidden flag only sets visibility; the row still loads its state and listens for
         * changes.
         */
        public ItemContentView(int layoutId, int type, boolean hidden) {
            View view = findViewById(layoutId);
            checkBox = (CheckBox) view.findViewById(R.id.cb_switch);
            tvContent = (TextView)view.findViewById(R.id.tv_content);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            // Sets the initial checked state before the listener is attached on the next lines, so
            // loading saved values causes no dialog or write-back.
            initTextByType(type);
            checkBox.setTag(type);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            if (hidden) {
                view.setVisibility(View.GONE);
            }
        }

        private void initTextByType(int type) {
            String title = "";
            String content = "";
            switch (type) {
                case Item_Type_Flash:
                    title = getString(R.string.flash_share);
                    checkBox.setChecked(TransferSettingCenter.getInstance().getFlashSwitch());
                    content = getString(R.string.on_desc);
                    break;
                case Item_Type_Install:
                    title = getString(R.string.auto_install_title);
                    content = getString(R.string.auto_install_desc);
                    checkBox.setChecked(checkInstallAppServiceOpen());
                    break;
                case Item_Type_Save:
                    // The description follows the stored switch: checked shows the SD card
                    // protocol text, unchecked the not-SD text.
                    checkBox.setChecked(TransferSettingCenter.getInstance().isIsSaveSdSwitch());
                    title = getString(R.string.save_site);
                    if (checkBox.isChecked()) {
                        content = getString(R.string.sd_card_protocol);
                    } else {
                        content = getString(R.string.not_sd_card_save);

                    }
                    break;
            }
            tvTitle.setText(title);
            tvContent.setText(content);
        }


        /**
         * Instance field initializers run before the constructor body, so this listener is ready
         * by the time the constructor attaches it.
         */
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag was set as an Integer from the row type, and this cast unboxes it.
                int type = (int) buttonView.getTag();
                switch (type) {
                    case Item_Type_Flash:
                        TransferSettingCenter.getInstance().setFlashSwitch(checkBox.isChecked());
                        break;
                    case Item_Type_Install:
                        // Only turning the switch on matters here; turning it off writes nothing
                        // and leaves the accessibility service as it is.
                        if (checkBox.isChecked()) {
                            showInstallAppServicesDialog();
                        }

                        break;
                    case Item_Type_Save:
                        String content = "";
                        if (checkBox.isChecked()) {
                            content = getString(R.string.sd_card_protocol);
                        } else {
                            // hadSdCard() is false here, so unchecking is reverted: re-checking
                            // calls this listener again on the checked path, which stores true and
                            // sets the protocol text before this call returns.
                            if (!hadSdCard()) {
                                Toast.makeText(getApplicationContext(), R.string.not_found_sd_card, Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                                TransferSettingCenter.getInstance().
                                        setIsSaveSdSwitch(true);
                                return;
                            }
                            content = getString(R.string.not_sd_card_save);
                            // On API 26 and up the dialog offers the folder picker; the switch
                            // stays off and the not-SD text is stored and shown meanwhile.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                showSaveSiteDialog();
                            }
                        }
                        // Saves the current checkbox value for both the on and off paths that
                        // reach here.
                        TransferSettingCenter.getInstance().
                                setIsSaveSdSwitch(checkBox.isChecked());
                        try {
                            tvContent.setText(content);
                        } catch (Throwable e) {
                            Log.e("SettingActivity", "[checkedChangeListener][Throwable]" + e);
                        }
                        break;
                }
            }
        };
    }
}

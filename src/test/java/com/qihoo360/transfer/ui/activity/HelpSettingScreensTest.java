package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingScreensTest {

    /** The help screen shows the app's version, and its problem row opens the FAQ. */
    @Test
    public void helpShowsTheVersionAndOpensTheFaq() {
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tvVersionName)).getText().toString());
        screen.findViewById(R.id.rl_problem).performClick();
        assertEquals(FAQActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static CheckBox switchOf(SettingActivity screen, int row) {
        return (CheckBox) screen.findViewById(row).findViewById(R.id.cb_switch);
    }

    /** The flash switch is saved and read back when the screen opens again. */
    @Test
    public void flashSwitchIsSavedAndReadBackAfterARestart() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        assertFalse(switchOf(first.get(), R.id.ic_flash).isChecked());
        switchOf(first.get(), R.id.ic_flash).performClick();
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.ic_flash).isChecked());
    }

    /** Without an SD card, turning saving to it off is undone with a message, and "on" is what is kept. */
    @Test
    public void saveSwitchStaysOnWithoutAnSdCard() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox save = switchOf(screen, R.id.ic_save);
        save.performClick();
        save.performClick();
        assertTrue(save.isChecked());
        assertEquals(screen.getString(R.string.not_found_sd_card), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.sd_card_protocol),
                ((TextView) screen.findViewById(R.id.ic_save).findViewById(R.id.tv_content)).getText().toString());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.ic_save).isChecked());
    }

    /** A folder tree whose documents are the files under {@link #root}, ids their paths below it; it makes and deletes documents. */
    public static class TreeProvider extends DocumentsProvider {
        static final String AUTHORITY = "org.example.documents";
        static File root;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) throws FileNotFoundException {
            throw new FileNotFoundException();
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
            throw new FileNotFoundException(documentId);
        }

        @Override
        public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
            throw new FileNotFoundException(parentDocumentId);
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
            throw new FileNotFoundException(documentId);
        }

        @Override
        public boolean isChildDocument(String parentDocumentId, String documentId) {
            return documentId.startsWith(parentDocumentId + "/");
        }

        @Override
        public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
            File f = new File(new File(root, parentDocumentId), displayName);
            try {
                if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? f.mkdir() : f.createNewFile())) {
                    throw new FileNotFoundException(f.getPath());
                }
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return parentDocumentId + "/" + displayName;
        }

        @Override
        public void deleteDocument(String documentId) throws FileNotFoundException {
            if (!new File(root, documentId).delete()) {
                throw new FileNotFoundException(documentId);
            }
        }
    }

    /** A folder picked through the document tree is left without the "1.txt" probe file that the screen makes there. */
    @Test
    public void pickedFolderKeepsNoProbeFile() throws Exception {
        TreeProvider.root = Files.createTempDirectory("tree").toFile();
        assertTrue(new File(TreeProvider.root, "sd").mkdir());
        ProviderInfo info = new ProviderInfo();
        info.authority = TreeProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(TreeProvider.class).create(info);

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.gotoSd();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(TreeProvider.AUTHORITY, "sd")));
        assertFalse(new File(TreeProvider.root, "sd/1.txt").exists());
    }
}

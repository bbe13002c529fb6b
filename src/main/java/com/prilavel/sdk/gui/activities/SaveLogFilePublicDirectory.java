/*
 * Lets the user save the engine's log files out of the app cache. On start it asks for storage
 * permission if READ is denied, then opens the system create-document picker for a zip. The Uri
 * the user picks gets every file in AppFilesHelper.listLogs, written one after another into a
 * single stream. On an Android TV with no picker, the files are copied into the public Downloads
 * directory instead. Most outcomes end in finish(), with a toast on failure or after a TV copy.
 */
package com.prilavel.sdk.gui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prilavel.sdk.utils.AppFilesHelper;
import com.vc.model.VCEngine;
import com.vc.utils.ConfigurationHelper;
import com.vc.utils.file.CopyFileUtils;
import com.vc.videochat.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SaveLogFilePublicDirectory extends AppCompatActivity {

    /**
     * Only the type the picker is given. The bytes written are the raw log files joined in order.
     */
    private static final String EXTRA_MIME_TYPE = "application/zip";
    /**
     * These two codes tell the permission callback apart from the picker result, so they must
     * differ from each other.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 444;
    private static final int REQUEST_CODE = 555;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only READ is checked here, though READ and WRITE are requested together.
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            openExplorer();
        }
    }

    private void openExplorer() {
        // ACTION_CREATE_DOCUMENT lets the user choose where to save and under what name.
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream, which
        // sendLogsFile needs.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        intent.setType(EXTRA_MIME_TYPE);
        // The app name is only the suggested file name, and the user can change it in the picker.
        String nameFolder = VCEngine.appInfo().getAppCtx().getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_TITLE, nameFolder);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // With no app able to handle ACTION_CREATE_DOCUMENT, show the failure toast and finish, so
        // the activity never stays open empty. A TV goes on, to copy into Downloads.
        if (activities.size() > 0 || ConfigurationHelper.isAndroidTvMode()) {
            try {

                // On a TV, resolveActivity chooses between the picker and a direct copy.
                if (ConfigurationHelper.isAndroidTvMode()) {
                    if (intent.resolveActivity(getPackageManager()) != null) { // TV
                        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE, null);
                    } else {
                        copyFileWithoutIntent();
                    }
                } else {
                    ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE, null); // Others
                }
            } catch (Exception e) {
                Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                finish();
            }
        } else {
            Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void copyFileWithoutIntent() {
        // Stays true only if no copy throws. In that case the success toast shows the target
        // directory path.
        boolean successfulSaveLog = true;
        // A null directory leaves nowhere to copy to, and the else branch below treats it as a
        // failure.
        File pathSaveLog = AppFilesHelper.getPublishDirPathDownloads();
        if (pathSaveLog != null) {
            for (String filename : AppFilesHelper.listLogs) {
                try {
                    // Each name in listLogs is copied from the engine cache directory to a file
                    // with the same name in the target directory.
                    CopyFileUtils.copyFile(new File(com.vc.utils.file.AppFilesHelper.getCachePath(), filename), new File(pathSaveLog, filename));
                } catch (Exception e) {
                    successfulSaveLog = false;
                    Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            if (successfulSaveLog) {
                Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.successful_save_log) + " " + pathSaveLog, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result is handled here. Null data means there is no destination Uri, so
        // the failure toast is shown.
        if (requestCode == REQUEST_CODE) {
            try {
                if (data != null) {
                    Uri uri = data.getData();
                    sendLogsFile(uri);
                } else {
                    Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(VCEngine.appInfo().getAppCtx(), VCEngine.appInfo().getAppCtx().getString(com.prilavel.sdk.R.string.failed_save_log), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void sendLogsFile(Uri data) throws IOException, SecurityException, AssertionError {
        // A null Uri skips the writing but still finishes, and shows no toast.
        if (data != null) {
            // The destination is opened once, and each log file is appended to this same stream in
            // listLogs order.
            OutputStream os = getContentResolver().openOutputStream(data);
            InputStream file;
            try {
                for (String fileName : AppFilesHelper.listLogs) {
                    // If a log file is missing, the FileNotFoundException stops the loop. The
                    // outer finally closes the output stream, and the caller's catch then shows
                    // the failure toast.
                    file = new FileInputStream(com.vc.utils.file.AppFilesHelper.getCachePath() + "/" + fileName);
                    try {
                        copyStream(file, os);
                    } finally {
                        // Closes each input file even when copying it fails partway through.
                        file.close();
                    }
                }
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
        finish();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file is
        // written as 1024, 1024, then 452 bytes. Neither stream is closed here, because the caller
        // owns both.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty result arrays fall through without calling finish(), so the activity stays open.
        if (permissions.length != 0 && grantResults.length != 0) {
            if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
                // A granted READ opens the picker. A denied READ finishes the activity.
                for (int i = 0; i < grantResults.length; i++) {
                    // grantResults[i] is the result for permissions[i]. Only the READ entry opens
                    // the picker or finishes, and the WRITE result changes nothing.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            openExplorer();
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        finish();
                    }
                }
            }
        }
    }
}

/*
 * Starts a screen that saves log files to public storage, and finds or makes the app-named folder
 * under public Downloads. The log list reaches that screen only through the static listLogs,
 * because the intent carries no extras, so the field must be set before the activity starts.
 */
package com.prilavel.sdk.utils;

import android.content.Intent;
import android.os.Environment;

import com.prilavel.sdk.gui.activities.SaveLogFilePublicDirectory;
import com.vc.model.VCEngine;
import com.vc.videochat.R;

import java.io.File;

public class AppFilesHelper {
	/**
	 * Each call to copyToExternalStorageFromCache replaces this with the caller's array itself,
	 * not a copy.
	 */
	public static String[] listLogs;

	/**
	 * Returns the app-named folder under public Downloads, made when missing, or null if it can't
	 * be made.
	 */
	public static File getPublishDirPathDownloads(){
		File file;
		String publishDirPathDownloads = Environment
				.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS)
				+ File.separator
				+ VCEngine.appInfo().getAppCtx()
						.getResources().getString(R.string.app_name);
		file = new File(publishDirPathDownloads);
		// exists() comes first so an existing folder is returned without calling mkdirs().
		if (file.exists() || file.mkdirs()) {
			return file;
		} else {
			return null;
		}

	}

	public void copyToExternalStorageFromCache(final String []listLogsEx) {
		listLogs=listLogsEx;
		Intent intent = new Intent();
		intent.setClass(VCEngine.appInfo().getAppCtx(), SaveLogFilePublicDirectory.class);
		// The start comes from the application context rather than an activity, and Android
		// requires a new task for that.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VCEngine.appInfo().getAppCtx().startActivity(intent);
	}

}

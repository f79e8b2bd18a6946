/*
 * Builds a view intent that opens a local file in another app, choosing the MIME type from the
 * file suffix. A zip package is unpacked to its entry file, whose path and type are used instead.
 * createIntent returns null, after passing a message to L.dialog.showMessage, when the file is
 * missing, its type is unsupported or no installed activity can handle it.
 */
package com.prilevex.operations;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.prilevex.AppContext;
import com.prilevex.lib.L;
import com.prilevex.zip.ZipPackage;

import java.io.File;
import java.util.List;

class PreviewOperation extends Operation {

	private static final long serialVersionUID = 4698185097132670625L;

	private String filePath;
	/**
	 * Set by getFileType when the file is a package; createIntent then points the intent at this
	 * extracted entry.
	 */
	private String zipPackageEntryFilePath;

	public void setFilePath(String value) {
		filePath = value;
	}

	/**
	 * A viewer returns nothing, so there is no result to handle.
	 */
	@Override
	public void onActivityResult(Intent data, int resultCode) {
	}

	/**
	 * True when the package manager lists at least one activity that can take the intent.
	 */
	private boolean checkIfIntentIsResolvable(Intent intent) {
		PackageManager packageManager = AppContext.getApplication().getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	@Override
	protected Intent createIntent() {
		Intent intent = null;

		if ((new File(filePath)).exists() == false) {
			L.dialog.showMessage(String.format("文件%s不存在", filePath));
		} else {
			String fileType = getFileType(filePath);

			if (fileType == null) {
				L.dialog.showMessage("不支持预览文件" + filePath);
			} else {
				// Without this, the viewer would get the package itself rather than the entry the
				// type was taken from.
				String target = zipPackageEntryFilePath != null ? zipPackageEntryFilePath : filePath;
				intent = new Intent();
				intent.setDataAndType(Uri.fromFile(new File(target)), fileType);
				intent.setAction(Intent.ACTION_VIEW);
				
				if(!checkIfIntentIsResolvable(intent)){
					intent = null;
					L.dialog.showMessage("未找到应用预览" + filePath);
				}
			}
		}

		return intent;
	}

	/**
	 * Checks are case-sensitive, so photo.JPG yields null, and the htm, html and swf checks need
	 * no leading dot. A package recurses on its extracted entry, so an entry index.html gives
	 * text/html; an entry with no supported suffix, or no entry at all, gives null.
	 */
	private String getFileType(String file) {
		String type = null;
		if (file.endsWith(".pdf")) {
			type = "application/pdf";
		} else if (file.endsWith(".png") || file.endsWith(".jpg")) {
			type = "image/*";
		} else if (file.endsWith(".txt")) {
			type = "text/plain";
		} else if (file.endsWith("htm") || file.endsWith("html")) {
			type = "text/html";
		} else if (file.endsWith("swf")) {
			type = "application/x-shockwave-flash";
		} else if (ZipPackage.isPackageFile(file)) {
			ZipPackage zipPackage = new ZipPackage(file);
			File entryFile = zipPackage.extractEntryFile();
			if (entryFile != null) {
				zipPackageEntryFilePath = entryFile.getAbsolutePath();
				type = getFileType(zipPackageEntryFilePath);
			}
		}

		return type;
	}
}

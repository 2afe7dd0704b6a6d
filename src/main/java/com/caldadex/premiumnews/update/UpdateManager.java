/*
 * Runs the update flow as a chain in which each step starts the next. checkUpdate fetches the
 * server's VersionVO off the main thread; a newer version code opens a notice dialog with the
 * remark for the current language; accepting it opens a progress dialog while downloadApk copies
 * the file on a background thread; and a copy that ends without cancel or error goes to
 * installApk, which hands it to the installer through UpdateFileProvider. mHandler carries every
 * UI change from the download thread back to the main thread, and cancelUpdate is the flag both
 * threads share.
 */
package com.caldadex.premiumnews.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caldadex.premiumnews.en.CustomApplication;
import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.model.VersionVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version and offers to download and install it.
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * Bound to the main looper, so Runnables posted from the download thread run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Set by the Cancel button or by a failed download; volatile so that the download loop sees a
	 * write made on the UI thread.
	 */
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * "0" (checked at start) speaks only of a newer version; "1" (asked by the user) also says the
	 * app is current.
	 */
	public void checkUpdate(final String checkType) {
		new AsyncTask<Void, Void, VersionVO>() {
			@Override
			protected VersionVO doInBackground(Void... params) {
				return NoticeNet.checkVersion();
			}

			@Override
			protected void onPostExecute(VersionVO version) {
				// A null version shows nothing in either mode. With server code 5 and installed
				// code 5, a user check ("1") shows the no-update toast and a start check stays
				// silent.
				if (version != null && version.getVersionCode() > getVersionCode()) {
					showNoticeDialog(version);
				} else if (version != null && "1".equals(checkType)) {
					Toast.makeText(mContext, R.string.software_update_no, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Gives 0 when the package info can't be read, so any server version above 0 then
			// counts as newer.
			return 0;
		}
	}

	private void showNoticeDialog(final VersionVO version) {
		String remark;
		// A language other than sc or tc gets the English remark.
		switch (CustomApplication.Current_Language) {
		case "sc":
			remark = version.getRemarkSc();
			break;
		case "tc":
			remark = version.getRemarkTc();
			break;
		default:
			remark = version.getRemarkEn();
			break;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.software_update_title).setMessage(remark)
				.setPositiveButton(R.string.software_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(version.getUrl());
					}
				}).setNegativeButton(R.string.software_update_later, null).show();
	}

	private void showDownloadDialog(String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.software_updating).setView(view)
				.setNegativeButton(R.string.software_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		// The download starts as soon as the dialog is shown; the dialog's Cancel only sets the
		// flag that the loop checks.
		downloadApk(url);
	}

	/**
	 * Downloads into the app's files, showing the progress, then starts the install.
	 */
	private void downloadApk(final String url) {
		// The file takes the URL's last path segment as its name, and installApk later puts that
		// same name into the content URI.
		final File apkFile = new File(mContext.getFilesDir(), Uri.parse(url).getLastPathSegment());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int count = 0;
					int read;
					// The flag is checked before each read, so after a cancel the loop stops
					// before the next read and keeps only the bytes already written.
					while (!cancelUpdate && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						count += read;
						// Percent done, for example 2,048,000 of 4,096,000 bytes gives 50. The
						// long multiply avoids int overflow past about 21 MB, and an unknown
						// length (-1) keeps the bar at 0.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// Posted because the ProgressBar may be touched only on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					connection.disconnect();
				} catch (Exception e) {
					Log.d("UpdateManager", "download failed: " + e.getMessage());
					// A failure is treated like a cancel, so a partial file is never passed to the
					// installer.
					cancelUpdate = true;
				}
				// Runs after success, cancel and failure alike, so the dialog always closes.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDownloadDialog.dismiss();
						if (!cancelUpdate) {
							installApk(apkFile);
						}
					}
				});
			}
		}.start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The name is encoded here and decoded again by getLastPathSegment in UpdateFileProvider,
		// which looks it up in the same files directory.
		Uri uri = Uri.parse("content://" + UpdateFileProvider.AUTHORITY + "/" + Uri.encode(apkFile.getName()));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a context that isn't an Activity start the installer, and the read grant
		// lets the installer open this URI through the provider.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}

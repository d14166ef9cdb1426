/*
 * Downloads the app's installation package and hands it to the system installer, while a WebView
 * shows a download page. onCreate builds the handler and then starts download. Its worker thread
 * streams the file to external storage and posts progress, completion or error messages. The
 * handler, created on the main thread, applies those messages to the progress bar and text, the
 * installer intent or a toast.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.transporter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadActivity extends Activity{

	/**
	 * Message codes shared by the download thread and MyHandler.
	 */
	private static final int MESSAGE_DOWNLOAD_PROGRESS_ACTION = 1;
	private static final int MESSAGE_DOWNLOAD_COMPLETE_ACTION = 2;
	private static final int MESSAGE_DOWNLOAD_ERROR_ACTION = 3;

	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_apk_download);
		// Built here on the main thread, so its messages run on the main thread where views may be
		// touched; it must exist before download starts posting.
		myHandler = new MyHandler(this);
		
		((WebView)findViewById(R.id.apk_download_web)).getSettings().setJavaScriptEnabled(true);
		((WebView)findViewById(R.id.apk_download_web)).loadUrl("http://www.app-host.example:8080/transporter/AppDownLoad.jsp");
		
		download();
	}

	/**
	 * Handles the download thread's messages on the main thread: arg1 is the bytes received and
	 * arg2 the total, the complete message carries the written file.
	 */
	private static class MyHandler extends Handler {

		/**
		 * Activity whose views and context the messages are applied to.
		 */
		ApkDownloadActivity apkDownloadActivity;

		public MyHandler(ApkDownloadActivity apkDownloadActivity) {
			this.apkDownloadActivity = apkDownloadActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The percentage multiplies before dividing, in integer math; for example 512000
				// of 2048000 bytes gives 51200000 / 2048000 = 25, shown as 25%.
				case MESSAGE_DOWNLOAD_PROGRESS_ACTION:
					((ProgressBar) apkDownloadActivity.findViewById(R.id.apk_download_bar_progress)).setMax(msg.arg2);
					((ProgressBar) apkDownloadActivity.findViewById(R.id.apk_download_bar_progress)).setProgress(msg.arg1);
					((TextView) apkDownloadActivity.findViewById(R.id.apk_download_text_progress)).setText(msg.arg1 * 100 / msg.arg2 + "%");
					break;
				case MESSAGE_DOWNLOAD_COMPLETE_ACTION:
					// 交给系统安装
					apkDownloadActivity.startActivity(new Intent(Intent.ACTION_VIEW)
							.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive"));
					break;
				case MESSAGE_DOWNLOAD_ERROR_ACTION:
					Toast.makeText(apkDownloadActivity, R.string.warn_network_error, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 在后台线程中下载新版本安装包，写入存储后交给系统安装
	 */
	private void download() {
		// Runs the download off the main thread, where network access is not allowed; results
		// reach the UI only through myHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://www.app-host.example:8080/transporter/transporter.apk").openConnection();
					File apkFile = new File(Environment.getExternalStorageDirectory() + "/didihc/transporter.apk");
					// Creates the target folder if it is missing; opening the output stream would
					// fail without it.
					apkFile.getParentFile().mkdirs();
					// Both streams close at the end of this block, and the connection is
					// disconnected after them, whether or not the copy fails.
					try (InputStream inputStream = connection.getInputStream(); OutputStream outputStream = new FileOutputStream(apkFile)) {
						byte[] buffer = new byte[1024];
						int byteCount = 0, totalSize = connection.getContentLength();
						for (int size; -1 != (size = inputStream.read(buffer)); ) {
							outputStream.write(buffer, 0, size);
							byteCount += size;
							// Posts one progress message per buffer read, so a large file sends
							// many messages.
							myHandler.obtainMessage(MESSAGE_DOWNLOAD_PROGRESS_ACTION, byteCount, totalSize).sendToTarget();
						}
					} finally {
						connection.disconnect();
					}
					// Sent only after the streams have closed, so the installer gets the complete
					// file.
					myHandler.obtainMessage(MESSAGE_DOWNLOAD_COMPLETE_ACTION, apkFile).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					// Any I/O failure, from opening the connection to writing the file, ends in a
					// single error message and no install.
					myHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_ERROR_ACTION);
				}
			}
		}.start();
	}

}

/*
 * Checks the server for a newer app version and, if the user agrees, downloads it and opens the
 * package installer. checkAppUpdate stores the context and the showMsg flag on the shared
 * singleton, then posts a version request. mHandler compares the reply's versionCode with the
 * installed one, keeps downloadUrl and asks the user. The download thread then reports progress,
 * completion or failure back through the same handler, which updates the dialog or starts the
 * installer. showMsg only controls the toasts for refusals, errors and an up-to-date app; a newer
 * version is offered either way.
 */
package com.ralnevan.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevan.app.Constants;
import com.ralnevan.app.R;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.DialogMessage;
import com.ralnevan.app.vidget.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本检查：服务器版本号大于已装版本号时询问更新，下载到 Constants.BASE_URL 后打开安装。
 */
public class UpdateManager {

	/**
	 * These download messages share one switch with the HTTP result codes, so their values have to
	 * differ from HttpRequestCode.HTTPOK and HTTPERROR.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private static UpdateManager updateManager;

	private Context mContext;
	private boolean showMsg;
	private PostData postData;
	private DialogMessage dialogMessage = new DialogMessage();
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private int progress;
	private String downloadUrl;
	private File apkFile;

	/**
	 * A single instance serves every check, so a later checkAppUpdate replaces the context, flag
	 * and postData left by an earlier one.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the singleton.
	 * getUpdateManager must therefore first be called on the main thread, so that dialog and
	 * progress updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				try {
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK != json.getInt("resultCode")) {
						if (showMsg) {
							MyToast.showToast(mContext, json.getString("resultMsg"));
						}
						// This break leaves the switch from inside the try and skips the version
						// comparison.
						break;
					}
					JSONObject data = json.getJSONObject("data");
					int curVersion = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
					// For example, a server versionCode of 12 against an installed 11 offers the
					// update; 11 or lower gives at most the up-to-date toast.
					if (data.getInt("versionCode") > curVersion) {
						downloadUrl = data.getString("downloadUrl");
						showNoticeDialog(data.getString("versionName"));
					} else if (showMsg) {
						MyToast.showToast(mContext, "已经是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				if (showMsg) {
					MyToast.showToast(mContext, msg.obj.toString());
				}
				break;
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// Needed so that startActivity works when mContext is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				MyToast.showToast(mContext, "下载失败，请稍后再试");
				break;
			}
		}
	};

	public void checkAppUpdate(Context context, boolean showMsg) {
		this.mContext = context;
		this.showMsg = showMsg;
		postData = new PostData(mHandler);
		postData.postVersion();
	}

	private void showNoticeDialog(final String versionName) {
		dialogMessage.showMsgDialog(mContext, "软件版本更新", "发现新版本 " + versionName + "，是否立即更新？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogMessage.clostDialog();
						showDownloadDialog(versionName);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogMessage.clostDialog();
					}
				}, "立即更新", "以后再说");
	}

	private void showDownloadDialog(String versionName) {
		downloadDialog = new Dialog(mContext, R.style.MyDialogs);
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(v);
		downloadDialog.show();
		// The file name carries the version: versionName "2.1" gives examvip_2.1.apk after the
		// BASE_URL prefix. progress is reset so the first whole percent is reported.
		apkFile = new File(Constants.BASE_URL + "examvip_" + versionName + ".apk");
		progress = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new File(Constants.BASE_URL).mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int n;
					while ((n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						// The percentage is computed in long so that count*100 cannot overflow an
						// int on large files. For example, length 2,000,000 and count 1,024,000
						// give 51. A message goes out only when the whole percent changes. If the
						// length is unknown (0 or less), no progress is sent until the download
						// ends.
						if (length > 0 && count * 100L / length != progress) {
							progress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}
}

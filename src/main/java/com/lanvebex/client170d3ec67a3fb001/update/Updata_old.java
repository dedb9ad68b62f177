/*
 * Compares the version code held in StartInfo with the installed versionCode and, when the remote
 * one is larger, asks the user whether to update. On acceptance with external storage mounted, a
 * background thread downloads the APK into the download folder of external storage, named after
 * the app, and haveDownLoad then hands it to the package installer through ACTION_VIEW. pBar is
 * created when the download starts and cancelled on success or on any failure path; dia is kept so
 * the negative button can dismiss it.
 */
package com.lanvebex.client170d3ec67a3fb001.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.StartInfo;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新检测的升级，弹框在最前面，下载完弹框自动删除，装新的<br>
 * 
 */
public class Updata_old {
	/**
	 * Spinner shown for the whole download; created in downLoadApkFile, so haveDownLoad depends on
	 * that call having run first.
	 */
	private ProgressDialog pBar;
	private String appName;
	private Dialog dia;

	private Context activity;

	public Updata_old(Context activity) {
		this.activity = activity;
		
		// The app name from resources becomes the APK file name.
		appName = activity.getResources().getString(R.string.app_name);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdata() {
		// Any exception here is swallowed and no dialog appears.
		try {
			final String url = StartInfo.url;
			int yuancheng = StartInfo.code;
			// getVersion returns -1 on failure, which fails the check below.
			int benChang = getVersion();
			
			LogUtil.d("Updata_old", "new:"+yuancheng+"--cur:"+benChang+"--url:"+url);
			
			// Both codes must be positive and the remote one larger, e.g. installed 5 and remote 6
			// shows the dialog, while remote 0 or 5 does not.
			if (benChang > 0 && yuancheng > 0
					&& yuancheng > benChang) {

				dia = new AlertDialog.Builder(activity)
						.setTitle("版本检测")
						.setMessage("检测到有新版本，下载新版本吗？")
						.setPositiveButton("更新",
								new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Without mounted external storage no download starts.
										if (Environment
												.getExternalStorageState()
												.equals(
														Environment.MEDIA_MOUNTED)) {
											// 开始下載
											downLoadApkFile(url, appName);
										}
									}
								}).setNegativeButton("暂不更新", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dia.dismiss();

							}
						}).create();
				dia.show();
			} 
		} catch (Exception e) {
		}
	}

	/**
	 * @param urlPath
	 *            下载路径
	 * @param fileName
	 *            文件名称
	 */
	protected void downLoadApkFile(final String urlPath, final String fileName) {
		pBar = new ProgressDialog(activity);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		pBar.show();
		// 由于要下载apk文件，所以放在线程中
		new Thread() {
			@Override
			public void run() {
				HttpResponse response = null;
				try {
					// Tabs and spaces are removed from the URL before the request.
					String path = urlPath.replaceAll("\t","").replaceAll(" ", "");
					Log.v("wuxian", "downLoadApkFile.path=" + path + "|||");
					HttpClient client = new DefaultHttpClient(); // HttpClient接口是连接管理的最主要的功能接口
					HttpGet get = new HttpGet(path);
					response = client.execute(get);

					// Only status 200 writes a file; any other status falls through to cancelling
					// the dialog.
					if (response.getStatusLine().getStatusCode() == 200) {
						try {
							HttpEntity entity = response.getEntity();
							InputStream is = entity.getContent();

							if (is != null) {
								// If the download folder is absent, the FileOutputStream
								// constructor throws and the inner catch leads to the cancel
								// below.
								File file = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/download/", fileName
												+ ".apk");
								FileOutputStream fileOutputStream = new FileOutputStream(
										file);
								byte[] buf = new byte[1024];
								int ch = 0;
								// Copies in 1 KB chunks until read returns -1.
								while ((ch = is.read(buf)) > 0) {
									fileOutputStream.write(buf, 0, ch);
								}

								is.close();
								fileOutputStream.close();

								// The path is relative to the external storage root, matching how
								// haveDownLoad rebuilds the File.
								haveDownLoad("download/" + fileName + ".apk");
								// Returning here skips the cancel below, since haveDownLoad
								// already cancels the dialog.
								return;
							}
						} catch (Exception e) {

						}
					}
					// 没有下载成功（状态不是200或写文件失败），关闭进度框
					pBar.cancel();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					pBar.cancel();
				} catch (IOException e) {
					e.printStackTrace();
					pBar.cancel();
					if (response != null && response.getStatusLine().getStatusCode() == 404) {
						Looper.prepare();
						pBar.cancel();
						Looper.loop();
					}
				}

			}
		}.start();
	}

	// 关闭dialog并启动新下载程序
	protected void haveDownLoad(String appPath) {
		pBar.cancel();

		// The APK MIME type routes the file to the system installer.
		Intent i = new Intent(Intent.ACTION_VIEW);
		File root = Environment.getExternalStorageDirectory();
		File newAppFile = new File(root, appPath);

		i.setDataAndType(Uri.fromFile(newAppFile),
				"application/vnd.android.package-archive");
		activity.startActivity(i);

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public int getVersion() {
		// Stays -1 when the package info lookup fails.
		int code = -1;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			code = info.versionCode;
		} catch (Exception e) {
		}

		return code;
	}

}

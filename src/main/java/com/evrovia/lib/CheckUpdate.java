/*
 * Checks the app's key hash, then asks an update server whether a newer version exists, and ends
 * in a dialog or a callback. StartCheckUpdate stores the listener and, when the hash matches, runs
 * CheckForUpdate on a new thread. That thread shows a loading dialog, fetches a "status:message"
 * reply and picks one outcome path. All UI work is posted to the activity's UI thread. Every
 * outcome ends either by exiting the process or, after a button tap or a delay, by calling
 * CheckUpdateFinished.
 */
package com.evrovia.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Base64;

import com.lanmerix.ew6.EW6Activity;
import com.lanmerix.lib.ecNative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CheckUpdate {
	private ProgressDialog mProgressDialog;
    /**
     * Result codes from GetUpdateType; -1 covers both a failed request and any status it does not
     * recognise.
     */
    private final static int Update_Type_NoNew = 0;
	private final static int Update_Type_Normal = 1;
	private final static int Update_Type_Force = 2;
	private final static int Update_Type_NetError = -1;
	
	/**
	 * Both values are in milliseconds. mDialogDelay delays hiding the loading dialog and the
	 * finish callbacks, and mNetworkTime is used as both the connect and the read timeout.
	 */
	private static long mDialogDelay = 2000;
	private static int mNetworkTime = 5000;

	private static final String TAG = "CheckUpdate";
	private EW6Activity ew6Activity;
	
	private final static String CheckUpdateUrl = "https://dl.ew-update.example/upgrade/ew6/";

	/**
	 * Both page constants hold the same value: the update dialogs use OfficialPage, and the
	 * hash-mismatch dialog uses Official_Page.
	 */
	private final static String OfficialPage = "https://www.ew-games.example/cn/Android/EW6/";
	private final static String Official_Page = "https://www.ew-games.example/cn/Android/EW6/";
	
	/**
	 * StartCheckUpdate must set this before the worker thread starts, because the finish paths
	 * call it without a null check.
	 */
	private CheckUpdateFinishedListener mListener;
	
	public interface CheckUpdateFinishedListener{
		public void CheckUpdateFinished();
	}
	
	public CheckUpdate(EW6Activity activity) {
		this.ew6Activity = activity;
		mProgressDialog = null;
	}

	public void StartCheckUpdate(CheckUpdateFinishedListener listener) {
		mListener = listener;
		
		// 验证安装包签名是否合法
		String hashName = ew6Activity.mApkInfo.GetKeyHash();

		// On a mismatch no network check runs and the listener is never called; the dialog cannot
		// be cancelled, and its one button opens the page and exits.
		if( !hashName.equals("dOJwGPN2jf4lmu+QeQkKVZw1iK8=") ) {
			ew6Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		            AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);
		            // The dialog texts are stored Base64-encoded and decoded at runtime into
		            // Strings using the platform default charset.
		            String message = new String(Base64.decode("5oKo55qE5a6J6KOF5YyF5LiN5a6M5pW077yM6K+35LiL6L295a6M5pW05YyF".getBytes(), Base64.DEFAULT ));
		            String titile = new String(Base64.decode("5o+Q56S6".getBytes(), Base64.DEFAULT));
		            String sure = new String(Base64.decode("56Gu5a6a".getBytes(), Base64.DEFAULT));
		            builder.setTitle(titile);
		            builder.setMessage(message);
		            builder.setCancelable(false);
		            builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	ecNative.showWebsite(Official_Page);
		                	System.exit(0);
		                }
		            });

		            builder.create().show();

				}
			});
		}else{
			// The request must stay off the UI thread; FoundServer only calls CheckForUpdate on
			// this new thread.
			Thread thread = new Thread(FoundServer);
			thread.start();
		}
	}

	private Runnable FoundServer = new Runnable() {
		@Override
		public void run() {
			CheckForUpdate();
		}
	};
	
	private void CheckForUpdate() {
		int versionCode = ew6Activity.mApkInfo.getVersionCode();
		
		String msg = null;
		HttpsURLConnection urlConnection = null;
		InputStream is = null;

		int update_type = Update_Type_Normal;
		String update_msg = "发现更新";
		
		// The dialog is posted to the UI thread, so it may appear after the request has already
		// begun.
		ShowLoadingDialog();
		
		try {
			// The version code is sent as a query parameter; version 42 requests the base URL plus
			// "?versionCode=42".
			String info = "?versionCode=" + versionCode;
			
			URL url = new URL(CheckUpdateUrl + info);
			urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setConnectTimeout(mNetworkTime);
			urlConnection.setReadTimeout(mNetworkTime);
			urlConnection.connect();
			
			is = urlConnection.getInputStream();

			// Line breaks are dropped while reading, so a multi-line reply is parsed as one joined
			// string.
			msg = convertStreamToString(is);
		} catch (Exception e) {
			// Any failure leaves msg null, which the finally block turns into
			// Update_Type_NetError.
			e.printStackTrace();
		} finally {
			// Whatever the outcome, the loading dialog is hidden mDialogDelay (2000 ms) after the
			// request ends.
			HideLoadingDialog(mDialogDelay);
			
			if (msg != null) {
				// The reply format is "<status>:<message>". "foundUpdate:New maps" shows the
				// normal update dialog with "New maps". The message may hold colons itself:
				// "a:b:c" yields message "b:c". A reply with no colon keeps the default message.
				String[] msg_parse = msg.split(":", 2);
				// An unknown status falls to Update_Type_NetError; a reply of "foundUpdate" alone
				// keeps the default message.
				update_type = GetUpdateType(msg_parse[0]);
				if (msg_parse.length > 1) {
					update_msg = msg_parse[1];
				}
			}
			else {
				update_type = Update_Type_NetError;
			}
			
			switch (update_type) {
			case Update_Type_Normal:
				ShowFoundDialog(update_msg);
				break;
			case Update_Type_NoNew:
				ShowNoNewUpdateDialog();
				break;
			case Update_Type_Force:
				ShowForceDialog(update_msg);
				break;
				
			case Update_Type_NetError:
			default:
				// 网络故障时直接结束检查
				NetWorkFailed();
				break;
			}

			// These resources are released only after the outcome has been posted to the UI
			// thread.
			if (urlConnection != null) 
				urlConnection.disconnect();
		
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches the status by exact, case-sensitive text: "forceUpdate" gives 2, while "ForceUpdate"
	 * or "" gives -1.
	 */
	private int GetUpdateType(String status) 
	{
		int type = Update_Type_NetError;
		switch (status) 
		{
			case "foundUpdate":
				type = Update_Type_Normal;
				break;
			case "noNewUpdate":
				type = Update_Type_NoNew;
				break;
			case "forceUpdate":
				type = Update_Type_Force;
				break;
			case "networkFailed":
			default:
				type = Update_Type_NetError;
				break;
		}
		
		return type;
	}
	
	/**
	 * Reads to end of stream and closes the stream itself. An IOException mid-read returns
	 * whatever was read so far, and "a\nb" comes back as "ab".
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	/**
	 * The Show* wrappers exist because CheckForUpdate runs on the worker thread, and the dialogs
	 * must be built on the UI thread.
	 */
	private void ShowForceDialog(final String message) {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ForceUpdateDialog(message);
			}
		});
	}
	
	private void ShowFoundDialog(final String message) {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FoundUpdateDialog(message);
			}
		});
	}
	
	private void ShowNoNewUpdateDialog() {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoNewUpdateDialog();
			}
		});
	}
	
	/**
	 * Shows nothing; the listener fires mDialogDelay after this is posted, the same moment the
	 * loading dialog is hidden.
	 */
	private void NetWorkFailed() {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created on the UI thread, so the delayed runnable also runs there.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListener.CheckUpdateFinished();
					}
				}, mDialogDelay);
			}
		});	
	}
	
	private void ShowLoadingDialog() {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoadingDialog();
			}
		});
	}
	
	/**
	 * Cancelling is disabled and both buttons end the process, so the check never reaches the
	 * listener from here.
	 */
	private void ForceUpdateDialog(final String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);
		builder.setTitle("发现新版本");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ecNative.showWebsite(OfficialPage);
				System.exit(0);
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});

		builder.create().show();
	}

	/**
	 * Only the negative button continues the app, by dismissing and calling the listener; the
	 * positive button opens the page and exits.
	 */
	private void FoundUpdateDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);

		builder.setTitle("发现新版本");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ecNative.showWebsite(OfficialPage);
				System.exit(0);
			}
		});		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mListener.CheckUpdateFinished();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Reuses the existing dialog if one is held. When it shows the dialog, it also schedules a
	 * fallback hide after 5000 + 2000 + 1000 = 8000 ms.
	 */
	private void LoadingDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(ew6Activity);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("正在检查更新.....");
		}
		
		if( mProgressDialog.isShowing() == false ) 
		{
			mProgressDialog.show();
			HideLoadingDialog(mNetworkTime + mDialogDelay + 1000);
		}
	}
	
	private void HideLoadingDialog(final long delayMillis) {
		ew6Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							// Clearing the field makes the next LoadingDialog build a fresh
							// dialog; whichever of the two scheduled hides runs second finds
							// nothing to do.
							mProgressDialog = null;
						}
					}
				}, delayMillis);
			}
		});
	}
	
	/**
	 * Runs on the UI thread (via ShowNoNewUpdateDialog) and only calls the listener after
	 * mDialogDelay.
	 */
	private void NoNewUpdateDialog()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListener.CheckUpdateFinished();
			}
		}, mDialogDelay);
	}
}

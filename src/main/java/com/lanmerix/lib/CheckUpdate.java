/*
 * Checks the app's signing key hash, then asks an update server over HTTPS on a background thread
 * and shows a dialog that matches the reply. The no-update, cancelled and failure paths end by
 * calling the listener's CheckUpdateFinished, while the update and quit buttons exit the process.
 * StartCheckUpdate stores the listener and, on a hash mismatch, shows a blocking exit-only dialog;
 * otherwise it starts FoundServer, which runs CheckForUpdate and then RequestPurchaseType on the
 * same worker thread. Network work stays off the UI thread, and every dialog and Handler is posted
 * to it with runOnUiThread. The delayed show and hide paths share the progress dialog held in
 * mProgressDialog.
 */
package com.lanmerix.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Base64;

import com.lanmerix.ew6.EW6Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CheckUpdate {
    private EW6Activity ew6Activity;
    private ProgressDialog mProgressDialog;

    /**
     * Set by StartCheckUpdate and called on the UI thread by the no-update, cancelled-update and
     * failure paths, so it must not be null once a check starts.
     */
    private CheckUpdateFinishedListener mListener;

    private static final String CheckUpdateUrl = "https://www.game-updates.example/Games/EW6/Upgrade/official";
    private static final String OfficialPage = "https://www.game-updates.example/cn/Android/EW6/";

    /**
     * Milliseconds to wait before hiding the loading dialog, and before reporting completion on
     * the no-update and failure paths.
     */
    private static final long mDialogDelay = 2000;

    /**
     * GetUpdateType maps the server's type word to one of these codes, and any word it does not
     * know counts as a network error.
     */
    private static final int Update_Type_NetError = -1;
    private static final int Update_Type_NoNew = 0;
    private static final int Update_Type_Normal = 1;
    private static final int Update_Type_Force = 2;

    /**
     * Connect and read timeout in milliseconds; LoadingDialog also adds 3000 to it to get a
     * fallback hide delay of 8000 ms.
     */
    private static final int mNetworkTime = 5000;

    private static final String TAG = "CheckUpdate";

    public CheckUpdate(EW6Activity ew6Activity) {
        this.ew6Activity = ew6Activity;
        this.mProgressDialog = null;
    }

    public void StartCheckUpdate(CheckUpdateFinishedListener listener) {
        mListener = listener;
        // The Base64 signing-key hash must equal this constant exactly. Otherwise no request is
        // made, and the dialog's only button opens the official page and exits.
        if (!ew6Activity.mApkInfo.GetKeyHash().equals("dOJwGPN2jf4lmu+QeQkKVZw1iK8=")) {
            ew6Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);
                    String message = new String(Base64.decode("5oKo55qE5a6J6KOF5YyF5LiN5a6M5pW077yM6K+35LiL6L295a6M5pW05YyF".getBytes(), Base64.DEFAULT));
                    String title = new String(Base64.decode("5o+Q56S6".getBytes(), Base64.DEFAULT));
                    String buttonText = new String(Base64.decode("56Gu5a6a".getBytes(), Base64.DEFAULT));
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ecNative.showWebsite(OfficialPage);
                            System.exit(0);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else {
            // The HTTP request must not run on the UI thread, so the check runs on a new thread.
            Thread thread = new Thread(FoundServer);
            thread.start();
        }
    }

    /**
     * RequestPurchaseType runs on this worker thread once CheckForUpdate returns, whatever the
     * update outcome, while the dialogs it posted may still be pending on the UI thread.
     */
    private Runnable FoundServer = new Runnable() {
        @Override
        public void run() {
            // 检测更新
            CheckForUpdate();
            // 请求购买信息
            ew6Activity.RequestPurchaseType();
        }
    };

    /**
     * Sends version_code as a query parameter, reads the whole reply as one string and branches on
     * its type word; each outcome, exceptions included, leads either to a dialog or to
     * NetWorkFailed.
     */
    private void CheckForUpdate() {
        InputStream inStream = null;
        HttpsURLConnection conn = null;
        try {
            int version = ew6Activity.mApkInfo.getVersionCode();
            String param = "?version_code=" + version;
            // Posted to the UI thread, so the dialog may appear just after the request starts; it
            // is hidden mDialogDelay after the reply has been read.
            ShowLoadingDialog();
            conn = (HttpsURLConnection) (new URL(CheckUpdateUrl + param)).openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(mNetworkTime);
            conn.setReadTimeout(mNetworkTime);
            conn.connect();
            inStream = conn.getInputStream();
            String result = convertStreamToString(inStream);
            HideLoadingDialog(mDialogDelay);
            String type = "";
            String msg = "发现更新";
            int updateType = Update_Type_NetError;
            if (result != null) {
                // 响应格式为 "类型:消息"
                String[] results = result.split(":", 2);
                // The reply "type:message" is split on its first colon only, so a message may hold
                // ':' itself. A reply with no colon stays a network error, with the default msg.
                if (results.length > 1) {
                    // For example, the reply "foundUpdate:v2: fixes" gives the type foundUpdate
                    // and the message "v2: fixes".
                    type = results[0];
                    updateType = GetUpdateType(type);
                    msg = results[1];
                }
            }

            switch (updateType) {
                case Update_Type_NoNew:
                    ShowNoNewUpdateDialog();
                    break;

                case Update_Type_Normal:
                    ShowFoundDialog(msg);
                    break;

                case Update_Type_Force:
                    ShowForceDialog(msg);
                    break;

                default:
                    NetWorkFailed();
                    break;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // The loading dialog is hidden on failure as well, and NetWorkFailed then reports
            // completion after mDialogDelay, so the game goes on.
            HideLoadingDialog(mDialogDelay);
            NetWorkFailed();
        }
        finally {
            // On the normal path convertStreamToString has already closed the stream, so this
            // close only matters when an exception came earlier.
            if (conn != null) {
                conn.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The type word must match exactly, case included; "networkFailed" and any unknown word both
     * give Update_Type_NetError.
     */
    private int GetUpdateType(String type) {
        int updateType = Update_Type_NetError;
        switch (type) {
            case "noNewUpdate":
                updateType = Update_Type_NoNew;
                break;
            case "foundUpdate":
                updateType = Update_Type_Normal;
                break;
            case "forceUpdate":
                updateType = Update_Type_Force;
                break;
            case "networkFailed":
                updateType = Update_Type_NetError;
                break;
            default:
                updateType = Update_Type_NetError;
                break;
        }
        return updateType;
    }

    /**
     * Joins the lines with their line breaks removed, because readLine strips them and only an
     * empty string is appended. It closes the stream itself and, after an IOException, returns
     * whatever was read before it.
     */
    public static String convertStreamToString(InputStream is) {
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
     * The Show methods are called from the worker thread and only post the real dialog builders to
     * the UI thread, where Android views have to be created.
     */
    private void ShowForceDialog(final String msg) {
        ew6Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ForceUpdateDialog(msg);
            }
        });
    }

    private void ShowFoundDialog(final String msg) {
        ew6Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FoundUpdateDialog(msg);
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
     * No dialog is shown on failure; the listener is called after mDialogDelay, so the game
     * carries on as if there were no update.
     */
    private void NetWorkFailed() {
        ew6Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new Handler()).postDelayed(new Runnable() {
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
     * Both buttons end the process, and the update button opens the official page first; because
     * the dialog cannot be cancelled, the user cannot continue without updating.
     */
    private void ForceUpdateDialog(String msg) {
        final String tip = "发现新版本";
        final String update = "更新";
        final String quit = "退出";

        AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);
        builder.setTitle(tip);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ecNative.showWebsite(OfficialPage);
                System.exit(0);
            }
        });

        builder.setNegativeButton(quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Works like ForceUpdateDialog, except that the cancel button dismisses the dialog and returns
     * control through the listener.
     */
    private void FoundUpdateDialog(String msg) {
        final String tip = "发现新版本";
        final String update = "更新";
        final String quit = "取消";

        AlertDialog.Builder builder = new AlertDialog.Builder(ew6Activity);
        builder.setTitle(tip);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ecNative.showWebsite(OfficialPage);
                System.exit(0);
            }
        });

        builder.setNegativeButton(quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mListener.CheckUpdateFinished();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs on the UI thread and reuses mProgressDialog if it exists. Each show also schedules its
     * own hide after mNetworkTime + 3000 = 8000 ms, so the dialog closes even if the request
     * stalls past both timeouts.
     */
    private void LoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ew6Activity);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在检查更新.....");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            HideLoadingDialog(mNetworkTime + 3000);
        }
    }

    /**
     * Can be called from any thread: it posts to the UI thread and waits delay ms there. Setting
     * mProgressDialog to null makes the next LoadingDialog build a new dialog, and a later pending
     * hide that finds it null does nothing.
     */
    private void HideLoadingDialog(final long delay) {
        ew6Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * Reached on the UI thread through ShowNoNewUpdateDialog, so new Handler() binds to the main
     * looper; nothing is shown, only a delayed completion.
     */
    private void NoNewUpdateDialog() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.CheckUpdateFinished();
            }
        }, mDialogDelay);
    }

    /**
     * Callback fired on the UI thread when the game may continue after the check.
     */
    public interface CheckUpdateFinishedListener {
        public void CheckUpdateFinished();
    }
}

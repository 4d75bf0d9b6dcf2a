/*
 * Drives a horizontal 0–100 progress dialog from any thread by message passing. The constructor
 * records the instance in a static field. The static methods send messages to it with what 0
 * (show), 1 (hide) or 2 (set percent). handleMessage then makes the matching dialog call on the
 * handler's looper thread, so the constructor must run before any static call.
 */
package com.evrovia.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanmerix.ew6.EW6Activity;

public class ecProgress extends Handler {
    private EW6Activity mActivity;
    protected static int unzipFile = 86;
    /**
     * The most recently constructed instance; each new construction replaces it.
     */
    private static ecProgress mProgress;
    private ProgressDialog mProgressDialog;

    /**
     * The implicit Handler() constructor binds to the constructing thread's looper, so the dialog
     * calls run on whichever thread built this.
     */
    public ecProgress( Activity activity ) {
        mActivity = (EW6Activity) activity;
        mProgress = this;
    }

    static public void static_ShowProgress() {
        Message msg = new Message();
        msg.what = 0;
        // obj is filled even for show and hide, because handleMessage unboxes it to int for every
        // message.
        msg.obj  = 0;
        mProgress.sendMessage(msg);
    }

    static public void static_HideProgress() {
        Message msg = new Message();
        msg.what = 1;
        msg.obj  = 1;
        mProgress.sendMessage(msg);
    }

    static public void static_SetProgress(int newPercent) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj  = newPercent;
        mProgress.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgId  = msg.what;
        int nParam = (int) msg.obj;

        // Messages with any other what value are ignored.
        switch (msgId) {
            case 0: {
                ShowProgressDialog();
            }
            break;

            case 1: {
                HideProgressDialog();
            }
            break;

            case 2: {
                SetProgress(nParam);
            }
            break;
        }
    }

    private void ShowProgressDialog() {
        // The dialog is built once and reused; hiding only dismisses it, so a later show reopens
        // it with its last progress value.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void HideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void SetProgress(int newPercent) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(newPercent);
        }
    }
}

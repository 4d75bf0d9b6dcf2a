package com.evrovia.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanmerix.ew6.EW6Activity;

/**
 * Message codes: 0 shows, 1 hides, 2 sets the percentage carried in msg.obj.
 */
public class ecProgress extends Handler {
    private EW6Activity mActivity;
    protected static int unzipFile = 86;

    public ecProgress( Activity activity ) {
        // The activity must be an EW6Activity, otherwise the cast throws ClassCastException.
        mActivity = (EW6Activity) activity;
    }

    static public void static_ShowProgress() {
        Message msg = new Message();
        msg.what = 0;
        msg.obj  = 0;
    }

    static public void static_HideProgress() {
        Message msg = new Message();
        msg.what = 1;
        msg.obj  = 1;
    }

    static public void static_SetProgress(int newPercent) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj  = newPercent;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgId  = msg.what;
        // Every message needs an Integer in obj. This unboxing runs before the switch even for
        // codes 0 and 1, so a null or non-Integer obj throws.
        int nParam = (int) msg.obj;

        // Unknown codes are ignored.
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
    }

    public void HideProgressDialog() {
    }

    private void SetProgress(int newPercent) {
    }
}

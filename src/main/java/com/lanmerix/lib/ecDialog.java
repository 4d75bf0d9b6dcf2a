/*
 * Thin subclass of AlertDialog.Builder that adds nothing beyond its constructor.
 */
package com.lanmerix.lib;

import android.app.AlertDialog;
import android.content.Context;

//游戏使用的对话框
public class ecDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

/*
 * Keeps at most one ProgressDialog on screen through a shared instance. Showing a new one
 * dismisses the previous one, and because the dialog cannot be cancelled by the player, only
 * closeLoadingBar removes it.
 */
package com.ms.sdk.base.view.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogUtil {
    private static final LoadingDialogUtil instance = new LoadingDialogUtil();
    private ProgressDialog dialog;

    public static LoadingDialogUtil getInstance() {
        return instance;
    }

    public void showLoadingBar(Context context) {
        closeLoadingBar();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void closeLoadingBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

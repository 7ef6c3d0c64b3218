/*
 * Handles the login prompt's positive button by starting LoginActivity for a result, passing false
 * and the shown result's id as text.
 */
package com.zaltefen.education.scanfuture;

import android.content.DialogInterface;

import com.zaltefen.education.loginregister.LoginActivity;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final ScanFutureResultActivity activity;

    LoginDialogListener(ScanFutureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.startForResult(activity, false, String.valueOf(activity.result.getResultId()));
    }
}

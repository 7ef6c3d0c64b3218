/*
 * Closes the result screen when the login prompt's negative button is pressed, so declining to log
 * in also leaves that screen.
 */
package com.zaltefen.education.scanfuture;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
    final ScanFutureResultActivity activity;

    CancelDialogListener(ScanFutureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}

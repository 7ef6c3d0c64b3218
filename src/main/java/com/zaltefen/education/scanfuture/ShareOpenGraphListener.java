/*
 * Reports the result of a Facebook Open Graph publish from the result screen. It closes the active
 * session first. On success it shows a confirmation and sends an analytics event with value 0; on
 * an error it shows the message only when the error says the user should be told.
 */
package com.zaltefen.education.scanfuture;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.facebook.Response;
import com.facebook.Session;

class ShareOpenGraphListener implements BaseFacebookActivity.OpenGraphListener {
    final ScanFutureResultActivity activity;

    ShareOpenGraphListener(ScanFutureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Response response) {
        Session.getActiveSession().close();

        if (response.getError() == null) {
            activity.toast(activity.getString(R.string.share_complete));
            activity.sendEvent(R.string.analytic_cate_share, R.string.analytic_action_scan, R.string.analytic_labal_result, 0L);
        } else if (response.getError().shouldNotifyUser()) {
            activity.toast(response.getError().getErrorMessage());
        }
    }
}

package com.zaltefen.education.scanfuture;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Runs on every session state change. It does nothing until the session is open. Then it stops
 * listening and shares directly, or asks for publish permission first and resumes the share through
 * SharePermissionListener.
 */
class ShareStatusCallback implements Session.StatusCallback {
    final ScanFutureResultActivity activity;

    ShareStatusCallback(ScanFutureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        if(session == null || !session.isOpened()) {
            return;
        }
        session.removeCallback(this);

        if(activity.hasPublishPermission()) {
            activity.shareResultToFacebook();
        }
        else {
            activity.askPublishPermission(new SharePermissionListener(this));
        }
    }
}

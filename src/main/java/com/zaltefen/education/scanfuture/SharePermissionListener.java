/*
 * Resumes a share after the user grants publish permission by calling shareResultToFacebook on the
 * result screen that ShareStatusCallback holds.
 */
package com.zaltefen.education.scanfuture;

import com.zaltefen.global.baseclass.BaseFacebookActivity;

class SharePermissionListener implements BaseFacebookActivity.PermissionListener {
    final ShareStatusCallback owner;

    SharePermissionListener(ShareStatusCallback shareStatusCallback) {
        this.owner = shareStatusCallback;
    }

    @Override
    public void onPermissionGranted() {
        owner.activity.shareResultToFacebook();
    }
}

/* Stand-in for the Facebook Android SDK 3 class com.facebook.widget.FacebookDialog: the share dialog is the Facebook
   app's, so canPresentShareDialog answers whether that app (com.facebook.katana) is installed, and present hands it
   the share (link, name, picture, caption, description) in an ACTION_SEND intent started from the activity. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

    private static final String FACEBOOK_APP = "com.facebook.katana";

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    private final Activity activity;
    private final Bundle params;

    private FacebookDialog(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * Only checks that the Facebook app is installed and ignores the features, while the SDK also
     * checks that the app's version supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns nothing in this stub, while the SDK's present returns a PendingCall for the
     * UiLifecycleHelper.
     */
    public void present() {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP).setType("text/plain")
                .putExtras(params).putExtra(Intent.EXTRA_TEXT, params.getString("link")));
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            params.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            params.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            params.putString("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, params);
        }
    }
}

/* Stand-in for the Facebook Android SDK 3 class com.facebook.widget.FacebookDialog: the share dialog needs the Facebook
   app, which is not on this host, so canPresentShareDialog answers false and present shows nothing. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    private final Bundle params;

    private FacebookDialog(Bundle params) {
        this.params = params;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public void present() {
        Log.i("FacebookDialog", "Facebook app not installed; share not presented: " + params);
    }

    public static class ShareDialogBuilder {
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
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
            return new FacebookDialog(params);
        }
    }
}

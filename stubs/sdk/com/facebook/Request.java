/* Stand-in for the Facebook Android SDK 3 class com.facebook.Request: the Graph API is not served here, so
   executeAsync answers on the main looper with a Response whose error says so; a "me" request hands its callback an
   unsigned GraphUser (no id, no properties). */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    private final Session session;
    private final String graphPath;
    private final Bundle parameters = new Bundle();
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, String graphPath, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    callback.onCompleted(new GraphUser() {
                        @Override
                        public String getId() {
                            return null;
                        }

                        @Override
                        public Object getProperty(String propertyName) {
                            return null;
                        }
                    }, response);
                }
            }
        });
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Request request = new Request(session, "me/photos", callback);
        request.parameters.putParcelable("picture", image);
        return request;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Request request = new Request(session, "me/feed", callback);
        request.parameters.putString("message", message);
        return request;
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = new Response(Request.this,
                        new FacebookRequestError("Facebook (" + graphPath + ") is not available", true));
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}

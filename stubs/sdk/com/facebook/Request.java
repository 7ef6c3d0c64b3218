/* Stand-in for the Facebook Android SDK 3 class com.facebook.Request: executeAsync answers on the main looper as the
   Graph API does on success: a "me" request hands its callback this install's Facebook user (its id, no other
   properties); a photo upload or status update is posted under a new post id (written to the log), or refused if the
   session has no publish_actions permission. */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.UUID;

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

    public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
        return new Request(session, "me", new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    callback.onCompleted(new GraphUser() {
                        @Override
                        public String getId() {
                            return session.userId();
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

    /**
     * Returns nothing and opens no connection, unlike the SDK's executeAsync, which returns a
     * RequestAsyncTask and sends the request from a background thread; here the reply is built and
     * delivered on the main looper.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookRequestError error = null;
                if (!graphPath.equals("me") && !session.isPermissionGranted("publish_actions")) {
                    error = new FacebookRequestError("(#200) Requires extended permission: publish_actions", true);
                } else if (!graphPath.equals("me")) {
                    Log.i("Request", graphPath + " posted, id " + UUID.randomUUID().toString().replace("-", ""));
                }
                Response response = new Response(error);
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}

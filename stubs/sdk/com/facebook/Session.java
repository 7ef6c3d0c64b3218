/* Stand-in for the Facebook Android SDK 3 class com.facebook.Session: Facebook sign-in is a service not rebuilt here.
   This install has one Facebook user, its id made once and kept in SharedPreferences (as GoogleCloudMessaging keeps
   its registration id); the access token stands for that user. A session with a cached token opens at once; one
   without goes OPENING and, when the posted sign-in completes, OPENED with the token cached in SharedPreferences
   until closeAndClearTokenInformation. Requested permissions are granted. Each state change is posted to the
   session's callbacks on the main looper, as the SDK does, and each callback sees the session in the state it
   reports. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {

    private static final String CACHE = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
    private static final String TOKEN_KEY = "com.facebook.TokenCachingStrategy.Token";
    private static final String USER = "com.facebook.stand-in";
    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        List<String> permissions;
        StatusCallback callback;

        /**
         * The activity is dropped here, unlike the SDK's OpenRequest, which keeps it to start the
         * sign-in activity.
         */
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public Session(Context currentContext) {
        context = currentContext.getApplicationContext();
        accessToken = cache().getString(TOKEN_KEY, null);
        if (accessToken != null) {
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
            setActiveSession(session);
            session.openForRead(new OpenRequest(activity).setCallback(callback));
            return session;
        }
        return null;
    }

    public final void openForRead(OpenRequest openRequest) {
        if (state.isOpened() || state.isClosed()) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not in the CREATED state.");
        }
        if (openRequest != null) {
            addCallback(openRequest.callback);
            if (openRequest.permissions != null) {
                permissions.addAll(openRequest.permissions);
            }
        }
        if (accessToken != null) {
            postStateChange(SessionState.OPENED, null);
            return;
        }
        postStateChange(SessionState.OPENING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                accessToken = userId();
                cache().edit().putString(TOKEN_KEY, accessToken).commit();
                postStateChange(SessionState.OPENED, null);
            }
        });
    }

    /** This install's Facebook user id, made at the first sign-in and kept across log-outs. */
    String userId() {
        SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("userId", id).commit();
        }
        return id;
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!state.isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
        if (newPermissionsRequest.callback != null) {
            addCallback(newPermissionsRequest.callback);
        }
        permissions.addAll(newPermissionsRequest.permissions);
        postStateChange(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public boolean isPermissionGranted(String permission) {
        return accessToken != null && permissions.contains(permission);
    }

    public final void close() {
        // This always reports CLOSED, even for a session still OPENING or never opened; the SDK
        // reports CLOSED_LOGIN_FAILED when a session in CREATED or OPENING is closed.
        if (state != SessionState.CLOSED) {
            postStateChange(SessionState.CLOSED, null);
        }
    }

    public final void closeAndClearTokenInformation() {
        cache().edit().remove(TOKEN_KEY).commit();
        close();
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private void postStateChange(final SessionState newState, final Exception exception) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }
}

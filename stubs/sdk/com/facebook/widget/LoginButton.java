/* Stand-in for the Facebook Android SDK 3 widget com.facebook.widget.LoginButton: a plain Button; a click opens a new
   active Session with the read permissions set (or closes and clears the open one), reporting to the status
   callback. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions;
    private Session.StatusCallback sessionStatusCallback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getActiveSession();
                // Logs out at once, while the SDK's button by default asks the user to confirm
                // first.
                if (session != null && session.isOpened()) {
                    session.closeAndClearTokenInformation();
                    setText("Log in with Facebook");
                    return;
                }
                session = new Session(getContext());
                Session.setActiveSession(session);
                session.openForRead(new Session.OpenRequest(activity())
                        .setPermissions(readPermissions).setCallback(sessionStatusCallback));
                // The label changes as soon as opening starts, even if the login fails, while the
                // SDK's button follows the session state.
                setText("Log out");
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        sessionStatusCallback = callback;
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}

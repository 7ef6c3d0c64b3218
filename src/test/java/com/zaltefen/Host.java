/*
 * Test helpers that stand in for the device around the app under Robolectric. start() prepares a
 * fresh install: it starts the backend, gives the package a signature and an Android ID, and
 * resets the app's stored preferences. member() signs a user in, and idle()/idleUntil() let the
 * main looper and background HTTP threads make progress in real time. screen()/texts() read what a
 * screen shows, and deliver() and tap() replay how Android hands an intent or a touch to the app.
 */
package com.zaltefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.global.Storage;
import com.zaltefen.model.Account;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Android's part that Robolectric leaves to us: the backend the app talks to, and the installed app's signature. */
public class Host {

    public static void start() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package gets a fixed signature so that code reading the installed package's
        // signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405060708")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9e7d4c60");
        // Each test is a fresh install: Storage keeps the first test's preferences in a static field otherwise.
        try {
            java.lang.reflect.Field prefs = Storage.class.getDeclaredField("sharedPreferences");
            prefs.setAccessible(true);
            // The field is static, so the target object is null. This reset must come before
            // initStorage below, which runs against the cleared field.
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a renamed field, aborts setup rather than letting the
            // test run on the previous test's preferences.
            throw new IllegalStateException(e);
        }
        Storage.initStorage(app);
    }

    /** A member signed in on the backend and in the app (as a log-in leaves it); the token is in Account. */
    public static Store.User member(String email) {
        Store store = Backend.start();
        // An existing user with this email is reused, so the store's state for that email carries
        // over. Otherwise a user is registered with a fixed password and the name Test Member,
        // which LibraryTest asserts as "Test Member".
        Store.User user = store.byEmail(email) != null ? store.byEmail(email) : store.register(email, "secret12", "Test", "Member");
        // The store's login result is handed to Account, so the app's requests carry that user's
        // token.
        Account.login(store.login(user));
        return user;
    }

    /** Idles until the condition holds (HTTP answers handled), failing after 30 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles 100 ms, so 300 rounds give 30 s. The condition is checked before the
        // first idle, so a condition that already holds returns at once.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
        }
        throw new AssertionError("condition not reached within 30 s");
    }

    /** The texts of the visible, non-empty text views on the activity's screen, in screen order. */
    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** The texts of the visible, non-empty text views under the view, in screen order. */
    public static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE returns before its children are visited, so a hidden
        // container hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** Android's part for an intent to a running singleTask activity: the running one gets it (onNewIntent), no second is made. */
    public static void deliver(ActivityController<? extends Activity> running, Intent intent) throws Exception {
        // The activity's manifest entry for the intent's explicit component.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Only a singleTask activity of the same class as the running one may take the intent.
        // Anything else would start a new instance on a device, so the test fails here instead.
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || !info.name.equals(running.get().getClass().getName()))
            throw new AssertionError(intent + " would make a second " + info.name);
        running.newIntent(intent);
        // Two 100 ms rounds, for work posted by onNewIntent.
        idle(200);
    }

    /** A finger's tap on a row of a list as Android delivers it (down and up on the list), then the looper runs its click. */
    public static void tap(AbsListView list, View row) throws InterruptedException {
        // The centre of the row in the list's coordinates. For example, a row at top 200 with
        // height 100 gives y = 250.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the list sees a tap and not a
        // long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list posts its click to the looper rather than running it within the touch, so it
        // runs only during this idle.
        idle(500);
    }

    /** Lets the main looper run for the given time while background HTTP threads post their answers to it. */
    public static void idle(long millis) throws InterruptedException {
        // The time is stepped in 100 ms rounds and rounded up: 150 gives two rounds, and 0 or less
        // gives none.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The looper clock only advanced above. The real sleep gives background threads
            // wall-clock time to post their answers for the next round.
            Thread.sleep(100);
        }
    }
}

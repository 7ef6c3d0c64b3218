/*
 * Drives sign-in, registration, logout, profile, picture and address flows end to end under
 * Robolectric against the in-process Store that Backend.start returns. Each test checks both what
 * the screens show and what the Store recorded. Helpers launch screens by taking the next started
 * intent and building it, and they fill and click forms by view id. Because backend replies arrive
 * asynchronously, tests poll with Host.idleUntil instead of asserting once. home() caches one
 * HomeActivity in a field that later helpers read, so it must be called before them.
 */
package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonParser;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.MainMenuItem;
import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.education.loginregister.AisActivationPhoneNumberActivity;
import com.zaltefen.education.loginregister.ForgotPasswordActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.education.loginregister.RegisterActivity;
import com.zaltefen.education.store.user.ProfileFragment;
import com.zaltefen.global.DateManeger;
import com.zaltefen.model.Account;
import com.zaltefen.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Store store;
    /**
     * Set lazily by home(); code that reads the field directly relies on home() having run earlier
     * in the same test.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Runs before every test, so each starts with the Store from Backend.start, no saved token
        // and no active Facebook session.
        Host.start();
        store = Backend.start();
        Account.logout();
        Session.setActiveSession(null); // left open by an earlier test's sign-in screen, never destroyed
    }

    // ---- helpers

    private static final int[] LOGIN = {R.id.editText1, R.id.editText2};
    /**
     * fill pairs ids with values by index, so the value order at each call must follow this array.
     */
    private static final int[] ADDRESS = {R.id.name, R.id.address, R.id.subdistrict, R.id.district, R.id.province,
            R.id.zipcode, R.id.tel};

    private static <T extends Activity> T next(Class<T> type) {
        // Takes the next intent queued by a startActivity call; asserting its class first makes a
        // test fail at the wrong screen rather than later. setup runs the lifecycle through resume
        // so the screen is ready.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** One home screen per test, as in the app (it is a bus producer). */
    private HomeActivity home() {
        return home != null ? home : (home = Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** Whether the drawer has this menu id; clicks it if asked. */
    private static boolean drawer(HomeActivity home, int id, boolean click) {
        ListView list = (ListView) home.findViewById(R.id.menu_frame).findViewById(R.id.list1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainMenuItem && ((MainMenuItem) item).getId() == id) {
                // performItemClick needs a row view, so one is built with getView; on duplicate
                // ids only the first match counts.
                if (click) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return true;
            }
        }
        return false;
    }

    private static String drawerName(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.menu_frame).findViewById(R.id.text_profile)).getText().toString();
    }

    private static int drawerPictureWidth(HomeActivity home) {
        Drawable d = ((ImageView) home.findViewById(R.id.menu_frame).findViewById(R.id.image_course)).getDrawable();
        // 0 means no bitmap yet, so tests can poll until a picture appears.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static void fill(Activity a, int[] ids, String... values) {
        // values must have at least ids.length entries, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static void toastShown(String text) throws InterruptedException {
        // Polls because the toast follows an asynchronous backend reply.
        Host.idleUntil(() -> ShadowToast.showedToast(text));
    }

    private LoginActivity logInScreen(String resultId) {
        // Started for a result from home so the login screen can report RESULT_OK back; resultId
        // is passed through, and the registration tests check it reaches the Store.
        LoginActivity.startForResult(home(), false, resultId);
        return next(LoginActivity.class);
    }

    private RegisterActivity registerForm(String resultId, String email, String password, String confirm) {
        // button3 opens registration; the five fields then take two name values, the email, the
        // password and its confirmation.
        click(logInScreen(resultId), R.id.button3);
        RegisterActivity register = next(RegisterActivity.class);
        fill(register, new int[] {R.id.editText1, R.id.editText2, R.id.editText5, R.id.editText6, R.id.editText7},
                "Nid", "Pan", email, password, confirm);
        return register;
    }

    /** The header of the profile page (HomeActivity's case 904). */
    private static View profileHeader(HomeActivity home) throws InterruptedException {
        // Opens the profile page through the same handler the drawer uses, waits for
        // ProfileFragment in the container, then builds list row 0, the page header.
        home.handleMenuItem(new MainMenuItem(904, 0, 0));
        Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.list1);
        return list.getAdapter().getView(0, null, list);
    }

    /** A 40x40 JPEG, as the picker or the crop screen leaves it. */
    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ImageIO writes real JPEG bytes that decode to a 40-pixel-wide bitmap; the picture test
        // compares drawerPictureWidth with 40.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    // ---- jobs

    @Test
    public void logInFromTheDrawer() throws Exception {
        store.register("ann@example.com", "secret12", "Ann", "Lee");
        // Id 901 is the drawer's log-in entry while logged out; the assertions below check that
        // signing in swaps it for 905.
        drawer(home(), 901, true);
        LoginActivity login = next(LoginActivity.class);
        fill(login, LOGIN, "ann@example.com", "secret12");
        click(login, R.id.button1);
        // The login screen finishes itself only after the asynchronous reply.
        Host.idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Looking the user up by the saved token proves the app keeps a token the Store issued.
        assertEquals("ann@example.com", store.byToken(Account.getToken()).email);
        Host.idleUntil(() -> drawerName(home).equals("Ann Lee"));
        assertTrue(drawer(home, 905, false));
        assertFalse(drawer(home, 901, false));
    }

    @Test
    public void registerFromLogInWithBirthdayGenderAndScanResult() throws Exception {
        RegisterActivity register = registerForm("77", "nid@example.com", "secret12", "secret12");
        Spinner gender = (Spinner) register.findViewById(R.id.spinner1);
        // Index 2 of the gender spinner is what the Store records as F below.
        gender.setSelection(2);
        ViewGroup form = (ViewGroup) gender.getParent();
        // The birthday label is found as the view right after the spinner in the same parent.
        TextView birthday = (TextView) form.getChildAt(form.indexOfChild(gender) + 1);
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 shows as March and is stored as 03.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Short wait for the date listener to update the label.
        Host.idle(100);
        assertEquals("5 March 1990", birthday.getText().toString());
        click(register, R.id.button1);
        Host.idleUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Store.User user = store.byToken(Account.getToken());
        assertTrue(store.checkPassword(user, "secret12") && user.email.equals("nid@example.com"));
        assertEquals("1990-03-05", user.birthday);
        assertEquals("F", user.gender);
        assertEquals("77", user.resultId);
        // next asserts the phone activation screen was started after registration.
        next(AisActivationPhoneNumberActivity.class);
    }

    @Test
    public void forgotPasswordFromLogIn() throws Exception {
        store.register("bo@example.com", "secret12", "Bo", "Ek");
        click(logInScreen(null), R.id.forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        fill(forgot, new int[] {R.id.editText1}, "bo@example.com");
        click(forgot, R.id.button1);
        toastShown("An email has been sent to your address");
        // resetMails proves the Store received the request, not just that the toast appeared.
        assertTrue(store.resetMails.contains("bo@example.com"));
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        Host.member("out@example.com");
        String token = Account.getToken();
        // Waits for the profile fetch so the drawer shows the member before logging out.
        Host.idleUntil(() -> drawerName(home()).equals("Test Member"));
        profileHeader(home);
        drawer(home, 905, true);

        assertNull(Account.getToken());
        assertEquals("Guest", drawerName(home));
        assertTrue(drawer(home, 901, false));
        // The token is already null locally; the Store drops its session asynchronously, so that
        // side is polled.
        Host.idleUntil(() -> store.byToken(token) == null);
        toastShown("Logged out!");
    }

    @Test
    public void facebookSignInFromLogInAgainAfterLogOutIsTheSameAccount() throws Exception {
        LoginActivity.startForResult(home(), false, null);
        // The controller is kept so the screen can be driven through pause, stop and destroy
        // later.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        click(login.get(), R.id.loginButton);
        Host.idleUntil(login.get()::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        Store.User user = store.byToken(Account.getToken());
        // The Store keeps the active Facebook session's access token for this user.
        assertEquals(Session.getActiveSession().getAccessToken(), user.facebookToken);
        assertTrue(login.get().getProfile().isFacebookConnected());

        login.pause().stop().destroy(); // the finished screen clears its Facebook session
        Host.idleUntil(() -> drawerName(home).equals("Facebook User"));
        drawer(home, 905, true);
        LoginActivity again = logInScreen(null);
        click(again, R.id.loginButton);
        Host.idleUntil(again::isFinishing);
        // Signing in with Facebook after logout must resolve to the very same Store user object,
        // not a new registration.
        assertSame(user, store.byToken(Account.getToken()));
    }

    @Test
    public void facebookSignInFromRegisterCarriesTheScanResult() throws Exception {
        // Blank form fields: the Facebook button signs up without them.
        RegisterActivity register = registerForm("88", "", "", "");
        click(register, R.id.loginButton);
        Host.idleUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("88", store.byToken(Account.getToken()).resultId);
        next(AisActivationPhoneNumberActivity.class);
    }

    @Test
    public void profileIsFetchedOnResume() throws Exception {
        Store.User user = Host.member("pim@example.com");
        user.firstName = "Pim";
        // The address is stored as JSON in the Store and must come back through the profile fetch
        // to home.getAddress.
        user.address = new JsonParser().parse("{\"name\":\"Pim\",\"zipcode\":\"10110\"}").getAsJsonObject();
        Host.idleUntil(() -> drawerName(home()).equals("Pim Member"));
        assertEquals("10110", home.getAddress().getZip());
        assertEquals(user.email, home.getProfile().getEmail());
        // The drawer picture loads separately from the name, so it is awaited on its own.
        Host.idleUntil(() -> drawerPictureWidth(home) > 0);
        View header = profileHeader(home);
        Host.idleUntil(() -> !home.isLoading());
        header.findViewById(R.id.button1).performClick(); // no scan-future result yet: none to open
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void profilePictureIsPickedCroppedAndUploaded() throws Exception {
        Store.User user = Host.member("pic@example.com");
        Host.idleUntil(() -> drawerName(home()).equals("Test Member"));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no picture do not decode
        for (boolean picture : new boolean[] {false, true}) { // a crop that is no picture sends nothing, and the loading ends
            profileHeader(home).findViewById(R.id.image_course).performClick();
            Intent pick = shadowOf(home).getNextStartedActivity();
            // Returns the picked file; the home screen answers by starting a crop intent whose
            // EXTRA_OUTPUT names the file to fill.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("picked.jpg"))));
            Intent crop = shadowOf(home).getNextStartedActivity();
            Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The first pass writes text bytes to the crop output, the second a real JPEG.
            if (picture) jpeg(new File(output.getPath()).getName());
            else java.nio.file.Files.write(new File(output.getPath()).toPath(), "no picture".getBytes());
            shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            Host.idleUntil(() -> !home.isLoading());
        }
        // Only the second pass uploads; a matching image URL and a 40-pixel drawer bitmap confirm
        // it.
        Host.idleUntil(() -> user.image.equals(home.getProfile().getImage()) && drawerPictureWidth(home) == 40);

        // The Store keys uploads by the URL text after "/media/", which is 7 characters long.
        assertTrue(store.uploads.get(user.image.substring(user.image.indexOf("/media/") + 7)).length > 0);
    }

    @Test
    public void addressIsSavedAndReturned() throws Exception {
        Store.User user = Host.member("addr@example.com");
        AddressActivity.start(home());
        AddressActivity form = next(AddressActivity.class);
        fill(form, ADDRESS, "Pim Dee", "9 Silom Rd", "Suriyawong", "Bang Rak", "Bangkok", "10500", "0812345678");
        click(form, R.id.button_save);
        Host.idleUntil(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Bang Rak", user.address.get("district").getAsString());
        // Address.load reads the locally saved address, showing it was kept on the device as well
        // as in the Store.
        assertEquals("10500", Address.load().getZip());
        assertEquals("Suriyawong", form.getAddress().getSubDistrict());
    }

    @Test
    public void profilePageConnectsFacebookAndShowsFriendsResults() throws Exception {
        Store.User friend = store.register("friend@example.com", "secret12", "Fah", "Sai");
        friend.facebookToken = "friend-facebook";
        friend.quizResult = new JsonParser().parse("{\"code\":1,\"result_id\":5,\"personality\":{\"number\":2},"
                + "\"faculty_list\":[{\"id\":1,\"name\":\"Engineering\",\"color\":\"#3fa9f5\"}]}").getAsJsonObject();
        Store.User user = Host.member("me@example.com");
        user.quizResult = friend.quizResult;
        Host.idleUntil(() -> drawerName(home()).equals("Test Member")); // the page reads the profile
        View header = profileHeader(home);
        // Waits until the header button shows the faculty count derived from quizResult.
        Host.idleUntil(() -> ((TextView) header.findViewById(R.id.button1)).getText().toString().equals("1 คณะ >"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.loginButton).getVisibility());

        header.findViewById(R.id.loginButton).performClick();
        // Counts every other Store user with a Facebook token, which is the figure the header
        // shows.
        long friends = store.usersByEmail.values().stream().filter(u -> u != user && u.facebookToken != null).count();
        Host.idleUntil(() -> ((TextView) header.findViewById(R.id.text6)).getText().toString()
                .equals(friends + " My Friend Results"));
        assertNotNull(user.facebookToken);
        Host.idle(500);
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.list1);
        long withQuiz = store.usersByEmail.values().stream()
                .filter(u -> u != user && u.facebookToken != null && u.quizResult != null).count();
        // Rows minus header views must equal friends that have a quiz result.
        assertEquals(withQuiz, list.getAdapter().getCount() - list.getHeaderViewsCount()); // each friend once
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.container);
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // The page must fill its new header again rather than rely on the old view.
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow(); // a new view of the same page
        View again = profileHeader(home);
        Host.idleUntil(() -> ((TextView) again.findViewById(R.id.button1)).getText().toString().equals("1 คณะ >"));
    }

    // ---- rules and error paths

    @Test
    public void validatorsRefuseBadFieldsAndSendNothing() throws Exception {
        int sessions = store.sessions.size();
        LoginActivity login = logInScreen(null);
        click(login, R.id.button1);
        // Empty fields raise errors on both inputs.
        assertNotNull(error(login, R.id.editText1));
        assertNotNull(error(login, R.id.editText2));
        fill(login, LOGIN, "not-an-email", "secret12");
        ((EditText) login.findViewById(R.id.editText1)).setError(null);
        click(login, R.id.button1);
        assertNotNull(error(login, R.id.editText1));

        RegisterActivity register = registerForm(null, "mismatch@example.com", "secret12", "secret21");
        click(register, R.id.button1);
        assertNotNull(error(register, R.id.editText7));

        Store.User user = Host.member("short@example.com");
        AddressActivity.start(home());
        AddressActivity form = next(AddressActivity.class);
        // A four-digit zip code and a nine-digit phone number are refused.
        fill(form, ADDRESS, "Pim", "9 Silom Rd", "Suriyawong", "Bang Rak", "Bangkok", "1050", "081234567");
        click(form, R.id.button_save);
        assertNotNull(error(form, R.id.zipcode));
        assertNotNull(error(form, R.id.tel));

        Host.idle(500);
        // Only the session Host.member created exists, so no refused form reached the Store.
        assertEquals(sessions + 1, store.sessions.size()); // Host.member's
        assertNull(store.byEmail("mismatch@example.com"));
        assertNull(user.address);
    }

    @Test
    public void backendRefusalsShowItsMessage() throws Exception {
        // A token the Store does not know makes the profile fetch fail with the session message.
        Account.login("expired-token");
        home(); // fetches the profile on resume
        toastShown("Your session has expired. Please log in again.");
        profileHeader(home).findViewById(R.id.button1).performClick(); // no library answer: no result to show
        assertNull(shadowOf(home).getNextStartedActivity());
        Account.logout();

        store.register("taken@example.com", "secret12", "Tak", "En");
        LoginActivity login = logInScreen(null);
        fill(login, LOGIN, "taken@example.com", "wrong-password");
        click(login, R.id.button1);
        toastShown("Incorrect email or password.");
        // A refused login leaves no token saved.
        assertNull(Account.getToken());

        RegisterActivity register = registerForm(null, "taken@example.com", "secret12", "secret12");
        click(register, R.id.button1);
        toastShown("This email is already registered.");

        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        fill(forgot, new int[] {R.id.editText1}, "nobody@example.com");
        click(forgot, R.id.button1);
        toastShown("No account is registered with this email.");
        assertFalse(store.resetMails.contains("nobody@example.com"));
    }

    @Test
    public void dateStringKeepsItsDayBehindUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Moves to a zone behind UTC, where a date read at UTC midnight would show the previous
        // day; finally restores the default so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The expected text comes from a local-midnight calendar formatted with the Thai
            // locale, so the day shown must match the input.
            String day = new SimpleDateFormat("E d MMM", new Locale("th", "th")).format(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime());
            assertEquals(day, new DateManeger().generateDateString("2024-03-05"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

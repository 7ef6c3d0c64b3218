package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonParser;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.MainMenuItem;
import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.education.loginregister.AisActivationPhoneNumberActivity;
import com.zaltefen.education.loginregister.ForgotPasswordActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.education.loginregister.RegisterActivity;
import com.zaltefen.education.store.user.ProfileFragment;
import com.zaltefen.model.Account;
import com.zaltefen.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private Store store;
    private HomeActivity home;

    @Before
    public void setUp() {
        Host.start();
        store = Backend.start();
        Account.logout();
        Session.setActiveSession(null); // left open by an earlier test's sign-in screen, never destroyed
    }

    // ---- helpers

    /** The next activity the app started, built and set up. */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The test's one home screen (as in the app, one at a time: it registers a producer on the bus). */
    private HomeActivity home() {
        return home != null ? home : (home = Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** Clicks the drawer row with the given menu id; false when the drawer has no such row. */
    private static boolean drawer(HomeActivity home, int id, boolean click) {
        ListView list = (ListView) home.findViewById(R.id.list1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainMenuItem && ((MainMenuItem) item).getId() == id) {
                if (click) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return true;
            }
        }
        return false;
    }

    private static String drawerName(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.menu_frame).findViewById(R.id.text_profile)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static void toastIs(String text) throws InterruptedException {
        Host.idleUntil(() -> ShadowToast.showedToast(text));
    }

    private LoginActivity logInScreen(String resultId) {
        LoginActivity.startForResult(home(), false, resultId);
        return next(LoginActivity.class);
    }

    private RegisterActivity registerForm(String resultId, String email, String password, String confirm) {
        logInScreen(resultId).findViewById(R.id.button3).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.editText1, "Nid");
        type(register, R.id.editText2, "Pan");
        type(register, R.id.editText5, email);
        type(register, R.id.editText6, password);
        type(register, R.id.editText7, confirm);
        return register;
    }

    /** The header of the profile page that drawer item 904 shows. */
    private static View profileHeader(HomeActivity home) throws InterruptedException {
        home.handleMenuItem(new MainMenuItem(904, 0, 0));
        Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list1);
        return list.getAdapter().getView(0, null, list);
    }

    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // ---- jobs

    @Test
    public void logInFromTheDrawer() throws Exception {
        store.register("ann@example.com", "secret12", "Ann", "Lee");
        HomeActivity home = home();
        drawer(home, 901, true);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.editText1, "ann@example.com");
        type(login, R.id.editText2, "secret12");
        login.findViewById(R.id.button1).performClick();
        Host.idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ann@example.com", store.byToken(Account.getToken()).email);
        Host.idleUntil(() -> drawerName(home).equals("Ann Lee"));
        assertTrue(drawer(home, 905, false));
        assertFalse(drawer(home, 901, false));
    }

    @Test
    public void registerFromLogInWithBirthdayGenderAndScanResult() throws Exception {
        RegisterActivity register = registerForm("77", "nid@example.com", "secret12", "secret12");
        ((Spinner) register.findViewById(R.id.spinner1)).setSelection(2);
        View spinner = register.findViewById(R.id.spinner1);
        View birthday = ((ViewGroup) spinner.getParent()).getChildAt(((ViewGroup) spinner.getParent()).indexOfChild(spinner) + 1);
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals("5 March 1990", ((TextView) birthday).getText().toString());
        register.findViewById(R.id.button1).performClick();
        Host.idleUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Store.User user = store.byToken(Account.getToken());
        assertEquals("nid@example.com", user.email);
        assertTrue(store.checkPassword(user, "secret12"));
        assertEquals("1990-03-05", user.birthday);
        assertEquals("F", user.gender);
        assertEquals("77", user.resultId);
        assertEquals("Nid Pan", ((App) register.getApplication()).getProfile().getFullName());
        next(AisActivationPhoneNumberActivity.class);
    }

    @Test
    public void forgotPasswordFromLogIn() throws Exception {
        store.register("bo@example.com", "secret12", "Bo", "Ek");
        logInScreen(null).findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.editText1, "bo@example.com");
        forgot.findViewById(R.id.button1).performClick();
        toastIs("An email has been sent to your address");
        assertEquals(1, store.resetMails.stream().filter("bo@example.com"::equals).count());
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        Host.member("out@example.com");
        String token = Account.getToken();
        HomeActivity home = home();
        Host.idleUntil(() -> drawerName(home).equals("Test Member"));
        drawer(home, 905, true);

        assertNull(Account.getToken());
        assertEquals("Guest", drawerName(home));
        assertTrue(drawer(home, 901, false));
        assertFalse(drawer(home, 905, false));
        Host.idleUntil(() -> store.byToken(token) == null);
        toastIs("Logged out!");
    }

    @Test
    public void facebookSignInFromLogIn() throws Exception {
        LoginActivity login = logInScreen(null);
        login.findViewById(R.id.loginButton).performClick();
        String facebookToken = Session.getActiveSession().getAccessToken();
        Host.idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(facebookToken, store.byToken(Account.getToken()).facebookToken);
        assertTrue(((App) login.getApplication()).getProfile().isFacebookConnected());
    }

    @Test
    public void profileIsFetchedOnResume() throws Exception {
        Store.User user = Host.member("pim@example.com");
        user.firstName = "Pim";
        user.address = new JsonParser().parse("{\"name\":\"Pim\",\"zipcode\":\"10110\",\"tel\":\"0812345678\"}").getAsJsonObject();
        HomeActivity home = home();
        Host.idleUntil(() -> drawerName(home).equals("Pim Member"));
        assertEquals("10110", home.getAddress().getZip());
        assertEquals(user.email, home.getProfile().getEmail());
    }

    @Test
    public void profilePictureIsPickedCroppedAndUploaded() throws Exception {
        Store.User user = Host.member("pic@example.com");
        HomeActivity home = home();
        Host.idleUntil(() -> drawerName(home).equals("Test Member"));
        profileHeader(home).findViewById(R.id.image_course).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("picked.jpg"))));

        Intent crop = shadowOf(home).getNextStartedActivity();
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()).getName()); // the crop screen writes the square picture
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        Host.idleUntil(() -> user.image.contains("/media/upload/"));

        String name = user.image.substring(user.image.indexOf("/media/") + "/media/".length());
        assertTrue(store.uploads.get(name).length > 0);
        Host.idleUntil(() -> user.image.equals(home.getProfile().getImage()));
    }

    @Test
    public void addressIsSavedAndReturned() throws Exception {
        Store.User user = Host.member("addr@example.com");
        AddressActivity.start(home());
        AddressActivity form = next(AddressActivity.class);
        String[] values = {"Pim Dee", "9 Silom Rd", "Suriyawong", "Bang Rak", "Bangkok", "10500", "0812345678"};
        int[] ids = {R.id.name, R.id.address, R.id.subdistrict, R.id.district, R.id.province, R.id.zipcode, R.id.tel};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        form.findViewById(R.id.button_save).performClick();
        Host.idleUntil(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Bang Rak", user.address.get("district").getAsString());
        assertEquals("10500", Address.load().getZip());
        assertEquals("Suriyawong", form.getAddress().getSubDistrict());
    }

    @Test
    public void profilePageConnectsFacebookAndShowsFriendsResults() throws Exception {
        Store.User friend = store.register("friend@example.com", "secret12", "Fah", "Sai");
        friend.facebookToken = "friend-facebook";
        String quiz = "{\"code\":1,\"result_id\":5,\"personality\":{\"number\":2,\"title\":\"Thinker\"},"
                + "\"faculty_list\":[{\"id\":1,\"name\":\"Engineering\",\"color\":\"#3fa9f5\"}]}";
        friend.quizResult = new JsonParser().parse(quiz).getAsJsonObject();
        Store.User user = Host.member("me@example.com");
        user.quizResult = friend.quizResult;
        HomeActivity home = home();
        Host.idleUntil(() -> drawerName(home).equals("Test Member"));
        View header = profileHeader(home);
        Host.idleUntil(() -> header.findViewById(R.id.loginButton).getVisibility() == View.VISIBLE);
        assertEquals("1 คณะ >", ((TextView) header.findViewById(R.id.button1)).getText().toString());

        header.findViewById(R.id.loginButton).performClick();
        long friends = store.usersByEmail.values().stream().filter(u -> u != user && u.facebookToken != null).count();
        Host.idleUntil(() -> ((TextView) header.findViewById(R.id.text6)).getText().toString()
                .equals(friends + " My Friend Results"));
        assertNotNull(user.facebookToken);
        assertEquals(View.GONE, header.findViewById(R.id.loginButton).getVisibility());
    }

    @Test
    public void facebookSignInFromRegisterCarriesTheScanResult() throws Exception {
        RegisterActivity register = registerForm("88", "", "", "");
        register.findViewById(R.id.loginButton).performClick();
        Host.idleUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("88", store.byToken(Account.getToken()).resultId);
        next(AisActivationPhoneNumberActivity.class);
    }

    // ---- rules and error paths

    @Test
    public void validatorsRefuseBadFieldsAndSendNothing() throws Exception {
        int sessions = store.sessions.size();
        LoginActivity login = logInScreen(null);
        login.findViewById(R.id.button1).performClick();
        assertNotNull(error(login, R.id.editText1));
        assertNotNull(error(login, R.id.editText2));
        type(login, R.id.editText1, "not-an-email");
        type(login, R.id.editText2, "secret12");
        ((EditText) login.findViewById(R.id.editText1)).setError(null);
        login.findViewById(R.id.button1).performClick();
        assertNotNull(error(login, R.id.editText1));

        RegisterActivity register = registerForm(null, "mismatch@example.com", "secret12", "secret21");
        register.findViewById(R.id.button1).performClick();
        assertNotNull(error(register, R.id.editText7));

        Store.User user = Host.member("short@example.com");
        AddressActivity.start(home());
        AddressActivity form = next(AddressActivity.class);
        String[] values = {"Pim", "9 Silom Rd", "Suriyawong", "Bang Rak", "Bangkok", "1050", "081234567"};
        int[] ids = {R.id.name, R.id.address, R.id.subdistrict, R.id.district, R.id.province, R.id.zipcode, R.id.tel};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        form.findViewById(R.id.button_save).performClick();
        assertNotNull(error(form, R.id.zipcode));
        assertNotNull(error(form, R.id.tel));
        assertNull(error(form, R.id.name));

        Host.idle(500);
        assertEquals(sessions + 1, store.sessions.size()); // only Host.member's
        assertNull(store.byEmail("mismatch@example.com"));
        assertNull(user.address);
        assertFalse(login.isFinishing() || register.isFinishing() || form.isFinishing());
    }

    @Test
    public void backendRefusalsShowItsMessage() throws Exception {
        Account.login("expired-token");
        home(); // fetches the profile on resume
        toastIs("Your session has expired. Please log in again.");
        assertEquals("", drawerName(home()));
        Account.logout();

        store.register("taken@example.com", "secret12", "Tak", "En");
        LoginActivity login = logInScreen(null);
        type(login, R.id.editText1, "taken@example.com");
        type(login, R.id.editText2, "wrong-password");
        login.findViewById(R.id.button1).performClick();
        toastIs("Incorrect email or password.");
        assertNull(Account.getToken());
        assertFalse(login.isFinishing());

        RegisterActivity register = registerForm(null, "taken@example.com", "secret12", "secret12");
        register.findViewById(R.id.button1).performClick();
        toastIs("This email is already registered.");
        assertFalse(register.isFinishing());

        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.editText1, "nobody@example.com");
        forgot.findViewById(R.id.button1).performClick();
        toastIs("No account is registered with this email.");
        assertFalse(store.resetMails.contains("nobody@example.com"));

    }
}

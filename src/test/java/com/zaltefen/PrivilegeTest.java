/*
 * Drives the AIS privilege flow under Robolectric. A member types a mobile number on the number
 * screen. The code screen then takes the four-digit code that PrivilegeApi.codeSentTo reports for
 * that number. The message screen shows the outcome in one of its modes. Helpers build each screen
 * from the intent the app last started, so every test follows the app's own navigation.
 * Host.member sets which member the screens act for, and the checks cover both the screen text and
 * the backend's Store.User flag and profile status.
 */
package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.PrivilegeApi;
import com.zaltefen.backend.Store;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.AisActivationMessageActivity;
import com.zaltefen.education.loginregister.AisActivationMessageActivity.Mode;
import com.zaltefen.education.loginregister.AisActivationOtpActivity;
import com.zaltefen.education.loginregister.AisActivationPhoneNumberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The AIS privilege jobs: phone number, one-time code, activation message. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {

    /**
     * Counter behind newNumber. It is static and never reset in setUp, so every number made in one
     * run is distinct, even across tests.
     */
    private static int numbers;

    @Before
    public void setUp() {
        Host.start();
    }

    /** A new mobile number as the user types it: 089 and seven digits. */
    private static String newNumber() {
        // Pre-increments, so the first call gives 0890000001 and the second 0890000002; %07d pads
        // the counter to seven digits.
        return String.format("089%07d", ++numbers);
    }

    /** The number as the app sends it: 66 in place of the leading 0. */
    private static String sent(String number) {
        // Drops only the first character, so 0890000001 becomes 66890000001. codeSentTo is looked
        // up with this form, not the typed one.
        return "66" + number.substring(1);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void awaitStart() throws InterruptedException {
        // Only peeks at the queue of started activities, so the intent stays there for next to
        // take and check.
        Host.idleUntil(() -> app().peekNextStartedActivity() != null);
    }

    /** Builds the activity the app started last, checking its class. */
    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // taken once.
        Intent intent = app().getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through its lifecycle with the app's own intent, so extras put
        // in by the previous screen are seen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the drawer row whose menu id is given. */
    private static void drawer(HomeActivity home, int menuId) {
        ListView list = (ListView) home.findViewById(R.id.list1);
        // Matches on the adapter's item id rather than the position, so the test does not depend
        // on the order of the drawer rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItemId(i) == menuId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, menuId);
                return;
            }
        // Reached only when no row carries the given id.
        throw new AssertionError("no drawer item " + menuId);
    }

    /** Types into a field and taps OK, as the user does on the number and code screens. */
    private static void submit(Activity a, int field, String value) throws InterruptedException {
        // Idles the host briefly before typing, so work left pending by an earlier step has run
        // first.
        Host.idle(100);
        ((EditText) a.findViewById(field)).setText(value);
        a.findViewById(R.id.button_ok).performClick();
    }

    private static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the profile fetch, then clears any activities started during creation, so next
        // sees only what the test itself triggers.
        Host.idleUntil(() -> home.getProfile() != null);
        app().clearNextStartedActivities();
        return home;
    }

    private static AisActivationPhoneNumberActivity phoneScreen() {
        return Robolectric.buildActivity(AisActivationPhoneNumberActivity.class).setup().get();
    }

    /** Sends a number from the number screen; answers the code screen the app opens. */
    private static AisActivationOtpActivity requestCode(AisActivationPhoneNumberActivity phone, String number) throws InterruptedException {
        submit(phone, R.id.text_telephone_number, number);
        awaitStart();
        // The number screen finishes itself once it has opened the code screen.
        assertTrue(phone.isFinishing());
        return next(AisActivationOtpActivity.class);
    }

    /** The current member activates a number through the number and code screens; answers the code screen's intent. */
    private static Intent activate(String number) throws InterruptedException {
        AisActivationOtpActivity otp = requestCode(phoneScreen(), number);
        // Enters the correct code read from the backend for the sent form of the number.
        submit(otp, R.id.editText_otp, PrivilegeApi.codeSentTo(sent(number)));
        awaitStart();
        // The message screen opened by this activation is dropped; callers check only the
        // privilege flags.
        app().clearNextStartedActivities();
        // The returned intent can rebuild a code screen for the same request, which the
        // code-screen test uses to enter a used code a second time.
        return otp.getIntent();
    }

    private static JsonObject backendProfile(Store.User u) {
        return Backend.start().profile(u);
    }

    @Test
    public void drawerOpensNumberScreenWithoutProfileAndTheNumberGetsACode() throws Exception {
        Store.User u = Host.member("privilege-number@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        app().clearNextStartedActivities();
        home.setProfile(null); // as before the profile fetch has answered: then the drawer opens the number screen
        drawer(home, 908);
        AisActivationPhoneNumberActivity phone = next(AisActivationPhoneNumberActivity.class);
        assertEquals(phone.getString(R.string.verify_number_title), text(phone, R.id.text_header));

        String number = newNumber();
        submit(phone, R.id.text_telephone_number, number);
        awaitStart();
        assertTrue(phone.isFinishing());
        AisActivationOtpActivity otp = next(AisActivationOtpActivity.class);
        assertEquals(otp.getString(R.string.verify_otp_title), text(otp, R.id.text_header));
        // A four-digit code exists for the sent form of the number, yet nothing is activated until
        // it is entered.
        assertTrue(PrivilegeApi.codeSentTo(sent(number)).matches("\\d{4}"));
        assertFalse(u.privilege);
    }

    @Test
    public void rightCodeActivatesThePrivilegeAndTheDrawerThenSaysSo() throws Exception {
        Store.User u = Host.member("privilege-code@example.com");
        HomeActivity home = home();
        // Starts without the privilege, so the later true values can only come from this
        // activation.
        assertFalse(home.getProfile().getPrivilegeStatus());
        String number = newNumber();
        drawer(home, 908);
        AisActivationOtpActivity otp = requestCode(next(AisActivationPhoneNumberActivity.class), number);

        submit(otp, R.id.editText_otp, PrivilegeApi.codeSentTo(sent(number)));
        awaitStart();
        assertTrue(otp.isFinishing());
        AisActivationMessageActivity message = next(AisActivationMessageActivity.class);
        assertEquals(message.getString(R.string.verify_success_title), text(message, R.id.text_header));
        // The open home activity's profile shows the privilege without home being rebuilt.
        assertTrue(home.getProfile().getPrivilegeStatus());
        assertTrue(u.privilege);
        // The backend profile reports status 1 once activated; the refusal test expects 0 for a
        // member without it.
        assertEquals(1, backendProfile(u).get("status").getAsInt());

        drawer(home, 908); // a verified profile opens the message screen, SUBMITTED
        message = next(AisActivationMessageActivity.class);
        assertEquals(message.getString(R.string.verify_submit_title), text(message, R.id.text_header));
    }

    @Test
    public void numberScreenRefusesWrongLengthOtherNumbersAndNumbersInUse() throws Exception {
        // An owner activates this number first, so the later submit of the same number hits the
        // in-use case.
        String taken = newNumber();
        Store.User owner = Host.member("privilege-owner@example.com");
        activate(taken);
        assertTrue(owner.privilege);

        // A second member becomes current for all the refusals that follow.
        Store.User u = Host.member("privilege-refused@example.com");
        AisActivationPhoneNumberActivity phone = phoneScreen();
        EditText field = (EditText) phone.findViewById(R.id.text_telephone_number);
        submit(phone, R.id.text_telephone_number, "089123456"); // nine digits
        // A length error shows on the field itself and no request starts, so the screen is not
        // loading.
        Host.idleUntil(() -> field.getError() != null);
        assertFalse(phone.isLoading());

        submit(phone, R.id.text_telephone_number, "0212345678"); // a landline: not a mobile number
        awaitStart();
        AisActivationMessageActivity message = next(AisActivationMessageActivity.class);
        assertEquals(message.getString(R.string.verify_wrong_title), text(message, R.id.text_header));
        assertFalse(phone.isFinishing()); // stays, so the number can be corrected
        // No code was made for the landline, whose sent form is 66212345678.
        assertNull(PrivilegeApi.codeSentTo("66212345678"));

        submit(phone, R.id.text_telephone_number, taken);
        awaitStart();
        message = next(AisActivationMessageActivity.class);
        assertEquals(message.getString(R.string.verify_used_title), text(message, R.id.text_header));
        // Unlike the landline case, a number already in use closes the number screen.
        assertTrue(phone.isFinishing());
        assertFalse(u.privilege);
        assertEquals(0, backendProfile(u).get("status").getAsInt());
    }

    @Test
    public void codeScreenRefusesShortWrongAndUsedCodesAndANumberTakenMeanwhile() throws Exception {
        Store.User u = Host.member("privilege-wrong@example.com");
        String number = newNumber();
        AisActivationOtpActivity otp = requestCode(phoneScreen(), number);
        String code = PrivilegeApi.codeSentTo(sent(number));
        EditText field = (EditText) otp.findViewById(R.id.editText_otp);
        // Two digits fail on the field, as the short number did on the number screen.
        submit(otp, R.id.editText_otp, "12");
        Host.idleUntil(() -> field.getError() != null);
        assertFalse(otp.isLoading());

        // Adds one modulo 10000 and pads to four digits, so the guess always differs from the real
        // code: 0417 becomes 0418, and 9999 becomes 0000.
        submit(otp, R.id.editText_otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        awaitStart();
        // A wrong code closes the code screen and opens the wrong-code message.
        assertTrue(otp.isFinishing());
        AisActivationMessageActivity message = next(AisActivationMessageActivity.class);
        assertEquals(message.getString(R.string.verify_otp_wrong_title), text(message, R.id.text_header));
        assertFalse(u.privilege);

        // The number gets a second code, then another member activates it before this one enters the code.
        AisActivationOtpActivity late = requestCode(phoneScreen(), number);
        // codeSentTo answers the code of the latest request for the number, so the second code is
        // read here before activate requests a third.
        String lateCode = PrivilegeApi.codeSentTo(sent(number));
        // This account becomes current, so activate below takes the number for it.
        Store.User other = Host.member("privilege-first@example.com");
        Intent first = activate(number);
        String firstCode = PrivilegeApi.codeSentTo(sent(number));
        assertTrue(other.privilege);

        // Rebuilds a code screen from the intent of the request that just succeeded, so its code
        // is entered again.
        AisActivationOtpActivity again = Robolectric.buildActivity(AisActivationOtpActivity.class, first).setup().get();
        // Clears earlier toasts, so the wait below sees only the answer to this submit.
        ShadowToast.reset();
        submit(again, R.id.editText_otp, firstCode);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This code has been used already. Please request a new one.", ShadowToast.getTextOfLatestToast());
        // Errors answered by a toast keep the code screen open, unlike the wrong-code case.
        assertFalse(again.isFinishing());

        // Makes the first member current again, whose late code screen is still open.
        Host.member("privilege-wrong@example.com");
        ShadowToast.reset();
        submit(late, R.id.editText_otp, lateCode);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This phone number is already used by another account.", ShadowToast.getTextOfLatestToast());
        assertFalse(late.isFinishing());
        // The number went to the other account, so the first member never gains the privilege.
        assertFalse(u.privilege);
    }

    @Test
    public void messageScreenShowsEachModeAndOkCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows are picked by Mode ordinal and hold header, description and button text, so they
        // must follow the enum's declaration order.
        int[][] expected = {
                {R.string.verify_success_title, R.string.verify_success_desc, R.string.verify_ok},
                {R.string.verify_submit_title, R.string.verify_submit_desc, R.string.verify_ok},
                {R.string.verify_otp_wrong_title, R.string.verify_otp_wrong_desc, R.string.verify_back},
                {R.string.verify_used_title, R.string.verify_used_desc, R.string.verify_back},
                {R.string.verify_wrong_title, R.string.verify_wrong_desc, R.string.verify_back}};
        for (Mode mode : Mode.values()) {
            AisActivationMessageActivity.start(from, mode);
            AisActivationMessageActivity message = next(AisActivationMessageActivity.class);
            int[] e = expected[mode.ordinal()];
            assertEquals(mode.name(), message.getString(e[0]), text(message, R.id.text_header));
            assertEquals(mode.name(), message.getString(e[1]), text(message, R.id.text_content));
            assertEquals(mode.name(), message.getString(e[2]), text(message, R.id.button_ok));
            // OK finishes the screen in every mode, whether its label reads OK or back.
            message.findViewById(R.id.button_ok).performClick();
            assertTrue(mode.name(), message.isFinishing());
        }
    }
}

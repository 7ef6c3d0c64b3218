/*
 * Tests the cart, checkout, the payment page, promo codes and the coin store against the backend
 * started in setUp. addToCart fills a member's cart straight over HTTP with the app's own request,
 * cart() opens OrderSummary and waits until it has loaded, and pay() picks a payment method and
 * reads the outcome from PaymentWebview's paymentState field. member, next, message, answer, find,
 * browse and fetch come statically from CourseTest, and screen and texts from Host. The tall
 * screen qualifier gives the RecyclerView room to lay out every row, so getChildAt(i) reaches row
 * i.
 */
package com.zaltefen;

import static com.zaltefen.CourseTest.*;
import static com.zaltefen.Host.screen;
import static com.zaltefen.Host.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.education.payment.OrderCheckout;
import com.zaltefen.education.payment.OrderSummary;
import com.zaltefen.education.payment.PaymentPromotionWebview;
import com.zaltefen.education.payment.PaymentWebview;
import com.zaltefen.education.store.coin.CoinItemActivity;
import com.zaltefen.global.Url;
import com.zaltefen.model.Account;
import com.zaltefen.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart and payment jobs: the cart, checkout with address and payment method, the payment page, promo codes, coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class PaymentTest {

    /**
     * The backend data for this test; the tests read orders and user courses from it and call
     * markPaid.
     */
    Store store;

    @Before
    public void setUp() {
        Host.start();
        // A fresh backend per test, and on the next line no saved address, so checkout always
        // starts without one; the checkout test relies on this to get the address toast.
        store = Backend.start();
        ((App) RuntimeEnvironment.getApplication()).setAddress(null);
    }

    /** Puts courses in the member's cart with the request the app's cart path sends (Url.courseOrder). */
    static void addToCart(String... ids) throws Exception {
        // Each id is a separate request that must answer a JSON status of 200; a member must be
        // signed in first, since the member's token goes into the request.
        for (String id : ids) assertTrue(fetch(Url.courseOrder(id, Account.getToken())).contains("\"status\":200"));
    }

    static OrderSummary cart() throws Exception {
        // OrderSummary.start is called from a plain activity; the intent it starts is built, so
        // any extras it sets reach the cart screen.
        OrderSummary.start(Robolectric.setupActivity(Activity.class));
        OrderSummary a = Robolectric.buildActivity(OrderSummary.class, next()).setup().get();
        // The wait ends when either text shows up, so a cart counts as loaded whether it shows its
        // checkout text or at least one price.
        Host.idleUntil(() -> screen(a).contains("Check out") || screen(a).stream().anyMatch(t -> t.endsWith(" Baht")));
        return a;
    }

    static RecyclerView list(Activity a) {
        // The cart, checkout and coin screens each keep their rows in R.id.recycler.
        return (RecyclerView) a.findViewById(R.id.recycler);
    }

    @Test
    public void cartListsItemsAndRemovingOneUpdatesTheTotal() throws Exception {
        Store.User u = member("cart@example.com");
        addToCart("102", "103");
        OrderSummary a = cart();
        // The totals add up: the two item prices, 790 and 590, make 1,380 Baht. The 990 Baht price
        // is also checked.
        assertTrue(screen(a).toString(), screen(a).containsAll(java.util.List.of("1. Calculus for Beginners", "790 Baht", "990 Baht",
                "2. Mechanics and Motion", "590 Baht", "1,380 Baht")));
        // Child 1 is the first item row (Calculus), so child 0 is not an item; after the removal,
        // Mechanics is numbered 1.
        list(a).getChildAt(1).findViewById(R.id.item_remove_button).performClick();
        Host.idleUntil(() -> screen(a).contains("1. Mechanics and Motion"));
        assertFalse(screen(a).contains("1,380 Baht"));
        // On the backend, this user's cart order must now hold exactly one item.
        assertEquals(1, store.orders.values().stream().filter(o -> o.get("user").getAsInt() == u.id && o.get("cart").getAsBoolean())
                .findFirst().get().getAsJsonArray("items").size());
    }

    /** A removal the backend refuses (the item went from another device), then one whose reload is refused (the session ended): neither leaves the cart blocked. */
    @Test
    public void refusedRemovalOrReloadLeavesTheCartUsable() throws Exception {
        Store.User u = member("cart-refused@example.com");
        addToCart("102", "103");
        OrderSummary a = cart();
        // items is the backend's own array, so its size changes as the backend removes items; the
        // loop below relies on that.
        JsonArray items = store.orders.values().stream().filter(o -> o.get("user").getAsInt() == u.id && o.get("cart").getAsBoolean())
                .findFirst().get().getAsJsonArray("items");
        // The first item is removed behind the app's back, so the app's own removal of it is
        // refused; the toast must show and the progress dialog must close.
        fetch(Url.cartItemRemove(items.get(0).getAsJsonObject().get("id").getAsLong()));
        list(a).getChildAt(1).findViewById(R.id.item_remove_button).performClick();
        Host.idleUntil(() -> "This item is not in your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list(a).getChildAt(2).findViewById(R.id.item_remove_button).performClick();
        // This polls up to 600 × 50 ms, which is 30 s, for the backend to remove the second item.
        for (int i = 0; i < 600 && items.size() > 0; i++) Thread.sleep(50); // removed; the app has not read the answer yet
        // Dropping every session of this user makes the reload that follows the removal fail with
        // the session-expired toast, and the dialog must still close.
        store.sessions.values().removeIf(user -> user == u);
        Host.idleUntil(() -> "Your session has expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the cart to the payment page: an address first, then cash, card or bank transfer; billing answers unpaid. */
    @Test
    public void checkoutAsksForAnAddressThenPaysOnThePaymentPage() throws Exception {
        Store.User u = member("checkout@example.com");
        addToCart("105");
        cart().findViewById(R.id.checkout_button).performClick();
        // The order id is kept to check the backend's order later; 0 is the default when the extra
        // is missing.
        Intent checkout = next();
        assertEquals(OrderCheckout.class.getName(), checkout.getComponent().getClassName());
        String orderId = String.valueOf(checkout.getLongExtra(OrderCheckout.EXTRA_ORDER_ID, 0));
        OrderCheckout c = Robolectric.buildActivity(OrderCheckout.class, checkout).setup().get();
        // Five rows means the checkout list has fully loaded; the rows used below are 1 for cash
        // and 2 and 3 for the payment page methods.
        Host.idleUntil(() -> list(c).getChildCount() == 5);
        list(c).getChildAt(2).findViewById(R.id.item_image).performClick();
        assertEquals(message(R.string.toast_please_insert_address), ShadowToast.getTextOfLatestToast());
        // The edit button starts AddressActivity for a result; the test saves the address itself
        // and sends back RESULT_OK, which makes the checkout show it.
        c.findViewById(R.id.edit_account_button).performClick();
        Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), edit.getComponent().getClassName());
        // the address is saved (AddressActivity's job) and the checkout shows it
        ((App) RuntimeEnvironment.getApplication()).setAddress(
                new Address("Test Member", "1 Main Road", "Silom", "Bang Rak", "Bangkok", "10500", "0812345678"));
        shadowOf(c).receiveResult(edit, Activity.RESULT_OK, null);
        // A short idle gives the checkout time to redraw with the new address.
        Host.idle(100);
        assertTrue(screen(c).stream().anyMatch(t -> t.contains("1 Main Road")));

        // Cash opens the promotion page, not the payment page, so it is not checked through pay().
        list(c).getChildAt(1).findViewById(R.id.item_image).performClick(); // cash
        assertEquals(PaymentPromotionWebview.class.getName(), next().getComponent().getClassName());
        // While the order is unpaid, method 2 ends as FAIL and method 3 as BANKTRANFER_SUCCESS;
        // neither grants the course nor marks the order paid.
        assertEquals(PaymentState.FAIL, pay(c, 2));
        assertEquals(PaymentState.BANKTRANFER_SUCCESS, pay(c, 3));
        assertFalse(u.courses.contains("105"));
        assertFalse(store.orders.get(orderId).get("paid").getAsBoolean());

        // Once the backend marks the order paid, method 2 ends as SUCCESS; confirming the success
        // alert opens the library courses page and the course is granted.
        store.markPaid(orderId);
        assertEquals(PaymentState.SUCCESS, pay(c, 2));
        answer(message(R.string.alert_payment_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.Page.LIBRARY_COURSES, next().getSerializableExtra("EXTRA_PAGE"));
        assertTrue(u.courses.contains("105"));
    }

    /**
     * pay() maps the app's value by name, so these names must match PaymentWebview's states letter
     * for letter; a name missing here makes valueOf throw IllegalArgumentException.
     */
    enum PaymentState { NONE, SUCCESS, FAIL, BANKTRANFER_SUCCESS, COUNTER_SUCCESS }

    /** Chooses a payment method (its row), plays the payment page, and reads the outcome the app took from it. */
    static PaymentState pay(OrderCheckout c, int method) throws Exception {
        // method is the row's position in the checkout list.
        list(c).getChildAt(method).findViewById(R.id.item_image).performClick();
        PaymentWebview p = Robolectric.buildActivity(PaymentWebview.class, next()).setup().get();
        WebView web = find(p.getWindow().getDecorView(), WebView.class);
        // The wait keys on the method's path, so for method 2 it waits for a URL containing
        // "/pay/2/". String.valueOf turns a not-yet-set null URL into "null", so polling never
        // throws.
        Host.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pay/" + method + "/"));
        browse(web);
        // The state is read by reflection after browse has played the page.
        Object state = org.robolectric.util.ReflectionHelpers.getField(p, "paymentState");
        return PaymentState.valueOf(state.toString());
    }

    @Test
    public void promoCodeRedeemsItsCourseOnceAndCoinsOpen() throws Exception {
        Store.User u = member("promo@example.com");
        // HomeActivity is built for the member just made; the one-second idle lets it finish
        // loading before the drawer is used.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.idle(1000);
        // The order matters. An unknown code is refused; a good one grants course 105 and shows no
        // toast, which is why null is expected; the same member cannot reuse it; and once a second
        // member is signed in, the code reports it is used up.
        assertEquals("This code is not valid.", redeem(home, "NOPE"));
        assertNull(redeem(home, "WELCOME105"));
        assertTrue(u.courses.contains("105"));
        assertEquals("You have already used this code.", redeem(home, "WELCOME105"));
        member("promo2@example.com");
        assertEquals("This code has been used up.", redeem(home, "WELCOME105"));

        menu(home, R.string.slide_menu_coin);
        Activity coins = Robolectric.buildActivity(CoinItemActivity.class, next()).setup().get();
        // The coin screen is only opened; its list is expected to have no adapter.
        assertNull(list(coins).getAdapter());
    }

    /**
     * Only laid-out children are searched, and a row matches when any text in it equals the string
     * of the title resource. Every matching row is clicked, with its position passed as the id as
     * well.
     */
    static void menu(HomeActivity home, int title) {
        ListView menu = (ListView) home.findViewById(R.id.list1);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (texts(menu.getChildAt(i), new java.util.ArrayList<>()).contains(message(title)))
                menu.performItemClick(menu.getChildAt(i), i, i);
    }

    /** Drawer 914: types the code into the dialog and submits; answers the toast shown, or null. */
    static String redeem(HomeActivity home, String code) throws Exception {
        // The reset makes a null result mean that no toast was shown for this code.
        ShadowToast.reset();
        menu(home, R.string.slide_menu_redeem);
        // The code goes into the latest dialog's R.id.dialog_number field and is submitted with
        // the positive button.
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_number);
        field.setText(code);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle gives the backend's answer time to arrive and its toast time to show.
        Host.idle(1500);
        return ShadowToast.getTextOfLatestToast();
    }
}

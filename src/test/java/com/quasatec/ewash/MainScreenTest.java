/*
 * Exercises the main screen through the helpers of AppTestBase. Each test reaches the screen with
 * mainScreen or login, then acts through clicks, taps through the window or raw touch events. It
 * then either builds the screen that was started with next, or reads the started intent directly.
 * After each action, requests to LaundryServer are drained with waitForRequests, so the assertions
 * see replies already applied. Where a screen should return a result, the test hands it back by
 * hand with receiveResult.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.quasatec.ewash.activity.*;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    /**
     * The seeded customer's address that shows after login and on a new order; CHAOYANG is the
     * other address, picked from the address list.
     */
    private static final String HAIDIAN = "北京市海淀区中关村大街27号中关村大厦8层";
    private static final String CHAOYANG = "北京市朝阳区建国路88号SOHO现代城A座1201";

    /**
     * Takes the next started intent off the queue, so a second call sees the one after it; with
     * nothing started, getComponent is called on null.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** A finger's tap at the middle of the view, through the screen's whole window. */
    private static void tap(Activity screen, int id) {
        // Unlike click, which calls performClick on the view itself, this sends the touch to the
        // decor view, so anything laid over the view in the window gets it first.
        int[] at = new int[2];
        View view = screen.findViewById(id);
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (0, 40) sized 100 by 60 is touched at (50, 70).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = screen.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which keeps it a tap;
        // waitForRequests then drains whatever the tap started.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitForRequests();
    }

    @Test
    public void menuTogglesAndEachRowOpensItsScreenLoggedOutAndIn() {
        MainActivity main = mainScreen();
        View menu = main.findViewById(R.id.menu_frame);
        // The left title button shows the menu frame; logged out, the exit row carries the login
        // label.
        click(main, R.id.title_left_but1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("登   录", text(main, R.id.exit));
        // logged out, user info, orders, log in, the address row and the wash button open login
        for (int row : new int[]{R.id.information, R.id.left_order_record_tv, R.id.exit,
                R.id.main_address_rl, R.id.main_wash_but}) {
            // Logged out, each of these rows starts LoginActivity instead of its own screen;
            // started takes that intent off the queue, so each row is checked against a fresh one.
            click(main, row);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // Price list and about open their own screens without a login.
        click(main, R.id.left_price_record_tv);
        next(main, PriceListActivity.class);
        click(main, R.id.left_abouts_tv);
        next(main, AboutOurActivity.class);
        tap(main, R.id.title_left_but1);   // the open menu leaves the button free
        assertEquals(View.GONE, menu.getVisibility());

        // login runs the app again from the splash, so main now refers to a new MainActivity that
        // shows the seeded customer's name.
        main = login(PHONE, PASSWORD);
        assertEquals("注   销", text(main, R.id.exit));
        assertEquals("张伟", text(main, R.id.name));
        // Logged in, user info and orders open their own screens.
        click(main, R.id.information);
        next(main, UserInfoActivity.class);
        click(main, R.id.left_order_record_tv);
        next(main, OrderListActivity.class);
    }

    /**
     * Opens the service phone dialog from the menu and checks the number it shows. It confirms
     * with ok and checks that a direct ACTION_CALL with a tel: URI for that number was started,
     * e.g. tel:400-800-1234.
     */
    private static void callThroughMenu(MainActivity main, String number) {
        click(main, R.id.left_phone_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(number, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // ok has to both close the dialog and start the call.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getData().toString());
    }

    @Test
    public void servicePhoneDialogDialsTheFixedNumberLoggedOutAndInitsNumberLoggedIn() {
        MainActivity first = mainScreen();
        // Before login, the dialog shows a fixed number.
        callThroughMenu(first, "0000-00000000");
        // After login, the dialog shows the number from the seeded data instead.
        callThroughMenu(login(PHONE, PASSWORD), "400-800-1234");
        callThroughMenu(first, "400-800-1234");   // the screen that login left behind follows it too
    }

    @Test
    public void logOutAsksForConfirmThenClearsTheStoredUser() {
        MainActivity main = login(PHONE, PASSWORD);
        // Logged in, the exit row asks first, in a dialog laid out like the picture picker with
        // its camera button hidden; cancel leaves the user logged in.
        click(main, R.id.exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_get_pic_btn_start_camera).getVisibility());
        dialog.findViewById(R.id.dialog_get_pic_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ProjectApplication.save.isLogin(main));

        // The same dialog object shows again, and its select button confirms the logout.
        click(main, R.id.exit);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_get_pic_btn_select).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ProjectApplication.save.isLogin(main));
        // Reloading the stored user shows that the session id was cleared in storage, not just in
        // memory.
        ProjectApplication.save.loadUser(main);
        assertEquals("", ProjectApplication.save.sessionId);
        // After the logout, the main screen goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void bannerShowsTheServersActivitiesFromCacheToo() {
        MainActivity main = mainScreen();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_viewpage);
        // Two activities from the server give two pages and two indicator children.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Pictures are fetched in the background; waiting for a 64-pixel-wide bitmap makes
            // sure the fetched picture is set before the page is clicked.
            waitUntil(() -> page.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 64);
            // A click opens the page's activity as an ACTION_VIEW address numbered from 1, so page
            // 0 opens 1.html.
            page.performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://laundry.example:8088/api/activity/" + (i + 1) + ".html", view.getDataString());
        }
        waitUntil(() -> pager.getCurrentItem() == 1);   // it moves by itself

        // a later start fills the banner from the cache, then from the server, and still moves
        ViewPager again = (ViewPager) start(MainActivity.class).findViewById(R.id.main_activity_viewpage);
        waitUntil(() -> again.getCurrentItem() == 1);
        // For half a second of repeated draining, no reply may move the pager back to its first
        // page.
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            waitForRequests();
            assertEquals(1, again.getCurrentItem());
        }

        // without a network the next start still shows the banner from the cache
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity offline = start(MainActivity.class);
        // Two pages still appear, even though no request can get through.
        assertEquals(2, ((ViewPager) offline.findViewById(R.id.main_activity_viewpage)).getAdapter().getCount());
    }

    @Test
    public void bannerMovesOnAfterAFingerHeldItForMoreThanOneTurn() {
        ViewPager pager = (ViewPager) mainScreen().findViewById(R.id.main_activity_viewpage);
        // Waits for the first automatic turn, so the pager starts from page 1.
        waitUntil(() -> pager.getCurrentItem() == 1);
        long t = SystemClock.uptimeMillis();
        // A down with no up holds the pager for 4.5 s, longer than one turn, and the page has to
        // stay put meanwhile.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long until = System.currentTimeMillis() + 4500;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(1, pager.getCurrentItem());   // held still
        // Lifting the finger lets the turns go on; with two pages, the turn from page 1 goes back
        // to 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 4500, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> pager.getCurrentItem() == 0);   // the next turn wraps round
    }

    @Test
    public void addressRowReturnsTheChosenAddress() {
        MainActivity main = login(PHONE, PASSWORD);
        assertEquals(HAIDIAN, text(main, R.id.main_address_et));
        click(main, R.id.main_address_rl);
        // Taken before next builds the list, to keep the request intent that receiveResult needs
        // later.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        AddressListActivity list = next(main, AddressListActivity.class);
        chooseRow(list, CHAOYANG);
        click(list, R.id.address_list_sure_tv);
        // Confirming finishes the list with its result set.
        assertTrue(list.isFinishing());
        // The result goes back to main by hand: the list's code and intent are fed to main through
        // receiveResult.
        shadowOf(main).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(CHAOYANG, text(main, R.id.main_address_et));
        // The chosen address is also stored with the user, as reloading shows.
        ProjectApplication.save.loadUser(main);
        assertEquals(CHAOYANG, ProjectApplication.save.address);
    }

    /** Taps (down and up at one point) the address row showing that text. */
    private static void chooseRow(AddressListActivity list, String address) {
        // Looks only at the rows the list has laid out as children; a row the list has not laid
        // out is not found.
        ViewGroup listView = (ViewGroup) list.findViewById(R.id.address_listview);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            TextView tv = (TextView) row.findViewById(R.id.address_item_tv);
            if (tv != null && address.equals(tv.getText().toString())) {
                // The tap goes to the row's horizontal scroll view, not to the row itself.
                View sv = row.findViewById(R.id.address_horizon_sv);
                long t = SystemClock.uptimeMillis();
                // Down and up at (5, 5), 50 ms apart with no move between them, make a tap rather
                // than a scroll.
                sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
                return;
            }
        }
        // Reached only when no laid-out row shows the address.
        throw new AssertionError("no row " + address);
    }

    @Test
    public void washButtonOpensTheNewOrdersDetail() {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.main_wash_but);
        // peek leaves the intent queued, so next can still build the detail from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        String orderId = intent.getStringExtra("orderid");
        // New order ids begin with E.
        assertTrue(orderId, orderId.startsWith("E"));
        assertEquals(orderId, text(detail, R.id.order_number_tv));
        assertEquals("已下单", text(detail, R.id.order_state_tv));
        // The new order takes the user's current address.
        assertEquals(HAIDIAN, text(detail, R.id.order_address_tv));
    }

    @Test
    public void washBeforeTheBannersReplyStillOpensTheNewOrder() {
        login(PHONE, PASSWORD);
        // Tasks are collected instead of run, so the new screen's requests are still pending when
        // the wash button is pressed.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);   // requests go out only when let go
        MainActivity main = build(MainActivity.class, null);
        main.findViewById(R.id.main_wash_but).performClick();   // the banner's request is still under way
        // Puts the default executor back, then runs the held tasks on the thread pool, so the
        // banner's reply and the order's reply arrive in whatever order the pool gives.
        ShadowPausedAsyncTask.reset();
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitForRequests();
        // Both still take effect: the banner fills and the order detail is started.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_activity_viewpage)).getAdapter().getCount());
        assertEquals(OrderDetailActivity.class.getName(), started(main));
    }

    @Test
    public void washForANewUserWithoutAddressOpensAddAddress() {
        MainActivity main = mainScreen();
        click(main, R.id.exit);
        LoginActivity login = next(main, LoginActivity.class);
        // Registers a new user, reading the auth code from LaundryServer.lastSms for that phone.
        click(login, R.id.login_newuser_regist_but);
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.regist_phone_et, "13900000009");
        click(regist, R.id.regist_auth_code_but);
        type(regist, R.id.regist_code_et, LaundryServer.lastSms("13900000009"));
        ((CheckBox) regist.findViewById(R.id.regist_agreement_cb)).setChecked(true);
        click(regist, R.id.regist_but_rl);
        PerfectUserInfoActivity perfect = next(regist, PerfectUserInfoActivity.class);
        type(perfect, R.id.perfect_username_et, "李娜");
        type(perfect, R.id.perfect_password_et, "654321");
        // Finishing the profile leads back to main, logged in as the new user, who has no address
        // yet.
        click(perfect, R.id.perfect_regist_but);
        main = next(perfect, MainActivity.class);

        click(main, R.id.main_wash_but);
        // With no address, the wash button opens AddAddressActivity instead of placing an order.
        next(main, AddAddressActivity.class);
    }

    @Test
    public void titlesRightButtonOpensTheMessageScreen() {
        MainActivity main = mainScreen();
        click(main, R.id.title_right_but);
        MessageActivity message = next(main, MessageActivity.class);
        assertEquals("消息", text(message, R.id.title_content_tv));
        // tap sends the touch through the window, so the title's left button has to be reachable
        // there; it finishes the message screen.
        tap(message, R.id.title_left_but1);
        assertTrue(message.isFinishing());
    }
}

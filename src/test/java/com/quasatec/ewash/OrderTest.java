/*
 * Checks the order list and order detail screens against LaundryServer. Tests log in, open the
 * list through the menu's order row, read rows through the list's adapter, and act with clicks,
 * item clicks and built drag gestures. The list view wraps its own adapter with a header and
 * footer, so row positions start at 1 and counts come from the wrapped adapter. revisit builds a
 * list screen only through create, so a test can read the cached rows before the server's reply is
 * applied.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.duola.R;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.activity.OrderDetailActivity;
import com.quasatec.ewash.activity.OrderListActivity;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class OrderTest extends AppTestBase {

    /**
     * The seeded customer's main address, shown on its two newest orders and on each new order.
     */
    private static final String ZGC = "北京市海淀区中关村大街27号中关村大厦8层";

    /**
     * Each call opens a new list screen from main's menu and builds it.
     */
    private static OrderListActivity orders(MainActivity main) {
        click(main, R.id.left_order_record_tv);
        return next(main, OrderListActivity.class);
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /** Rows of the screen's own adapter, without the list's header and footer. */
    private static int count(ListView list) {
        // With no adapter set, the count is 0; otherwise the cast needs the adapter that ListView
        // wraps around the screen's own when a header or footer is added.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts of the row at list position p (the header is position 0). */
    private static String row(ListView list, int p, int... ids) {
        // getView with no view to reuse builds a new row, so reading leaves the list's children
        // alone. Each text is followed by a bar, so order gives e.g. E202410150003|2024-10-15
        // 08:40|address|state|.
        View v = list.getAdapter().getView(p, null, list);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(((TextView) v.findViewById(id)).getText()).append('|');
        return sb.toString();
    }

    private static String order(ListView list, int p) {
        return row(list, p, R.id.order_list_item_orderid_tv2, R.id.order_list_item_time_tv,
                R.id.order_list_item_address_tv, R.id.order_list_item_state_tv);
    }

    private static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is a down, the last an up, and any between them are moves. drag(v,
            // 100, 200, 300, 400, 400) gives a down at 100, moves to 200, 300 and 400, and an up
            // at 400, each 10 ms apart and all at x 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, action, 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            // Each event goes back to the pool that obtain took it from once it has been
            // dispatched.
            ev.recycle();
        }
    }

    /** Presses the call dialog's ok button; returns the number dialed. */
    private static String call(Activity screen, String okText) {
        click(screen, R.id.order_call_phone_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ok button's text shows which kind of number is called: the logistics man's or the
        // service line.
        assertEquals(okText, ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The scheme-specific part of tel:N is N, the number dialed.
        return dial.getData().getSchemeSpecificPart();
    }

    private static ActivityController<OrderListActivity> revisit(MainActivity main) {
        click(main, R.id.left_order_record_tv);
        // Built only through create, from the intent main has just started, so the screen shows
        // what it has before the rest of its lifecycle runs.
        return Robolectric.buildActivity(OrderListActivity.class, shadowOf(main).getNextStartedActivity()).create();
    }

    @Test
    public void ordersShowTheCacheAtOnceThenTheServersAndAnErrorShowsItsMessage() {
        MainActivity main = login(PHONE, PASSWORD);
        ListView list = list(orders(main), R.id.order_listview);
        // Three seeded orders, newest first, at positions 1 to 3.
        assertEquals(3, count(list));
        assertEquals("E202410150003|2024-10-15 08:40|" + ZGC + "|已取衣|", order(list, 1));
        assertEquals("E202410080002|2024-10-08 18:05|" + ZGC + "|洗涤中|", order(list, 2));
        assertEquals("E202409120001|2024-09-12 09:30|北京市朝阳区建国路88号SOHO现代城A座1201|已送衣|", order(list, 3));

        click(main, R.id.main_wash_but);   // a fourth order, which the cache does not have
        shadowOf(main).getNextStartedActivity();   // its detail, not opened here
        ActivityController<OrderListActivity> again = revisit(main);
        list = list(again.get(), R.id.order_listview);
        assertEquals(3, count(list));   // the cache, before the fetch ends
        // Starting, resuming and showing the screen lets its fetch reply be applied; the new order
        // then comes first.
        again.start().resume().visible();
        waitForRequests();
        assertEquals(4, count(list));
        assertTrue(order(list, 1), order(list, 1).endsWith("|" + ZGC + "|已下单|"));

        LaundryServer.reset();   // the server forgets the session (and the fourth order)
        OrderListActivity failed = orders(main);
        // An error reply shows its message as a toast, and the list shows the empty picture.
        assertEquals("会话过期，请重新登录", toast());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.order_list_null_img).getVisibility());
        assertEquals(4, count(list(revisit(main).get(), R.id.order_listview)));   // the cache outlives the error
        // Drains whatever request the last built screen started, so none is left under way.
        waitForRequests();
    }

    @Test
    public void pullingDownRefreshesThePageAndTheFooterLoadsTheNext() {
        MainActivity main = login(PHONE, PASSWORD);
        for (int i = 0; i < 20; i++) click(main, R.id.main_wash_but);   // 23 orders, 24 with the next
        OrderListActivity screen = orders(main);
        ListView list = list(screen, R.id.order_listview);
        // The first page holds 20 of them.
        assertEquals(20, count(list));
        // The newest row, taken before one more order is made.
        String newest = order(list, 1);

        // One more order on the server, which the list does not show until it refreshes.
        click(main, R.id.main_wash_but);
        drag(list, 100, 130, 140, 140);   // a short pull springs back without asking
        waitForRequests();
        assertEquals(newest, order(list, 1));
        // A long pull down refreshes page 1.
        drag(list, 100, 200, 300, 400, 400);
        // Measuring and laying out at the list's own size lets the opened header take its place
        // before the tap at y 30.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        drag(list, 30, 30);   // a tap on the open header is no order
        // Advances the main looper 200 ms, so work the drag posted runs before the requests are
        // drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequests();
        // The refreshed page 1 still has 20 rows, and the order made after opening is now first,
        // which moves newest to position 2.
        assertEquals(20, count(list));
        assertEquals(newest, order(list, 2));

        click(screen, R.id.xlistview_footer_content);   // page 2 goes below page 1
        // Page 2 adds the other 4 of the 24, so the oldest seeded order is last, at 24.
        assertEquals(24, count(list));
        assertEquals(newest, order(list, 2));
        assertEquals("E202409120001|2024-09-12 09:30|北京市朝阳区建国路88号SOHO现代城A座1201|已送衣|", order(list, 24));

        // Another full pull leaves only page 1 again, 20 rows.
        drag(list, 100, 200, 300, 400, 400);
        waitForRequests();
        assertEquals(20, count(list));
        assertEquals(newest, order(list, 2));
    }

    @Test
    public void userWithoutOrdersSeesTheEmptyPicture() throws Exception {
        // The new user registers by direct HTTP: first asking for a code, then registering with
        // the code that LaundryServer.lastSms returns.
        String phone = "13912345678";
        get("user/mdnValidate.json?type=regist&mdn=" + phone);
        get("user/regist.json?name=Li&passwd=654321&mdn=" + phone + "&validateCode=" + LaundryServer.lastSms(phone));
        // A user with no orders gets the empty picture and a hidden list, and, unlike the error
        // case, no toast.
        OrderListActivity screen = orders(login(phone, "654321"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_list_null_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.order_listview).getVisibility());
        assertNull(toast());
    }

    private static void get(String path) throws Exception {
        // Reads the whole reply, so each request ends before the next one; the body itself is
        // thrown away.
        try (InputStream in = new URL("http://laundry.example:8088/api/" + path).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void tappingAnOrderOpensItsDetailAndCallsTheLogisticsMan() {
        ListView list = list(orders(login(PHONE, PASSWORD)), R.id.order_listview);
        OrderListActivity screen = (OrderListActivity) list.getContext();
        // Item clicks use list positions, so position 2 is the second order, E202410080002, below
        // the header.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        OrderDetailActivity detail = next(screen, OrderDetailActivity.class);

        assertEquals("洗涤中", text(detail, R.id.order_state_tv));
        assertEquals("李师傅", text(detail, R.id.order_logistics_name_tv));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.order_logistics_comment_ratingBar)).getRating(), 0f);
        assertEquals(ZGC, text(detail, R.id.order_address_tv));
        assertEquals("E202410080002", text(detail, R.id.order_number_tv));
        ListView cloth = list(detail, R.id.order_cloth_count_list);
        // The detail's clothes list also wraps its adapter, so its rows start at position 1.
        assertEquals(5, count(cloth));
        String[] rows = {"羽绒服 1件|洗涤|", "毛衣 2件|初检|", "床单 1件|熨烫|", "牛仔裤 1件|总检|", "T恤 1件|分配格架|"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(cloth, i + 1, R.id.cloth_name_tv, R.id.cloth_state_tv));
        }
        // With a logistics man, the ok button carries the logistics label and dials his number.
        assertEquals("13911110002", call(detail, "呼叫物流"));
    }

    @Test
    public void anOrderWithoutAStateShowsNoneInTheListAndItsDetail() throws Exception {
        // Drops the state from the customer's first seeded order, which shows third in the list,
        // being the oldest.
        reseed(seed -> customer(seed).getAsJsonArray("orders").get(0).getAsJsonObject().remove("state"));
        ListView list = list(orders(login(PHONE, PASSWORD)), R.id.order_listview);
        // A missing state leaves the state text empty, and the rest of the row still shows.
        assertEquals("E202409120001|2024-09-12 09:30|北京市朝阳区建国路88号SOHO现代城A座1201||", order(list, 3));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The list's context is the list screen, which is the one that started the detail.
        OrderDetailActivity detail = next((Activity) list.getContext(), OrderDetailActivity.class);
        assertEquals("E202409120001", text(detail, R.id.order_number_tv));
        assertEquals("王师傅", text(detail, R.id.order_logistics_name_tv));
    }

    @Test
    public void anOrderWithoutLogisticsCallsTheServicePhone() {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.main_wash_but);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals("已下单", text(detail, R.id.order_state_tv));
        assertTrue(detail.findViewById(R.id.order_state_tv).isShown());
        assertTrue(detail.findViewById(R.id.order_cloth_count_tv).isShown());   // no clothes yet
        // A new order has no logistics man, so the name is empty and the ok button, with the
        // service label, dials the service number.
        assertEquals("", text(detail, R.id.order_logistics_name_tv));
        assertEquals("400-800-1234", call(detail, "呼叫客服"));
    }
}

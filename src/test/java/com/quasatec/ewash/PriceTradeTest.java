/*
 * Drives the price list and recharge screens through Robolectric against LaundryServer and checks
 * what their widgets show. The price tests read the expandable list through its adapter by flat
 * position: each group takes one position, and once it is expanded each of its children takes one
 * more. They also read the pinned group header from a private field of the activity. The recharge
 * tests go from the main screen to user info, then the recharge form, then on success the trade
 * list, whose pull header and load-more footer each add one position to its count. Assertions on a
 * server's answer come after waitForRequests.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duola.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.activity.PriceListActivity;
import com.quasatec.ewash.activity.TradeActivity;
import com.quasatec.ewash.activity.TradeListActivity;
import com.quasatec.ewash.activity.UserInfoActivity;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;
import com.quasatec.ewash.view.QQListView;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class PriceTradeTest extends AppTestBase {

    @Test
    public void priceListShowsTheCacheAtOnceThenTheServersWithChildrenHeaderAndFoot() {
        MainActivity main = mainScreen();
        // The first visit shows the server's list, and the cache read below is expected to hold
        // it, since the replace calls rename its group and foot texts.
        PriceListActivity first = priceScreen(main);
        QQListView list = first.findViewById(R.id.price_listview);
        assertEquals("上衣类", rowText(list, 0, R.id.price_group_name_tv));
        assertTrue(text(first, R.id.price_list_footview_tv).startsWith("以上价格仅供参考"));

        // an older list in the cache: it shows while the server is held, then the server's replaces it
        JsonFileUtls.saveJsonData(SaveFileType.PRICE, JsonFileUtls.readJsonData(SaveFileType.PRICE)
                .replace("上衣类", "旧上衣类").replace("以上价格", "旧价格"));
        main.findViewById(R.id.left_price_record_tv).performClick();
        PriceListActivity price;
        // Building the activity and the asserts on the renamed texts must both stay inside the
        // block; only after it exits does waitForRequests let the server's list replace them.
        synchronized (LaundryServer.class) {
            price = Robolectric.buildActivity(PriceListActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            list = price.findViewById(R.id.price_listview);
            assertEquals("旧上衣类", rowText(list, 0, R.id.price_group_name_tv));
            assertTrue(text(price, R.id.price_list_footview_tv).startsWith("旧价格"));
        }
        waitForRequests();
        assertEquals("上衣类", rowText(list, 0, R.id.price_group_name_tv));
        assertTrue(text(price, R.id.price_list_footview_tv).startsWith("以上价格"));

        // The field is read by name, so renaming it in PriceListActivity breaks this test when it
        // runs rather than when it compiles.
        View header = ReflectionHelpers.getField(price, "expand_header_view");
        assertEquals(View.GONE, header.getVisibility());
        // Position 0 is the first group; expanding it puts its four children at positions 1 to 4
        // and shows the pinned header with that group's name.
        clickRow(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("衬衫", rowText(list, 1, R.id.price_child_name_tv));
        assertEquals("8.0元/件", rowText(list, 1, R.id.price_child_price_tv));
        assertEquals("毛衣", rowText(list, 3, R.id.price_child_name_tv));
        // A price range shows low and high joined by a dash, each with one decimal, where row 1
        // shows a single price.
        assertEquals("15.0-25.0元/件", rowText(list, 3, R.id.price_child_price_tv));
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("上衣类", ((TextView) header.findViewById(R.id.price_expand_name_tv)).getText().toString());

        // A second click on the same group collapses it, and with no group open the header is
        // hidden again.
        clickRow(list, 0);
        assertFalse(list.isGroupExpanded(0));
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void pinnedHeaderFollowsTheTopRowsGroupAndIsPushedUpByItsLastChild() {
        PriceListActivity price = priceScreen(mainScreen());
        QQListView list = price.findViewById(R.id.price_listview);
        // With 上衣类 open, 下装类 sits at position 5, so its children start at 6; the asserts below
        // take 8 as its last child and 9 as the next group.
        clickRow(list, 0);
        clickRow(list, 5);   // 下装类, below the four children of 上衣类
        View header = ReflectionHelpers.getField(price, "expand_header_view");
        TextView name = header.findViewById(R.id.price_expand_name_tv);

        // a short list, scrolled to a child of the second group, then its last child half gone, then past it
        scrollTo(list, 6);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("下装类", name.getText().toString());
        // With a child row flush at the list's top, the header rests at top 0.
        assertEquals(0, header.getTop());
        scrollTo(list, 8);
        // For example, with 40 px rows and a 30 px header this scrolls 25 px, so row 8 spans -25
        // to 15 and the header is pushed to -15 to 15.
        list.scrollListBy(list.getChildAt(0).getHeight() - header.getHeight() / 2);
        assertEquals(8, list.getFirstVisiblePosition());
        assertEquals("下装类", name.getText().toString());
        assertEquals(list.getChildAt(0).getBottom(), header.getBottom());
        assertTrue(header.getTop() < 0);
        scrollTo(list, 9);
        // Once the next group's own row is on top, the pinned header is hidden.
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void rechargeRefusesEmptyFieldsAndAnswersBadCards() {
        // The failing cards below leave the form open, and the checks on empty fields come before
        // any card is sent.
        TradeActivity trade = rechargeScreen(login(PHONE, PASSWORD));
        recharge(trade, "", "");
        assertEquals("请输入充值卡号", toast());
        recharge(trade, "8800000001", "");
        assertEquals("请输入充值卡密码", toast());
        recharge(trade, "8800000001", "000000");
        assertEquals("充值卡密码错误", toast());
        recharge(trade, "8800000002", "222222");
        assertEquals("充值卡已被使用", toast());
        recharge(trade, "8800000003", "333333");
        assertEquals("充值卡已过期", toast());
        // None of the failures above started another screen.
        assertNull(shadowOf(trade).getNextStartedActivity());
    }

    @Test
    public void goodCardRaisesTheBalanceAndOpensTheTradeListWithTheNewTradeFirst() {
        MainActivity main = login(PHONE, PASSWORD);
        TradeListActivity trades = rechargeWithGoodCard(main);
        // 88.5 before plus 100.0 gives the 188.5 in the toast.
        assertEquals("成功充值 100.0元, 余额188.5元", toast());
        assertNoPasswordInAddresses();   // nor the card's
        ListView list = trades.findViewById(R.id.trade_record_listview);
        assertEquals(4, list.getCount() - 2);   // the pull header and the load-more footer
        // Row 1 is the first trade, since row 0 is the pull header.
        assertEquals("充值100元", rowText(list, 1, R.id.trade_list_item_money_tv));
        assertEquals("充值卡充值", rowText(list, 1, R.id.trade_list_item_type_tv));
        // LocalDate.toString gives the ISO year-month-day form, so the row's time must start with
        // today's date.
        assertTrue(rowText(list, 1, R.id.trade_list_item_time_tv).startsWith(LocalDate.now().toString()));

        click(main, R.id.information);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("188.5元", text(info, R.id.user_info_balance_tv));
    }

    @Test
    public void tradeListLoadsTheNextPageFromItsFooterAndRefreshesWhenPulled() throws Exception {
        // Each copy of the first seeded trade gets tradeId 50110 to 50129 and a createDate on day
        // i of one month, at the same hour.
        reseed(seed -> {   // 20 older trades: 24 with the recharge, 20 a page
            JsonArray trades = customer(seed).getAsJsonArray("trades");
            for (int i = 10; i < 30; i++) {
                JsonObject trade = trades.get(0).getAsJsonObject().deepCopy();
                trade.addProperty("tradeId", 50100 + i);
                trade.addProperty("createDate", "2024-07-" + i + " 10:00");
                trades.add(trade);
            }
        });
        TradeListActivity trades = rechargeWithGoodCard(login(PHONE, PASSWORD));
        ListView list = trades.findViewById(R.id.trade_record_listview);
        assertEquals(20, list.getCount() - 2);   // the pull header and the load-more footer
        // For header and footer positions the adapter hands back the list's own views, so their
        // hints can still be read after the list changes them.
        View header = list.getAdapter().getView(0, null, list);   // the pull header, then the trades
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        TextView footerHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        TextView headerHint = header.findViewById(R.id.xlistview_header_hint_textview);

        // The footer switches to its loading text as soon as it is clicked, before the page-2
        // request ends.
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals("正在加载...", footerHint.getText().toString());
        waitForRequests();
        assertEquals("查看更多", footerHint.getText().toString());
        assertEquals(24, list.getCount() - 2);   // page 2 goes below page 1

        // Every event shares downTime t, so the list takes them as one gesture: a down 5 px above
        // the bottom, then four moves of 50 px each, 200 px in all.
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() - 5;
        for (int i = 0; i <= 4; i++) {
            touch(list, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y + 50 * i);
        }
        assertEquals("松开刷新数据", headerHint.getText().toString());
        touch(list, t, MotionEvent.ACTION_UP, y + 200);
        assertEquals("正在刷新...", headerHint.getText().toString());
        waitForRequests();
        assertEquals("下拉刷新", headerHint.getText().toString());
        // After the refresh the header collapses to height 0, and the list drops back to a first
        // page of 20 with the recharge still on top.
        assertEquals(0, header.findViewById(R.id.xlistview_header_content).getLayoutParams().height);
        assertEquals(20, list.getCount() - 2);
        assertEquals("充值100元", rowText(list, 1, R.id.trade_list_item_money_tv));
        footer.findViewById(R.id.xlistview_footer_content).performClick();   // page 2 after the refresh
        waitForRequests();
        assertEquals(24, list.getCount() - 2);
        // Row 24 is the last trade, because the header is at 0. It holds the i = 10 copy, the
        // earliest day among the copies.
        assertEquals("2024-07-10 10:00", rowText(list, 24, R.id.trade_list_item_time_tv));
    }

    private static PriceListActivity priceScreen(MainActivity main) {
        click(main, R.id.left_price_record_tv);
        return next(main, PriceListActivity.class);
    }

    /**
     * It asserts the seeded balance of 88.5, so it only fits a user who has not yet recharged in
     * this test.
     */
    private static TradeActivity rechargeScreen(MainActivity main) {
        click(main, R.id.information);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("88.5元", text(info, R.id.user_info_balance_tv));
        click(info, R.id.user_trade_but);
        return next(info, TradeActivity.class);
    }

    /**
     * The tests take card 8800000001 with password 111111 as the good card; the recharge form must
     * be finishing before the trade list it opened is returned.
     */
    private static TradeListActivity rechargeWithGoodCard(MainActivity main) {
        TradeActivity trade = rechargeScreen(main);
        recharge(trade, "8800000001", "111111");
        assertTrue(trade.isFinishing());
        return next(trade, TradeListActivity.class);
    }

    private static void recharge(TradeActivity trade, String code, String password) {
        type(trade, R.id.card_number_et, code);
        type(trade, R.id.card_password_et, password);
        click(trade, R.id.card_sure_but);
    }

    /** The row that the list shows at a flat position, as its adapter makes it. */
    private static String rowText(ListView list, int position, int id) {
        // With a null convertView, the adapter binds a row for this position whether or not it is
        // on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position) {
        // The click goes by flat position, so it counts group rows and child rows alike.
        shadowOf(list).performItemClick(position);
        waitForRequests();
    }

    /** Lays the list out 100 px high and scrolls it until the row at the flat position is on top. */
    private static void scrollTo(ListView list, int position) {
        // The exact 100 px height, kept at the current width, followed by layout, gives the rows
        // real positions to scroll against.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 100);
        // The loop takes at most 20 steps, stopping once the target row is first and flush with
        // the top.
        for (int i = 0; i < 20 && (list.getFirstVisiblePosition() != position || list.getChildAt(0).getTop() != 0); i++) {
            int offset = position - list.getFirstVisiblePosition();
            // If the target is on screen, the list scrolls by its top; otherwise it moves 50 px.
            // For example, with 6 first and 3 rows shown, target 8 gives offset 2, so the list
            // scrolls by row 2's top.
            list.scrollListBy(offset < list.getChildCount() ? list.getChildAt(offset).getTop() : 50);
        }
        // This fails if 20 steps did not bring the row to the top.
        assertEquals(position, list.getFirstVisiblePosition());
    }

    private static void touch(View view, long downTime, int action, float y) {
        // The event is built at x = 10 with no meta state, timed at the current uptime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to its pool, so it must not be used after dispatch.
        event.recycle();
    }
}

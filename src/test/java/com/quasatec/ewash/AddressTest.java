/*
 * Exercises the address list and add screens with a fixed device location and a geocoder that
 * names every point HERE. The logged-in account's saved addresses come from the test server; the
 * tests read rows from the list view's children, tap or swipe them with synthetic touches, confirm
 * through the result intent handed back to the main screen, and check the new order and the cache
 * file the list leaves. The expected orders put the current location first, then the most recently
 * chosen address.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.quasatec.ewash.activity.AddAddressActivity;
import com.quasatec.ewash.activity.AddressListActivity;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.bean.AddressListBean;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@Config(shadows = AddressTest.OneAddressGeocoder.class)
public class AddressTest extends AppTestBase {

    /**
     * The geocoded location and the two addresses saved for the logged-in account, in the order
     * the list first shows them.
     */
    static final String HERE = "北京市东城区王府井大街1号";
    static final String ZGC = "北京市海淀区中关村大街27号中关村大厦8层";
    static final String SOHO = "北京市朝阳区建国路88号SOHO现代城A座1201";

    /** The platform's geocoder naming every place HERE (Robolectric's answers per instance only). */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so callers that check isPresent go on to geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the limit: any point gives one address whose first line
            // is HERE.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, HERE);
            return Collections.singletonList(address);
        }
    }

    /** The device's last known location, read by the location stand-in when the app starts. */
    @Before
    public void placeDevice() {
        // The exact point does not change the geocoder's answer; it only has to differ from SOHO's
        // stored place checked later.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9139);
        here.setLongitude(116.4109);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static AddressListActivity openList(MainActivity main) {
        click(main, R.id.main_address_rl);
        return next(main, AddressListActivity.class);
    }

    private static List<View> rowViews(Activity screen) {
        ListView list = screen.findViewById(R.id.address_listview);
        // Runs pending main-looper tasks first so the list reflects the latest data before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Keeps only children holding the address text view, skipping any other views the list
            // holds.
            if (row.findViewById(R.id.address_item_tv) != null) rows.add(row);
        }
        return rows;
    }

    private static List<String> rows(Activity screen) {
        return rowViews(screen).stream().map(row -> ((TextView) row.findViewById(R.id.address_item_tv))
                .getText().toString()).collect(Collectors.toList());
    }

    /** A finger put down at fromX and lifted at toX: the same x is a tap, leftwards a swipe. */
    private static View touch(Activity screen, int position, int fromX, int toX) {
        View row = rowViews(screen).get(position);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
        // no frames are drawn here: end the row's scroll animation as a frame would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is the hook a view uses to follow its scroller, so calling it once after
        // the delay settles the row.
        row.computeScroll();
        return row;
    }

    /** Swipes the row open, checks that it shows its delete button, and presses it. */
    private static Dialog swipeToDelete(Activity screen, int position) {
        View row = touch(screen, position, 300, 50);
        View delete = row.findViewById(R.id.address_item_delete_but);
        // An opened row is scrolled left by exactly the delete button's width.
        assertTrue(delete.getWidth() > 0);
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        waitForRequests();
    }

    @Test
    public void listShowsTheFetchedAddressesAfterTheCurrentLocationAndTheCacheAtOnce() {
        MainActivity main = login(PHONE, PASSWORD);
        AddressListActivity list = openList(main);
        assertEquals(HERE, text(list, R.id.address_location_tv));
        assertEquals(HERE, text(list, R.id.address_lbs_tv));
        assertEquals(Arrays.asList(HERE, ZGC, SOHO), rows(list));
        click(list, R.id.title_left_but1);

        // without a network the screen still shows what the last fetch left
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline the list holds only the saved addresses from the cache; the HERE row that led
        // the online list is absent.
        assertEquals(Arrays.asList(ZGC, SOHO), rows(openList(main)));
    }

    @Test
    public void tapSelectsARowOrTheCurrentLocationAndFillsTheInput() {
        MainActivity main = login(PHONE, PASSWORD);
        AddressListActivity list = openList(main);
        // Same x down and up at position 2: a tap on SOHO, which fills the input and marks the row
        // without opening it.
        View row = touch(list, 2, 100, 100);
        assertEquals(SOHO, text(list, R.id.address_lbs_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.address_select_img).getVisibility());
        assertEquals(0, row.getScrollX());

        // the current location taken after a row: its text, saved as a new address
        click(list, R.id.address_location_rl);
        assertEquals(HERE, text(list, R.id.address_lbs_tv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_location_select_img).getVisibility());
        // Choosing the location clears the row's mark, so one choice shows at a time.
        assertEquals(View.GONE, rowViews(list).get(2).findViewById(R.id.address_select_img).getVisibility());
        confirm(main, list);
        // Confirming the location saves it as a new address, so HERE appears twice: as the
        // location row and as the newest saved one.
        assertEquals(Arrays.asList(HERE, HERE, ZGC, SOHO), rows(openList(main)));
    }

    @Test
    public void swipeOffersDeleteWhoseConfirmDeletesOnTheServerAndCancelKeeps() {
        AddressListActivity list = openList(login(PHONE, PASSWORD));
        // A row that was not swiped keeps its delete button invisible.
        assertEquals(View.INVISIBLE, rowViews(list).get(0).findViewById(R.id.address_item_delete_but).getVisibility());
        Dialog dialog = swipeToDelete(list, 1);
        press(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(HERE, ZGC, SOHO), rows(list));

        // Confirm deletes on the server, and the list shows the result once the requests finish.
        press(swipeToDelete(list, 1), R.id.ok);
        assertEquals(Arrays.asList(HERE, SOHO), rows(list));
        // the last one too: the list keeps only the current location
        press(swipeToDelete(list, 1), R.id.ok);
        assertEquals(Collections.singletonList(HERE), rows(list));
    }

    /** Where the server places that address, as the list's last fetch left it in the cache. */
    private static String place(String address) throws Exception {
        // Reads the same JSON file through the app's own parser, matching the exact address text.
        AddressListBean fetched = (AddressListBean) GsonJsonParser.parseStringToObject(
                JsonFileUtls.readJsonData(SaveFileType.ADDRESS), AddressListBean.class);
        for (com.quasatec.ewash.bean.Address a : fetched.addressVOList) {
            if (a.address.equals(address)) return a.latitude + "," + a.longitude;
        }
        // An address missing from the cache fails the test with its text.
        throw new AssertionError("no address " + address);
    }

    @Test
    public void confirmSavesTheChosenOrTypedAddressAsLatestAndReturnsIt() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // At login the main screen's address field holds the latest saved address, ZGC.
        assertEquals(ZGC, text(main, R.id.main_address_et));
        AddressListActivity list = openList(main);
        touch(list, 2, 100, 100);
        confirm(main, list);
        assertEquals(SOHO, text(main, R.id.main_address_et));

        list = openList(main);
        // SOHO now comes right after the location row, ahead of ZGC, as the latest.
        assertEquals(Arrays.asList(HERE, SOHO, ZGC), rows(list));
        assertEquals("39.9087,116.4716", place(SOHO));   // not where the phone is
        // Typed text overrides any row choice and is saved as a new address at the front.
        type(list, R.id.address_lbs_tv, "金融大街9号");
        confirm(main, list);
        assertEquals("金融大街9号", text(main, R.id.main_address_et));
        assertEquals(Arrays.asList(HERE, "金融大街9号", SOHO, ZGC), rows(openList(main)));
    }

    private static void confirm(MainActivity main, AddressListActivity list) {
        click(list, R.id.address_list_sure_tv);
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between activities by itself, so the list's result
        // intent is handed to main here.
        shadowOf(main).receiveResult(new Intent(main, AddressListActivity.class), Activity.RESULT_OK,
                shadowOf(list).getResultIntent());
    }

    @Test
    public void washWithoutAddressOpensTheAddScreenWhoseTypedAddressIsSaved() {
        MainActivity main = login(PHONE, PASSWORD);
        AddressListActivity list = openList(main);
        // Deleting row 1 twice removes both saved addresses, since each delete moves the next one
        // up.
        press(swipeToDelete(list, 1), R.id.ok);
        press(swipeToDelete(list, 1), R.id.ok);
        click(list, R.id.title_left_but1);

        // With no saved address the wash button opens the add screen, prefilled with the geocoded
        // location.
        click(main, R.id.main_wash_but);
        AddAddressActivity add = next(main, AddAddressActivity.class);
        assertEquals(HERE, text(add, R.id.address_et));
        type(add, R.id.address_et, "世纪大道100号");
        click(add, R.id.address_sure_but);
        assertTrue(add.isFinishing());
        // The typed address is stored and listed after the location row.
        assertEquals(Arrays.asList(HERE, "世纪大道100号"), rows(openList(main)));
    }
}

package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.quasatec.ewash.activity.HelpActivity;
import com.quasatec.ewash.activity.LoadingActivity;
import com.quasatec.ewash.activity.LoginActivity;
import com.quasatec.ewash.activity.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.laundry.server.LaundryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Drives the app as a user does, against the server stand-in: screens are built from the intents
 * that the app starts, and each request is waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private static final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void startServer() {
        LaundryServer.ensureStarted();
        LaundryServer.reset();
    }

    /** Ends the screens that a test built, and with them their timers, before the next test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : built) {
            controller.pause().stop().destroy();
        }
        built.clear();
    }

    /** Restarts the server stand-in from the seed as changed here; the next test has the seed again. */
    public static void reseed(Consumer<JsonObject> change) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/laundry-seed.json"))).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        System.setProperty("laundry.seed", file.toString());
        LaundryServer.reset();
        System.clearProperty("laundry.seed");
        Files.delete(file);
    }

    /** The seeded customer, in a seed that reseed changes. */
    public static JsonObject customer(JsonObject seed) {
        return seed.getAsJsonArray("customers").get(0).getAsJsonObject();
    }

    /** Runs the main looper until no request is under way. */
    public static void waitForRequests() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ProjectApplication.taskManager.countObservers() == 0) {
                return;
            }
            sleep(10);
        }
        fail("a request did not end");
    }

    /** Runs the main looper until the condition holds (for pictures fetched in the background). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        T activity = build(screen, null);
        waitForRequests();
        return activity;
    }

    /** Builds and shows a screen; it is destroyed after the test. */
    public static <T extends Activity> T build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** Builds the screen that from started last, after checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = build(expected, intent);
        waitForRequests();
        return activity;
    }

    /** The app's start: splash, its requests, the 4 s wait; returns the splash. */
    public static LoadingActivity splash() {
        LoadingActivity loading = start(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return loading;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitForRequests();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the app logged of its requests: each GET's whole address and each form POST's body. */
    public static List<String> sentRequests() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequestTask url with param: ")) sent.add("GET " + item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequestTask")) {
            if (item.msg.startsWith("postParam: ")) sent.add("POST " + item.msg.substring(11));
        }
        return sent;
    }

    /** No address the app asked for carried a password. */
    public static void assertNoPasswordInAddresses() {
        for (String request : sentRequests()) {
            assertFalse(request, request.startsWith("GET") && request.contains("passwd"));
        }
    }

    /** From the app's start to the main screen, through the help pages on a first start. */
    public static MainActivity mainScreen() {
        LoadingActivity loading = splash();
        if (shadowOf(loading).peekNextStartedActivity().getComponent().getClassName()
                .equals(HelpActivity.class.getName())) {
            HelpActivity help = next(loading, HelpActivity.class);
            click(help, R.id.help_but);
            return next(help, MainActivity.class);
        }
        return next(loading, MainActivity.class);
    }

    /** From the app's start, logs in through the login screen that the menu opens. */
    public static MainActivity login(String phone, String password) {
        MainActivity main = mainScreen();
        click(main, R.id.exit);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_phone_et, phone);
        type(login, R.id.login_password_et, password);
        click(login, R.id.login_but_rl);
        return next(login, MainActivity.class);
    }
}

package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpPostParamsUtil;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.UrlUtil;
import com.quasatec.ewash.activity.HelpActivity;
import com.quasatec.ewash.activity.LoadingActivity;
import com.quasatec.ewash.activity.LoginActivity;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.bean.StateBean;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.PatternUtil;
import com.quasatec.ewash.utils.SaveFileType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsHelpThenMainAndLaterStartsGoStraightToMain() {
        LoadingActivity loading = splash();
        HelpActivity help = next(loading, HelpActivity.class);
        click(help, R.id.help_but);
        MainActivity main = next(help, MainActivity.class);
        assertEquals("E洗", text(main, R.id.title_content_tv));

        next(splash(), MainActivity.class);
    }

    @Test
    public void startLogsInAgainAndKeepsWhatInitReturns() {
        login(PHONE, PASSWORD);
        String firstSession = ProjectApplication.save.sessionId;
        ProjectApplication.serviceTelphone = null;
        LoadingActivity loading = start(LoadingActivity.class);

        assertNotEquals(firstSession, ProjectApplication.save.sessionId);
        assertEquals("400-800-1234", ProjectApplication.serviceTelphone);
        assertTrue(ProjectApplication.tradeIntroduce.startsWith("充值卡"));
        assertEquals("http://laundry.example:8088/api/pics/logo_splash.png",
                JsonFileUtls.readJsonData(SaveFileType.LOADINGIMG));
        // the picture that the first start's init gave is shown, with its skip text
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_to_home_tv).getVisibility());
        // skipping opens the main screen once: the splash's timer then opens nothing
        click(loading, R.id.loading_to_home_tv);
        next(loading, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void requestWithoutNetworkShowsTheNetworkToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_password_et, PASSWORD);

        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.login_but_rl);
        assertEquals("您的网络堵车了，请检查后再试！", toast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
        login.findViewById(R.id.login_but_rl).performClick();
        assertEquals("您的网络堵车了，请检查后再试！", toast());
        assertFalse(ProjectApplication.save.isLogin(login));
    }

    @Test
    public void urlUtilEncodesParametersAndJoinsQueries() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("name", "张 三&");
        params.add("sex", null);
        params.add("name", "李四");
        assertEquals("name=%E6%9D%8E%E5%9B%9B&sex=", UrlUtil.parameters2String(params));
        assertEquals("http://h/a?x=1", UrlUtil.constructUrl("http://h/a", "x=1"));
        assertEquals("http://h/a?y=2&x=1", UrlUtil.constructUrl("http://h/a?y=2", "x=1"));
        assertEquals("http://h/a", UrlUtil.constructUrl("http://h/a", ""));
    }

    @Test
    public void paramManagerKeepsKeysUniqueAndListsParallel() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a", "1");
        params.add("b", "2");
        params.add("a", "3");
        assertEquals(2, params.size());
        assertEquals("a", params.getKey(0));
        assertEquals("3", params.getParam("a").getValue());
        assertTrue(params.remove("a"));
        assertFalse(params.remove("a"));
        assertEquals("b", params.getKey(0));
        assertEquals("2", params.getParam(0).getValue());
    }

    @Test
    public void jsonParserRefusesEmptyAndMalformedReplies() throws Exception {
        for (String bad : new String[]{null, "", "  ", "{\"code\":", "[1,2]"}) {
            try {
                GsonJsonParser.parseStringToObject(bad, StateBean.class);
                fail("parsed " + bad);
            } catch (GsonJsonParser.GosnParseException expected) {
                // refused
            }
        }
        assertEquals(200, GsonJsonParser.parseStringToObject("{\"code\":200}", StateBean.class).code);
    }

    @Test
    public void phonePatternTakesElevenDigitsStartingWithOne() {
        assertTrue(PatternUtil.patternPhoneNumber("13800000000"));
        assertFalse(PatternUtil.patternPhoneNumber("23800000000"));
        assertFalse(PatternUtil.patternPhoneNumber("1380000000"));
        assertFalse(PatternUtil.patternPhoneNumber("138000000001"));
        assertFalse(PatternUtil.patternPhoneNumber("1380000000a"));
    }

    @Test
    public void multipartBodyHasEachPartAndTheClosingDelimiter() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("userId", "7");
        params.add("imageFile", "a.png", "application/octet-stream", new byte[]{1, 2, 3});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpPostParamsUtil.paramsToUpload(out, params);
        String body = new String(out.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        String d = "------------7db1d4f420794";
        assertEquals(d + "\r\ncontent-disposition: form-data; name=\"userId\"\r\n\r\n7\r\n"
                + d + "\r\nContent-Disposition: form-data; name=\"imageFile\"; filename=\"a.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n" + d + "--", body);
    }

    @Test
    public void aViewPointedElsewhereDoesNotTakeTheLatePicture() throws Exception {
        String url = "http://laundry.example:8088/api/pics/icon_tops.png";
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ImageDisplay.display(image, url, ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
        ImageDisplay.display(image, "", ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
        for (int i = 0; i < 100; i++) {   // a second, long enough for the fetch to end
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());   // still the default
        }
    }

    @Test
    public void imageDisplayShowsTheServedPictureWithoutACard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ImageDisplay.display(image, "http://laundry.example:8088/api/pics/logo_splash.png",
                ProjectApplication.DIR_CACHE_IMG, R.drawable.loading_img);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }
}

/*
 * Robolectric tests of the user-information screen. Every test logs in with the base class's PHONE
 * and PASSWORD and opens the screen from the main activity's information entry. It then drives the
 * screen's dialogs, pickers and child activities, and checks both the views and what reached
 * LaundryServer. Saved edits are checked twice: once in a Save read back from the activity, and
 * once in ProjectApplication.save after mainScreen() starts the app again. Child activities'
 * results are handed back by hand through the shadow's receiveResult, since Robolectric runs no
 * real activity stack.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.SimpleHttpRequest;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.activity.TradeActivity;
import com.quasatec.ewash.activity.UserEditPhoneActivity;
import com.quasatec.ewash.activity.UserInfoActivity;
import com.quasatec.ewash.utils.Save;
import com.quasatec.ewash.view.cropimage.CropImageActivity;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class UserInfoTest extends AppTestBase {

    /**
     * Every test starts here: a fresh login, a click on the main screen's information row, and the
     * UserInfoActivity that the click started, as the base class's next() returns it.
     */
    private static UserInfoActivity userInfo() {
        MainActivity main = login(PHONE, PASSWORD);
        click(main, R.id.information);
        return next(main, UserInfoActivity.class);
    }

    /**
     * The dialog is taken as Robolectric's latest dialog, so it must be read right after the
     * click; a row that opened no dialog would hand back whichever dialog was shown before.
     */
    private static Dialog open(Activity screen, int row) {
        click(screen, row);
        return ShadowDialog.getLatestDialog();
    }

    private static TextView nameField(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_for_name_et);
    }

    /**
     * A new Save filled by loadUser, so the assertions compare what was kept for the user rather
     * than what the views show.
     */
    private static Save stored(Activity activity) {
        Save save = new Save();
        save.loadUser(activity);
        return save;
    }

    /**
     * Clicks a view inside the dialog, then calls waitForRequests so that replies to any request
     * the click sent are handled before the next step.
     */
    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        waitForRequests();
    }

    @Test
    public void showsTheBalanceFromTheServer() {
        // The balance row shows the account's balance from the server followed by 元.
        assertEquals("88.5元", text(userInfo(), R.id.user_info_balance_tv));
    }

    @Test
    public void nameBirthdayAndSexAreSavedOnTheServerAndStored() {
        UserInfoActivity info = userInfo();
        Dialog name = open(info, R.id.inforname);
        nameField(name).setText("李雷");
        clickIn(name, R.id.dialog_for_name_ok);

        // The birthday row opens a DatePickerDialog. Months count from 0, so updateDate(1990, 0,
        // 5) must show and store 1990-01-05.
        DatePickerDialog date = (DatePickerDialog) open(info, R.id.birthday_rl);
        date.updateDate(1990, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRequests();

        // The sex dialog saves on the radio click itself; the screen shows 女 while Save keeps
        // female.
        clickIn(open(info, R.id.sex_rl), R.id.female_rb);

        assertEquals("李雷", text(info, R.id.inforname));
        assertEquals("1990-01-05", text(info, R.id.birthday_date_tv));
        assertEquals("女", text(info, R.id.sexcheck));
        List<String> edited = Arrays.asList("李雷", "1990-01-05", "female");
        Save save = stored(info);
        assertEquals(edited, Arrays.asList(save.userName, save.birthday, save.sex));

        // Kept so the check below can show the restart got a new sessionId, meaning the three
        // edited values came from that fresh login's reply.
        String session = ProjectApplication.save.sessionId;
        mainScreen(); // the start logs in again and keeps what the server replies
        save = ProjectApplication.save;
        assertNotEquals(session, save.sessionId);
        assertEquals(edited, Arrays.asList(save.userName, save.birthday, save.sex));
    }

    @Test
    public void theSameNameIsRefusedWithItsToast() {
        UserInfoActivity info = userInfo();
        Dialog name = open(info, R.id.inforname);
        // The dialog opens filled with the current name, so pressing OK unchanged submits the same
        // name. The toast text the app shows for this case is checked exactly as it is.
        assertEquals("张伟", nameField(name).getText().toString());
        clickIn(name, R.id.dialog_for_name_ok);
        assertEquals("您还没修改地址呢", toast());
        // On a refusal the dialog stays open; it closes only after a real change.
        assertTrue(name.isShowing());

        nameField(name).setText("李雷");
        clickIn(name, R.id.dialog_for_name_ok);
        assertFalse(name.isShowing());
        // after a change the dialog offers the new name, and that one is now the same name
        name = open(info, R.id.inforname);
        assertEquals("李雷", nameField(name).getText().toString());
        clickIn(name, R.id.dialog_for_name_ok);
        assertEquals("您还没修改地址呢", toast());
        assertTrue(name.isShowing());
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndServedAsThePhoto() throws Exception {
        UserInfoActivity info = userInfo();
        // a real 200 x 100 picture, as the gallery holds it
        File file = new File(info.getFilesDir(), "picked.png");
        // ImageIO writes an actual PNG on the JVM, so the crop screen and BitmapFactory have real
        // pixels to decode.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file);

        clickIn(open(info, R.id.photo), R.id.dialog_get_pic_btn_select);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Nothing answers the gallery intent here, so its result is fed back by hand as a file
        // Uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        CropImageActivity crop = next(info, CropImageActivity.class);
        // The 200 x 100 picture is rotated before saving, and the saved crop must still come out
        // 100 x 100.
        click(crop, R.id.rotateRight);
        click(crop, R.id.txtSave);
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("out_image_path"));
        assertEquals(Arrays.asList(100, 100), Arrays.asList(cropped.getWidth(), cropped.getHeight()));

        // Passes the crop result to the info screen, which uploads it. The server answers with a
        // URL under upload/pic/ followed by the upload's id.
        shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), result);
        waitForRequests();
        String url = ProjectApplication.save.photoUrl;
        assertTrue(url, url.startsWith(LaundryServer.BASE_URL + "upload/pic/"));
        assertEquals(url, stored(info).photoUrl);
        // Fetching and decoding the URL proves the cropped bytes reached the server, not only that
        // a URL was stored.
        Bitmap served = BitmapFactory.decodeStream(SimpleHttpRequest.get(url));
        assertEquals(Arrays.asList(100, 100), Arrays.asList(served.getWidth(), served.getHeight()));
    }

    @Test
    public void cameraWithoutACardShowsItsToast() {
        UserInfoActivity info = userInfo();
        // With external storage unmounted, the camera choice must stop at a toast; the null
        // next-started activity shows no camera intent went out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickIn(open(info, R.id.photo), R.id.dialog_get_pic_btn_start_camera);
        assertEquals("no sd card", toast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void inviteRowSharesTheInitTextWithTheInviteCode() {
        UserInfoActivity info = userInfo();
        assertEquals("ZW8K3Q", text(info, R.id.invite11));
        click(info, R.id.invit_code_rl);
        // The share goes out as an ACTION_CHOOSER wrapping an ACTION_SEND. Its text must begin
        // with the share wording and carry the same code shown on the row.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我在用E洗") && text.contains("ZW8K3Q"));
    }

    @Test
    public void changePhoneNeedsTheTextedCodeThenSavesAndShowsTheNewPhone() {
        String phone = "13900001111";
        UserInfoActivity info = userInfo();
        click(info, R.id.phone_rl);
        // The result comes back matched by request code, so 116 is checked before the edit screen
        // is taken.
        assertEquals(116, shadowOf(info).peekNextStartedActivityForResult().requestCode);
        UserEditPhoneActivity edit = next(info, UserEditPhoneActivity.class);
        type(edit, R.id.edit_phone_phone_et, phone);
        click(edit, R.id.edit_phone_auth_code_but);
        assertEquals("发送成功", toast());
        // The code LaundryServer recorded in its SMS outbox for this number, read directly because
        // no phone receives it.
        String code = LaundryServer.lastSms(phone);

        // A wrong code is built so it always differs from the real one: 000000, or 111111 when the
        // real code happens to be 000000.
        type(edit, R.id.edit_phone_code_et, code.equals("000000") ? "111111" : "000000");
        click(edit, R.id.edit_phone_submit_but);
        assertEquals("验证码不正确", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.edit_phone_phone_et, "13900002222");   // a number the code was not sent to
        type(edit, R.id.edit_phone_code_et, code);
        click(edit, R.id.edit_phone_submit_but);
        assertEquals("验证码不正确", toast());
        assertFalse(edit.isFinishing());
        // The refusal must come before any request: none of the sent requests may carry
        // mdn=13900002222.
        assertFalse(sentRequests().stream().anyMatch(r -> r.contains("mdn=13900002222")));

        type(edit, R.id.edit_phone_phone_et, phone);
        click(edit, R.id.edit_phone_submit_but);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
        // Hands the edit screen's result to the info screen, which must then show the new phone.
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals(phone, text(info, R.id.phone_number_tv));

        String session = ProjectApplication.save.sessionId;
        mainScreen(); // the start logs in again with the stored phone
        // A new session, with the new number stored in tel, shows that logging in with the changed
        // phone works.
        assertNotEquals(session, ProjectApplication.save.sessionId);
        assertEquals(phone, ProjectApplication.save.tel);
    }

    @Test
    public void rechargeButtonOpensTheRechargeScreen() {
        UserInfoActivity info = userInfo();
        click(info, R.id.user_trade_but);
        next(info, TradeActivity.class);
    }
}

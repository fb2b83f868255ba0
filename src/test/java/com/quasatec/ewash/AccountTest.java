/*
 * Walks the account screens end to end against the test server: login with good and bad entries,
 * sign-up through code, agreement, details and invite code, and password recovery. Each refusal
 * goes through refused, which demands a toast and that no further screen started, while each
 * success is followed into the next screen and into what ProjectApplication.save then holds.
 * Several tests also inspect the recorded requests for where the password and invite code were
 * sent.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.quasatec.ewash.activity.FindPasswordActivity;
import com.quasatec.ewash.activity.LoginActivity;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.activity.PerfectUserInfoActivity;
import com.quasatec.ewash.activity.RegistActivity;
import com.quasatec.ewash.activity.ResetPasswordActivity;
import com.quasatec.ewash.activity.ServeClauseActivity;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /**
     * Signs up successfully below, so it must not already be registered on the test server.
     */
    private static final String NEW_PHONE = "13912345678";

    /**
     * Reached through the main screen's exit item; when logged in that item first asks in a
     * dialog, as the sign-up test shows.
     */
    private static LoginActivity loginScreen() {
        MainActivity main = mainScreen();
        click(main, R.id.exit);
        return next(main, LoginActivity.class);
    }

    /** Types into the two fields, presses the button and returns its toast; no screen may open. */
    private static String refused(Activity screen, int field1, String text1, int field2, String text2,
            int button) {
        type(screen, field1, text1);
        type(screen, field2, text2);
        click(screen, button);
        // Null means the press started no screen; the call also takes any started intent off the
        // queue.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return toast();
    }

    private static String requestCode(Activity screen, int phoneField, String phone, int button) {
        type(screen, phoneField, phone);
        click(screen, button);
        assertEquals("发送成功", toast());
        // Reads the code the test server recorded for that number, so the test can type the real
        // one.
        return LaundryServer.lastSms(phone);
    }

    @Test
    public void loginWithTheRightPasswordStoresTheUserAndOpensMain() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_password_et, PASSWORD);
        click(login, R.id.login_but_rl);
        MainActivity main = next(login, MainActivity.class);

        assertTrue(login.isFinishing());
        assertTrue(ProjectApplication.save.isLogin(main));
        ProjectApplication.save.loadUser(main);
        assertEquals(PHONE, ProjectApplication.save.tel);
        assertEquals(PASSWORD, ProjectApplication.save.password);
        assertEquals("张伟", ProjectApplication.save.userName);
        assertFalse(ProjectApplication.save.sessionId.isEmpty());
        assertEquals("注   销", text(main, R.id.exit));

        mainScreen();   // the next start logs in again with the stored password
        // Exactly two POSTs carry the password in their text, one for each login.
        assertEquals(2, sentRequests().stream().filter(r -> r.startsWith("POST") && r.contains("passwd=" + PASSWORD)).count());
        assertNoPasswordInAddresses();
    }

    @Test
    public void loginAnswersEachWrongEntryWithItsMessage() {
        LoginActivity login = loginScreen();
        int phone = R.id.login_phone_et, pw = R.id.login_password_et, but = R.id.login_but_rl;
        // The first two refusals need the server, which alone knows the password and the accounts;
        // the rest come from the screen's own checks.
        assertEquals("密码错误", refused(login, phone, PHONE, pw, "654321", but));
        assertEquals("该手机号尚未注册", refused(login, phone, "13900000001", pw, PASSWORD, but));
        assertEquals("手机号不能为空", refused(login, phone, "", pw, PASSWORD, but));
        // Ten digits, then a number starting with 2: both fail the format check, one by length and
        // one by its first digit.
        assertEquals("手机号码格式不正确", refused(login, phone, "1380000000", pw, PASSWORD, but));
        assertEquals("手机号码格式不正确", refused(login, phone, "23800000000", pw, PASSWORD, but));
        assertEquals("密码不能空", refused(login, phone, PHONE, pw, "", but));
        assertFalse(ProjectApplication.save.isLogin(login));
    }

    @Test
    public void signUpChecksCodeAndAgreementThenCreatesTheAccountAndRefusesTheSamePhoneAgain() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_newuser_regist_but);
        RegistActivity regist = next(login, RegistActivity.class);
        click(regist, R.id.regist_agreement_tv2);
        // The agreement link opens the terms screen before any code is requested.
        next(regist, ServeClauseActivity.class);

        String code = requestCode(regist, R.id.regist_phone_et, NEW_PHONE, R.id.regist_auth_code_but);
        assertEquals(6, code.length());
        int phone = R.id.regist_phone_et, codeEt = R.id.regist_code_et, but = R.id.regist_but_rl;
        // Picks a six-digit code that surely differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码不正确", refused(regist, phone, NEW_PHONE, codeEt, wrong, but));
        // The right code typed with another number is refused, so a code is tied to the number it
        // was sent to.
        assertEquals("验证码不正确", refused(regist, phone, "13900002222", codeEt, code, but)); // not the code's number
        CheckBox agreement = regist.findViewById(R.id.regist_agreement_cb);
        // The box starts checked; unchecking it blocks sign-up and checking it again lets the same
        // entries through.
        assertTrue(agreement.isChecked());
        agreement.performClick();
        assertEquals("请选择用户协议", refused(regist, phone, NEW_PHONE, codeEt, code, but));
        agreement.performClick();
        click(regist, but);
        PerfectUserInfoActivity perfect = next(regist, PerfectUserInfoActivity.class);

        int name = R.id.perfect_username_et, pw = R.id.perfect_password_et, reg = R.id.perfect_regist_but;
        // An empty name or password is refused before any account is created.
        assertEquals("用户不能为空", refused(perfect, name, "", pw, "abc123", reg));
        assertEquals("密码不能为空", refused(perfect, name, "李雷", pw, "", reg));
        // a name of blanks passes the screen's check; the server's refusal is shown, nothing stored
        assertEquals("姓名、手机号和密码不能为空", refused(perfect, name, "  ", pw, "abc123", reg));
        assertFalse(ProjectApplication.save.isLogin(perfect));
        type(perfect, name, "李雷");
        type(perfect, pw, "abc123");
        type(perfect, R.id.perfect_invite_code_et, "ZW8K3Q");   // the seeded customer's
        click(perfect, reg);
        // The invite code travels in the request as referrer.
        assertTrue(sentRequests().stream().anyMatch(r -> r.contains("referrer=ZW8K3Q")));
        assertNoPasswordInAddresses();
        MainActivity main = next(perfect, MainActivity.class);
        assertTrue(ProjectApplication.save.isLogin(main));
        ProjectApplication.save.loadUser(main);
        assertEquals(NEW_PHONE, ProjectApplication.save.tel);
        assertEquals("李雷", ProjectApplication.save.userName);
        assertEquals("注   销", text(main, R.id.exit));

        // log out through the menu, then sign up again with the same phone
        click(main, R.id.exit);
        // Confirms the logout dialog through its dialog_get_pic_btn_select button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
        login = next(main, LoginActivity.class);
        click(login, R.id.login_newuser_regist_but);
        regist = next(login, RegistActivity.class);
        // A registered number is refused already at the code request.
        assertEquals("该手机号已注册", refused(regist, phone, NEW_PHONE, codeEt, "", R.id.regist_auth_code_but));
        // This new sign-up screen has requested no code, so even the earlier real code is refused.
        assertEquals("请获取验证码", refused(regist, phone, NEW_PHONE, codeEt, code, but));
        assertEquals("手机号码格式不正确", refused(regist, phone, "139123", codeEt, "", R.id.regist_auth_code_but));
        assertEquals("请输入手机号", refused(regist, phone, "", codeEt, "", R.id.regist_auth_code_but));
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsInWhileTheOldOneFails() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_forget_password_img);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // Recovery uses the seeded account's number, which the server knows.
        String code = requestCode(find, R.id.forget_pw_phone_et, PHONE, R.id.forget_auth_code_but);
        type(find, R.id.forget_code_et, code);
        click(find, R.id.forget_next_but);
        ResetPasswordActivity reset = next(find, ResetPasswordActivity.class);
        type(reset, R.id.reset_news_passw_et, "newpass9");
        click(reset, R.id.reset_passw_submit_but);
        assertEquals("重置密码成功", toast());
        assertNoPasswordInAddresses();
        login = next(reset, LoginActivity.class);

        int phone = R.id.login_phone_et, pw = R.id.login_password_et, but = R.id.login_but_rl;
        // After the reset the old password fails and the new one logs in.
        assertEquals("密码错误", refused(login, phone, PHONE, pw, PASSWORD, but));
        type(login, pw, "newpass9");
        click(login, but);
        assertTrue(ProjectApplication.save.isLogin(next(login, MainActivity.class)));
    }

    @Test
    public void findPasswordRefusesBadNumbersAndWrongCodes() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_forget_password_img);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        int phone = R.id.forget_pw_phone_et, codeEt = R.id.forget_code_et;
        int get = R.id.forget_auth_code_but, nextBut = R.id.forget_next_but;
        // Pressing next before any code was requested gives the no-code message, whatever was
        // typed.
        assertEquals("请获取验证码", refused(find, phone, PHONE, codeEt, "123456", nextBut));
        assertEquals("该手机号尚未注册", refused(find, phone, "13900000001", codeEt, "", get));
        assertEquals("手机号码格式不正确", refused(find, phone, "1380000", codeEt, "", get));
        String code = requestCode(find, phone, PHONE, get);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码不正确", refused(find, phone, PHONE, codeEt, wrong, nextBut));

        type(find, codeEt, code);
        click(find, nextBut);
        ResetPasswordActivity reset = next(find, ResetPasswordActivity.class);
        // An empty new password is refused and the reset screen stays.
        click(reset, R.id.reset_passw_submit_but);
        assertEquals("请输入新密码", toast());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}

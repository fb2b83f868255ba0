/*
 * Logs a user in with a phone number and password. onClick checks the two fields, and requestLogin
 * posts them together with the push token. handleJson01 then stores the returned session and
 * profile and opens the main screen. On a failed login the server's message is shown and the
 * screen stays open. The other buttons open registration or password recovery, or close the
 * screen.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.LoginBean;
import com.quasatec.ewash.jsonbean.ErrorResponse;
import com.quasatec.ewash.jsonbean.LoginRequest;
import com.quasatec.ewash.jsonbean.LoginResponse;
import com.quasatec.ewash.utils.PatternUtil;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

public class LoginActivity extends BaseActivity {
    /**
     * Captured in onClick just before the request; after a successful reply, handleJson01 stores
     * this typed value.
     */
    private String phone_number;
    private String password;
    EditText phone_et;
    EditText password_et;
    Button new_user_regist_but;
    RelativeLayout login_rl;
    ScrollView login_scrollview;
    ImageView reset_password_tv;
    LoginRequest loginRequest;
    ErrorResponse errorResponse;
    LoginResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
    }

    @Override
    protected void initView() {
        title_content_tv = (TextView) findViewById(R.id.title_content_tv);
        title_left_img = (ImageView) findViewById(R.id.title_left_but);
        title_left_image = (ImageView) findViewById(R.id.title_left_but1);
        title_right_img = (ImageView) findViewById(R.id.title_right_but);

        phone_et = (EditText) findViewById(R.id.login_phone_et);
        password_et = (EditText) findViewById(R.id.login_password_et);

        new_user_regist_but = (Button) findViewById(R.id.login_newuser_regist_but);
        login_rl = (RelativeLayout) findViewById(R.id.login_but_rl);
        reset_password_tv = (ImageView) findViewById(R.id.login_forget_password_img);
        login_scrollview = (ScrollView) findViewById(R.id.login_scrollview);
        //注册，登录，重置密码点击监听
        title_left_img.setBackgroundResource(R.drawable.back);
        title_right_img.setVisibility(View.GONE);

        new_user_regist_but.setOnClickListener(this);
        login_rl.setOnClickListener(this);
        reset_password_tv.setOnClickListener(this);
        title_left_image.setOnClickListener(this);
        /**密码焦点监听，防止键盘挡住密码输入框*/
        title_content_tv.setText("登录E洗");
        // The focus flag is ignored, so the scroll happens both when the field gains focus and
        // when it loses it. The offset is half of ProjectApplication.SCREEN_HEIGHT, for example
        // 960 on a 1920-pixel-high screen.
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                login_scrollview.scrollTo(0, ProjectApplication.SCREEN_HEIGHT / 2);

            }
        });
    }

    private void requestLogin() {
        // Loads the push token that LoadingActivity saved, so token_id is set before it is sent as
        // androidId.
        ProjectApplication.save.loadToken(this);
        showLoadngDialog();
        HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
        requestParamManager.add("userName", phone_number);
        requestParamManager.add("passwd", password);
        requestParamManager.add("clientType", "user");
        requestParamManager.add("androidId", ProjectApplication.save.token_id);
        HttpRequest httpRequest = new HttpRequest("http://api.laundry.example:8088/api/user/login.json",
                requestParamManager, taskListener);
        httpRequest.sendPostRequest(this);
    }

    @Override
    protected void handleJson01(String json) {
        // requestLogin sets no task name and none is checked here, so every reply on this screen
        // is parsed as a login reply.
        super.handleJson01(json);
        try {
            LoginBean user = GsonJsonParser.parseStringToObject(json,
                    LoginBean.class);

            if (user.stateVO.code == Common.SUCCEE) {
                ProjectApplication.save.sessionId = user.sessionId;
                ProjectApplication.save.userName = user.userVO.name;
                ProjectApplication.save.password = password;
                ProjectApplication.save.userId = String.valueOf(user.userVO.userId);
                ProjectApplication.save.photoUrl = user.userVO.avatarUrl;
                ProjectApplication.save.tel = user.userVO.mdn;
                ProjectApplication.save.referrerCode = user.userVO.referrerCode;
                ProjectApplication.save.birthday = user.userVO.birthday;
                ProjectApplication.save.sex = user.userVO.sex;
                // The address is optional in the reply; when it is missing, the address already
                // held in save is kept.
                if (user.addressVO != null) {
                    ProjectApplication.save.address = user.addressVO.address;
                }
                ProjectApplication.save.autoLogin = true;
                // Persists the session and profile before leaving for the main screen; finish()
                // removes this screen from the back stack.
                ProjectApplication.save.saveUser(this);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The server's own message is shown, and the typed fields stay filled for another
                // try.
                ToastUtils.showToastShort(this, user.stateVO.msg);
            }
        } catch (GsonJsonParser.GosnParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_password_img:
                Util.openActivityR2L(this, FindPasswordActivity.class);
                break;

            case R.id.login_but_rl:
                // The checks run in order (empty phone, phone format, empty password), and the
                // first one that fails shows its toast and sends no request.
                phone_number = phone_et.getText().toString();
                password = password_et.getText().toString();
                if (phone_number == null || phone_number.equals("")) {
                    ToastUtils.showToastShort(this, "手机号不能为空");
                    return;
                }
                if (!PatternUtil.patternPhoneNumber(phone_number)) {
                    ToastUtils.showToastShort(this, "手机号码格式不正确");
                    return;
                }
                if (password == null || password.equals("")) {
                    ToastUtils.showToastShort(this, "密码不能空");
                    return;
                }
                requestLogin();
                break;
            case R.id.login_newuser_regist_but:
                Util.openActivityR2L(this, RegistActivity.class);
                break;
            // The back tap target is title_left_but1; title_left_but only carries the back icon.
            case R.id.title_left_but1:
                finish();
                break;
            default:
                break;
        }
    }
}

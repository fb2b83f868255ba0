/*
 * Second step of registration. It takes the phone number and validation code that RegistActivity
 * passes as the "phone" and "code" extras, collects a user name, a password and an optional invite
 * code, and posts them with device details. onClick checks the inputs and calls requestRegist. On
 * success, handleJson01 copies the returned session and profile into ProjectApplication.save,
 * persists it, opens MainActivity and closes this screen.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.LoginBean;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

/**
 * 完善资料
 */
public class PerfectUserInfoActivity extends BaseActivity{
	
	private EditText username_et,password_et,invite_code_et;
	private Button regist_but;
	/**
	 * Set once in onCreate from the intent extras and sent unchanged with the registration.
	 */
	private String phone_number;
	private String auth_code;
	/**
	 * Re-read from the inputs on each tap of the register button. handleJson01 later reuses
	 * password.
	 */
	private String username,password,invite_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_user_info_activity);
		Intent intent = getIntent();
		// getStringExtra yields null when an extra is absent, so this screen relies on being
		// launched with both extras.
		phone_number = intent.getStringExtra("phone");
		auth_code = intent.getStringExtra("code");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView)findViewById(R.id.title_content_tv);
		title_left_img = (ImageView)findViewById(R.id.title_left_but);
		title_left_image = (ImageView)findViewById(R.id.title_left_but1);
		title_right_img = (ImageView)findViewById(R.id.title_right_but);
		username_et = (EditText)findViewById(R.id.perfect_username_et);
		password_et = (EditText)findViewById(R.id.perfect_password_et);
		invite_code_et = (EditText)findViewById(R.id.perfect_invite_code_et);
		regist_but = (Button)findViewById(R.id.perfect_regist_but);
		title_content_tv.setText("注册");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_left_image.setOnClickListener(this);
		regist_but.setOnClickListener(this);
	}
	/**
	 * 注册
	 */
	private void requestRegist() {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("name", username);
		params.add("passwd", password);
		params.add("referrer", invite_code);
		params.add("mdn", phone_number);
		params.add("validateCode", auth_code);
		// Device and client details are sent along with the account fields.
		params.add("androidId", ProjectApplication.save.token_id);
		params.add("version", ProjectApplication.osVersion);
		params.add("platform", "android");
		params.add("imei", ProjectApplication.imei);
		params.add("userAgent", "");
		// Width and height joined by "x": for example, 1080 and 1920 give "1080x1920".
		params.add("screenSize", new StringBuilder()
				.append(ProjectApplication.SCREEN_WIDTH).append("x")
				.append(ProjectApplication.SCREEN_HEIGHT).toString());
		HttpRequest httpReq = new HttpRequest("http://laundry.example:8088/api/user/regist.json", params, taskListener);
		httpReq.sendPostRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		try {
			LoginBean user  = GsonJsonParser.parseStringToObject(json, LoginBean.class);
	        // Only a success code stores anything. Any other code leaves the saved user untouched.
	        if(user.stateVO.code == Common.SUCCEE){
	        	ProjectApplication.save.sessionId = user.sessionId;
	        	ProjectApplication.save.userName = user.userVO.name;
	        	// The stored password is the one typed in onClick, since the reply supplies only
	        	// session and profile fields.
	        	ProjectApplication.save.password = password;
	        	// The numeric user id is kept as text.
	        	ProjectApplication.save.userId = String.valueOf(user.userVO.userId);
	        	ProjectApplication.save.photoUrl = user.userVO.avatarUrl;
	        	ProjectApplication.save.tel = user.userVO.mdn;
	        	ProjectApplication.save.referrerCode = user.userVO.referrerCode;
	        	ProjectApplication.save.birthday = user.userVO.birthday;
	        	ProjectApplication.save.sex = user.userVO.sex;
	        	// Set before saveUser so that the persisted record includes it.
	        	ProjectApplication.save.autoLogin = true;
	        	ProjectApplication.save.saveUser(PerfectUserInfoActivity.this);
	        	Util.openActivityR2L(this, MainActivity.class);
	        	finish();
	        }else{
	        	// On rejection the server message is toasted and the form stays open for another
	        	// attempt.
	        	ToastUtils.showToastShort(this, user.stateVO.msg);
	        }
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		// Base handling runs after this screen's own handling, and it also runs when parsing
		// fails.
		super.handleJson01(json);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.perfect_regist_but:
			username = username_et.getText().toString();
			password = password_et.getText().toString();
			invite_code = invite_code_et.getText().toString();
			// The name must be non-empty, then the password. The invite code is not checked and
			// may be sent empty.
			if(username != null && !username.equals("")){
				if(password != null && !password.equals("")){
					requestRegist();
				}else{
					ToastUtils.showToastShort(this, "密码不能为空");
				}
			}else{
				ToastUtils.showToastShort(this, "用户不能为空");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
}

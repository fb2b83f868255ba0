/*
 * Gets a reset code for a phone number and, once the typed code matches it, opens
 * ResetPasswordActivity with the phone and the code. requestAuthCode sends a GET with the number
 * and type findPasswd. handleJson01 keeps the returned validateCode in auth_code when the state
 * code equals Common.SUCCEE, and otherwise toasts the server's message. The next button compares
 * the typed text with auth_code and stops with a toast when no code has arrived yet or the two
 * differ.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.AuthCode;
import com.quasatec.ewash.utils.PatternUtil;

/**
 * 找回密码: a code by SMS to the phone, then the new password on ResetPasswordActivity.
 */
public class FindPasswordActivity extends BaseActivity {

	private EditText phone_et, code_et;
	private Button auth_code_but;
	/**
	 * auth_code starts empty, and empty means no code has arrived yet; phone_number is the value
	 * read on the last press of the code button.
	 */
	private String phone_number, auth_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		phone_et = (EditText) findViewById(R.id.forget_pw_phone_et);
		code_et = (EditText) findViewById(R.id.forget_code_et);
		auth_code_but = (Button) findViewById(R.id.forget_auth_code_but);
		title_content_tv.setText("找回密码");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_left_image.setOnClickListener(this);
		auth_code_but.setOnClickListener(this);
		findViewById(R.id.forget_next_but).setOnClickListener(this);
	}

	private void requestAuthCode(String number) {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("mdn", number);
		params.add("type", "findPasswd");
		new HttpRequest("http://laundry.example:8088/api/user/mdnValidate.json", params, taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			AuthCode code = GsonJsonParser.parseStringToObject(json, AuthCode.class);
			if (code.stateVO.code == Common.SUCCEE) {
				ToastUtils.showToastShort(this, "发送成功");
				// A later successful request replaces the code, so only the newest code is
				// accepted.
				auth_code = code.validateCode;
			} else {
				ToastUtils.showToastShort(this, code.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_auth_code_but:
			// Saved on each press, valid or not; the next button passes on this value, not the
			// field's current text.
			phone_number = phone_et.getText().toString();
			if (PatternUtil.patternPhoneNumber(phone_number)) {
				requestAuthCode(phone_number);
			} else {
				ToastUtils.showToastShort(this, "手机号码格式不正确");
			}
			break;
		case R.id.forget_next_but:
			if (auth_code.equals("")) {
				ToastUtils.showToastShort(this, "请获取验证码");
			} else if (!code_et.getText().toString().equals(auth_code)) {
				ToastUtils.showToastShort(this, "验证码不正确");
			} else {
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra("phone", phone_number);
				intent.putExtra("code", auth_code);
				startActivity(intent);
				// Finishing removes this screen, so going back from the reset screen does not
				// return here.
				finish();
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

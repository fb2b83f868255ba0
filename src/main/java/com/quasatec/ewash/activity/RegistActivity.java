/*
 * First step of registration, which verifies a phone number by SMS code before handing off to
 * PerfectUserInfoActivity. Tapping the code button checks the number and requests a code. On
 * success, handleJson01 keeps the returned validateCode together with the number it was sent to,
 * and starts a 60-second countdown that disables the button. Tapping next compares the typed code
 * and the current number with those saved values, requires the agreement box, and passes phone and
 * code on. The countdown runs on a java.util.Timer thread that posts to timerHandler, which
 * updates the button on the main thread. onDestroy cancels the timer.
 */
package com.quasatec.ewash.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.AuthCode;
import com.quasatec.ewash.utils.PatternUtil;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	CheckBox agreement_cb;
	TextView agreement_tv;
	EditText phone_et, code_et;
	Button auth_code_but;
	RelativeLayout regist_next_rl;
	ScrollView regist_scrollview;
	Timer timer;
	TimerTask timertask;
	/**
	 * Seconds left in the countdown. It is decremented on each tick and reset to 60 when the
	 * countdown ends.
	 */
	private int recLen = 60;
	/**
	 * auth_code and auth_phone start empty, meaning no code has been received yet. Only a
	 * successful reply fills them.
	 */
	private String phone_number, auth_code = "", input_auth_code, auth_phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		initView();

	}

	@Override
	protected void initView() {
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		phone_et = (EditText) findViewById(R.id.regist_phone_et);
		code_et = (EditText) findViewById(R.id.regist_code_et);
		auth_code_but = (Button) findViewById(R.id.regist_auth_code_but);
		agreement_cb = (CheckBox) findViewById(R.id.regist_agreement_cb);
		agreement_tv = (TextView) findViewById(R.id.regist_agreement_tv2);
		regist_next_rl = (RelativeLayout) findViewById(R.id.regist_but_rl);
		regist_scrollview = (ScrollView) findViewById(R.id.regist_scrollview);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("注册");
		title_left_image.setOnClickListener(this);
		regist_next_rl.setOnClickListener(this);
		auth_code_but.setOnClickListener(this);
		agreement_cb.setOnCheckedChangeListener(this);
		agreement_tv.setOnClickListener(this);
		code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Any focus change of the code field, gained or lost, scrolls the form to a y
				// offset of half the screen height.
				regist_scrollview.scrollTo(0, ProjectApplication.SCREEN_HEIGHT / 2);
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void requestAuthCode(String number) {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("mdn", number);
		params.add("type", "regist");
		HttpRequest httpReq = new HttpRequest("http://laundry.example:8088/api/user/mdnValidate.json", params, taskListener);
		httpReq.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String result) {
		try {
			AuthCode code = GsonJsonParser.parseStringToObject(result, AuthCode.class);
			if (code.stateVO.code == Common.SUCCEE) {
				ToastUtils.showToastShort(RegistActivity.this, "发送成功");
				// The countdown starts only after the server confirms sending, so a failed request
				// leaves the button enabled.
				startTimer();
				auth_code = code.validateCode;
				// Binds the received code to the number as read when the code was requested.
				auth_phone = phone_number;
			} else {
				ToastUtils.showToastShort(RegistActivity.this, code.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		super.handleJson01(result);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.regist_auth_code_but:
			phone_number = phone_et.getText().toString();
			// The field is checked for emptiness first, then for format through PatternUtil.
			if (phone_number != null && !phone_number.equals("")) {
				if (PatternUtil.patternPhoneNumber(phone_number)) {
					requestAuthCode(phone_number);
				} else {
					ToastUtils.showToastShort(RegistActivity.this, "手机号码格式不正确");
				}
			} else {
				ToastUtils.showToastShort(RegistActivity.this, "请输入手机号");
			}
			break;
		case R.id.regist_but_rl:
			input_auth_code = code_et.getText().toString();
			phone_number = phone_et.getText().toString();
			if (phone_number != null && !phone_number.equals("")) {
				// Until a code arrives, auth_code is still empty and the user is told to fetch
				// one.
				if (!auth_code.equals("") && auth_code != null) {
					if (agreement_cb.isChecked()) {
						// Both must match. For example, if the user requests a code and then edits
						// the number, the old code is rejected with the "wrong code" toast.
						if (input_auth_code.equals(auth_code) && phone_number.equals(auth_phone)) {
							Intent intent = new Intent(RegistActivity.this,PerfectUserInfoActivity.class);
							intent.putExtra("phone", phone_number);
							intent.putExtra("code", auth_code);
							startActivity(intent);
							overridePendingTransition(R.anim.mv_close_r2l, R.anim.mv_open_r2l);
							System.gc();
							finish();
						} else {
							ToastUtils.showToastShort(RegistActivity.this, "验证码不正确");
						}
					} else {
						ToastUtils.showToastShort(RegistActivity.this, "请选择用户协议");
					}

				} else {
					ToastUtils.showToastShort(RegistActivity.this, "请获取验证码");
				}
			} else {
				ToastUtils.showToastShort(RegistActivity.this, "请输入手机号");
			}
			break;
		case R.id.regist_agreement_tv2:
			Util.openActivityR2L(RegistActivity.this,ServeClauseActivity.class);
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

	}

	private void startTimer() {
		// The task runs on the Timer's own thread, so it only posts message 1. The view changes
		// happen in timerHandler.
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};

		timer = new Timer();
		// The first tick comes after one second, then one follows every second.
		timer.schedule(timertask, 1000, 1000);
		auth_code_but.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops further ticks from posting to the handler once the screen is gone.
			timer.cancel();
		}
	}

	/**
	 * Built during activity construction on the main thread, so it handles its messages there and
	 * may touch the button.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: ticks 1 to 60 take recLen from 59 down to 0, showing "(59)" through
				// "(0)". Tick 61 sees 0, cancels the timer and restores the button.
				if (recLen > 0) {
					recLen--;
					String text = recLen + "";
					auth_code_but.setEnabled(false);
					auth_code_but.setText("(" + text + ")重新获取");
				} else {
					if (timer != null) {
						if (timertask != null) {
							timertask.cancel();
							timer.cancel();
							// Reset so that the next successful request counts down from 60 again.
							recLen = 60;
						}
					}
					auth_code_but.setText("获取验证码");
					auth_code_but.setEnabled(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}

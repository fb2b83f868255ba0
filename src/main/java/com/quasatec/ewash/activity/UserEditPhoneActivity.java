/*
 * Changes the account's phone number in two requests that share the base activity's taskListener,
 * told apart by its task name. The code button validates the entered number and requests a
 * verification code ("getcode"). On success the returned code and the number it was sent to are
 * kept, and a 60-second countdown disables the button. Submit compares the typed code and current
 * number with those kept values and only then posts the edit ("edituser"). A successful edit
 * copies the returned user into ProjectApplication.save, persists it, and finishes with result
 * code 116 carrying the new number.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.AuthCode;
import com.quasatec.ewash.bean.UserEditBean;
import com.quasatec.ewash.utils.PatternUtil;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UserEditPhoneActivity extends BaseActivity{
	private EditText phone_number_et,code_et;
	private Button auth_code_but,submit_but;
	private String phone_number,input_auth_code;
	//验证码计时器
	Timer timer;
	TimerTask timertask;
	/**
	 * Seconds left in the countdown. handleMessage decrements it on each tick and restores it to
	 * 60 when the timer is cancelled.
	 */
	private int recLen = 60;//60秒
	/**
	 * Both stay empty until a code request succeeds, and submit is refused while auth_code is
	 * empty.
	 */
	private String auth_code="",auth_phone="";//验证码及其发往的手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_phone_layout);
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		this.title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		this.title_left_img = (ImageView) findViewById(R.id.title_left_but);
		this.title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		this.title_right_img = (ImageView) findViewById(R.id.title_right_but);
		this.title_left_img.setBackgroundResource(R.drawable.back);
		this.title_right_img.setVisibility(View.GONE);

		this.title_content_tv.setText("修改手机号");
		
		this.phone_number_et=(EditText) findViewById(R.id.edit_phone_phone_et);
		this.code_et=(EditText) findViewById(R.id.edit_phone_code_et);
		this.auth_code_but=(Button) findViewById(R.id.edit_phone_auth_code_but);
		this.submit_but=(Button) findViewById(R.id.edit_phone_submit_but);
		
		this.title_left_image.setOnClickListener(this);
		this.submit_but.setOnClickListener(this);
		this.auth_code_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_phone_auth_code_but://获取验证码
			phone_number=phone_number_et.getText().toString();
			if (phone_number != null && !phone_number.equals("")) {
				// Only numbers accepted by PatternUtil.patternPhoneNumber lead to a code request.
				if(PatternUtil.patternPhoneNumber(phone_number)){
					requestAuthCode(phone_number);
				}else {
					ToastUtils.showToastShort(this, "手机号码格式不正确");
				}
			} else {
				ToastUtils.showToastShort(this, "请输入手机号");
			}
			break;
		case R.id.edit_phone_submit_but://提交
			input_auth_code=code_et.getText().toString();
			phone_number=phone_number_et.getText().toString();
			if (phone_number != null && !phone_number.equals("")) {
				if(auth_code==null||auth_code.equals("")){
					ToastUtils.showToastShort(this, "请获取验证码");
				}else {
					// Both must match. A code obtained for one number cannot confirm a different
					// number typed in afterwards.
					if(input_auth_code.equals(auth_code)&&phone_number.equals(auth_phone)){//输入的验证码等于返回的验证码,且手机号是验证码发往的号码
						reqeustEditUserInfo(phone_number);
					}else {
						ToastUtils.showToastShort(this, "验证码不正确");
					}
				}
			} else {
				ToastUtils.showToastShort(this, "请输入手机号");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
	private void requestAuthCode(String number) {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
     	requestParamManager.add("mdn", number);
     	requestParamManager.add("type", "editMdn");
     	// The task name is set before sending so handleJson01 knows which reply it is parsing.
     	// Because the listener is shared, the name reflects the most recently started request.
     	taskListener.setTaskName("getcode");
     	HttpRequest httpRequest=new HttpRequest("http://api.example:8088/api/user/mdnValidate.json", requestParamManager, taskListener);
     	httpRequest.sendGetRequest(UserEditPhoneActivity.this);
	}
	/**
	 * 发起修改请求
	 * @param phone
	 */
	private void reqeustEditUserInfo(String phone) {
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
     	requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
     	requestParamManager.add("userId", ProjectApplication.save.userId);
		// Only mdn and validateCode carry values; the profile fields are sent empty.
		requestParamManager.add("birthday", "");// 生日
		requestParamManager.add("name", ""); // 姓名
		requestParamManager.add("sex", ""); // 性别
		requestParamManager.add("avatarUrl", "");// 头像url
		requestParamManager.add("mdn", phone); // mdn
		requestParamManager.add("validateCode", input_auth_code); // 验证码
		taskListener.setTaskName("edituser");
     	HttpRequest httpRequest=new HttpRequest("http://api.example:8088/api/user/edit.json", requestParamManager, taskListener);
     	httpRequest.sendPostRequest(UserEditPhoneActivity.this);
	}
	@Override
	protected void handleJson01(String json) {
		try {
			if(taskListener.getTaskName().equals("getcode")){
				AuthCode code= GsonJsonParser.parseStringToObject(json,AuthCode.class);
				if(code.stateVO.code==Common.SUCCEE){
					// The countdown starts only after the server confirms sending, so a failed
					// request leaves the button usable.
					startTimer();
					ToastUtils.showToastShort(this, "发送成功");
					auth_code=code.validateCode;
					auth_phone=phone_number;
				}else{
					ToastUtils.showToastShort(this, code.stateVO.msg);
				}
			}else if(taskListener.getTaskName().equals("edituser")){
				UserEditBean useredit=GsonJsonParser.parseStringToObject(json, UserEditBean.class);
		    	if(useredit.stateVO.code==Common.SUCCEE){
		    		ToastUtils.showToastShort(this, "修改成功");
		    		// Copies the server's view of the user into the shared session object,
		    		// overwriting the previous values.
		    		ProjectApplication.save.userName=useredit.userVO.name;
		    		ProjectApplication.save.userId=String.valueOf(useredit.userVO.userId);
		    		ProjectApplication.save.photoUrl=useredit.userVO.avatarUrl;
		    		ProjectApplication.save.tel=useredit.userVO.mdn;
		    		ProjectApplication.save.referrerCode=useredit.userVO.referrerCode;
		    		ProjectApplication.save.birthday=useredit.userVO.birthday;
		    		ProjectApplication.save.sex=useredit.userVO.sex;
		    		ProjectApplication.save.autoLogin = true;
		    		// Persists the updated session, with autoLogin forced on just above.
		    		ProjectApplication.save.saveUser(this);
		    		Intent in =new Intent();
					in.putExtra("phonenumber", phone_number);
					// The caller receives result code 116 with the new number under the extra
					// "phonenumber".
					setResult(116, in);
					finish();
		    	}else{
		    		ToastUtils.showToastShort(this, useredit.stateVO.msg);
		    	}
			 }
			
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		// Here the base handler runs after this parsing rather than before it.
		super.handleJson01(json);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main looper and button updates from timer ticks run on the main thread.
	 */
	Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: starting from 60, the first tick shows "(59)重新获取". After 60 ticks
				// recLen is 0, and the next tick cancels the timer, resets recLen to 60 and
				// re-enables the button.
				if (recLen > 0) {
					recLen--;
					auth_code_but.setEnabled(false);
					auth_code_but.setText("(" + recLen + ")重新获取");
				} else {
					// startTimer sets both fields together, so this only guards against ticks
					// arriving before any timer was created.
					if (timer != null && timertask != null) {
						timertask.cancel();
						timer.cancel();
						recLen = 60;
					}
					auth_code_but.setText("获取验证码");
					auth_code_but.setEnabled(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void startTimer() {
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		// The first tick comes after one second, then one every second, on the Timer's own thread.
		// Sending a message moves the UI work to timerHandler.
		timer.schedule(timertask, 1000, 1000);
		// Disabled at once so no second code can be requested during the first second, before the
		// first tick disables it again.
		this.auth_code_but.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks once the screen is gone, so no more messages try to update its button.
		if (timer != null) {
			timer.cancel();
		}
	}


}

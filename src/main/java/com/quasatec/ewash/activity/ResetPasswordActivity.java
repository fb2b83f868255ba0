/*
 * Final step of a password reset: it takes the phone number and verification code from the
 * launching Intent, reads a new password from the form, and posts all three with the stored
 * session id. The base activity's taskListener routes the reply into handleJson01. On success the
 * user is sent to the login screen and this screen closes; otherwise the server's message is
 * shown.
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
import com.quasatec.ewash.bean.UserEditBean;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

public class ResetPasswordActivity extends BaseActivity{
	private Button submit_but;
	private EditText news_passw_et;
	private String phone_number;
	private String code,password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity);
		Intent in =getIntent();
		// The caller must supply the extras "phone" and "code". If they are absent, these fields
		// stay null and nothing here checks them before the request.
		phone_number=in.getStringExtra("phone");
		code=in.getStringExtra("code");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		this.title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		this.title_left_img=(ImageView) findViewById(R.id.title_left_but);
		this.title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		this.title_right_img=(ImageView) findViewById(R.id.title_right_but);
		this.submit_but=(Button) findViewById(R.id.reset_passw_submit_but);
		this.news_passw_et=(EditText) findViewById(R.id.reset_news_passw_et);
		this.title_content_tv.setText("重置密码");
		this.title_left_img.setBackgroundResource(R.drawable.back);
		this.title_right_img.setVisibility(View.GONE);
		
		this.title_left_image.setOnClickListener(this);
		this.submit_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reset_passw_submit_but:
			password=news_passw_et.getText().toString();
			// Editable.toString() does not return null, so in practice this rejects only the empty
			// string. Any other input, including spaces only, is sent.
			if(password!=null&&!password.equals("")){
				requestResetPassword();
			}else {
				ToastUtils.showToastShort(this, "请输入新密码");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestResetPassword() {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
     	requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
     	requestParamManager.add("mdn", phone_number);
     	requestParamManager.add("code", code);
     	requestParamManager.add("passwd", password);
     	// The shared taskListener hands the server reply to handleJson01.
     	HttpRequest httpRequest=new HttpRequest("http://api.example:8088/api/user/restPasswd.json", requestParamManager, taskListener);
     	httpRequest.sendPostRequest(this);
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
	    try {
	    	UserEditBean resetpassBean=GsonJsonParser.parseStringToObject(json, UserEditBean.class);
	    	// Only a status code equal to Common.SUCCEE counts as success. Any other code shows
	    	// the server's msg and leaves the form open for another try.
	    	if(resetpassBean.stateVO.code==Common.SUCCEE){
	    		ToastUtils.showToastShort(this, "重置密码成功");
	    		Util.openActivityR2L(this, LoginActivity.class);
	    		finish();
	    	}else {
				ToastUtils.showToastShort(this, resetpassBean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
}

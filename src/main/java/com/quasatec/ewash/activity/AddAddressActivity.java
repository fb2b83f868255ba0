/*
 * Lets the user save a new address, prefilled with the last located address. initView copies the
 * located text and coordinates into fields. The submit button rereads the edited text and sends it
 * as a GET request, together with the session, user and coordinates. handleJson01 then closes the
 * screen on success, or shows the server message otherwise.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.SaveAddressBean;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

public class AddAddressActivity extends BaseActivity {

	/** 添加地址*/
	Button submit_address_but;
	/** 地址信息*/
	EditText address_et;	
	
	private String addressStr;
	private String latitude;
	private String longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_left_img=(ImageView) findViewById(R.id.title_left_but);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		submit_address_but=(Button) findViewById(R.id.address_sure_but);
		address_et=(EditText) findViewById(R.id.address_et);
		
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("输入地址");
		submit_address_but.setOnClickListener(this);
		
		addressStr=ProjectApplication.addressLBS;
		// The coordinates are read once from ProjectApplication as strings, and editing the text
		// does not change them, so an edited address is sent with the located coordinates.
		latitude=String.valueOf(ProjectApplication.latitude);
		longitude=String.valueOf(ProjectApplication.longitude);
		address_et.setText(addressStr);
		ToastUtils.showToastLong(this, addressStr);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.address_sure_but:
			// The text is read at submit time, so edits made in the box are what gets saved.
			addressStr=address_et.getText().toString();
			requestAddAddress();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加地址
	 */
	private void requestAddAddress(){
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("name", ProjectApplication.save.userName);
		requestParamManager.add("mdn", ProjectApplication.save.tel);
		requestParamManager.add("address", addressStr);
		requestParamManager.add("latitude", latitude);
		requestParamManager.add("longitude", longitude);
		
		// The reply comes back to handleJson01 through taskListener; no task name is set here, and
		// handleJson01 does not check one, since this screen sends only this request.
		HttpRequest httpRequest=new HttpRequest(Common.URL+"address/save.json", requestParamManager,taskListener);
		httpRequest.sendGetRequest(this);
		
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			SaveAddressBean address=GsonJsonParser.parseStringToObject(json, SaveAddressBean.class);
			// A success code closes the screen; any other code leaves it open and shows the
			// server's msg.
			if(address.stateVO.code==Common.SUCCEE){
				finish();
			}else{
				ToastUtils.showToastLong(this, address.stateVO.msg);
				
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Runs the startup screen: it shows a splash image, starts location updates, registers for push
 * and stores the device token, then contacts the server before moving on. A saved session triggers
 * a login request whose reply always leads into an init request; otherwise init is sent directly.
 * Both replies arrive in handleJson01, which tells them apart by the task name set on the shared
 * taskListener. A separate 4-second timer opens the help or main screen, and a visible skip link
 * can open the main screen sooner.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.LoginBean;
import com.quasatec.ewash.bean.StateInitBean;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class LoadingActivity extends BaseActivity{
	
	private LocationClient mLocationClient;
	/**
	 * Location mode and coordinate type that InitLocation applies to the shared location client.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private boolean  isfristlogin=true;
	private String token;
	private ImageView loading_img;
	private String password;
	private TextView to_home_tv;
	private String loading_img_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the logo URL that an earlier init reply saved; on a first launch nothing is stored
		// yet, so the default drawable stays and the skip link stays hidden.
		loading_img_url=JsonFileUtls.readJsonData(SaveFileType.LOADINGIMG);
		System.out.println("loading_img_url---------> "+loading_img_url);
		mLocationClient=ProjectApplication.mLocationClient;
		// The client comes from the application object, so other screens share it; onStop stops it
		// again.
		mLocationClient.start();
		InitLocation();
		setContentView(R.layout.loading_activity);
		
		loading_img=(ImageView) findViewById(R.id.loading_img);
        to_home_tv=(TextView) findViewById(R.id.loading_to_home_tv);
        to_home_tv.setOnClickListener(this);
		// The skip link is shown only when there is a stored image URL to display.
		if(!Util.isNullOfString(loading_img_url)){
			ImageDisplay.display(loading_img, loading_img_url, ProjectApplication.DIR_CACHE_IMG, R.drawable.loading_img);
			to_home_tv.setVisibility(View.VISIBLE);
		}
		
		XGPushManager.registerPush(getApplicationContext());
        // The token read right after registration is saved so LoginActivity can later reload it
        // and send it as androidId.
        token = XGPushConfig.getToken(this);
        ProjectApplication.save.token_id=token;
        ProjectApplication.save.saveToken(this);
		ProjectApplication.save.loadUser(this);
		// A stored login is refreshed first, and the login reply then calls requestInit, so init
		// runs on both branches.
		if (ProjectApplication.save.isLogin(this)) {
			requestLogin();
		} else {
			requestInit();
		}
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		Handler loading = new Handler();
		// Splash timer: the runnable runs on this thread after 4000 ms, unless the screen has
		// already been left.
		loading.postDelayed(new splashhandler(), 4000);// 等Logo显示后进入
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
         switch (v.getId()) {
	      case R.id.loading_to_home_tv:
		     Util.openActivityR2L(this,MainActivity.class);
		     finish();
	       	  break;

		default:
			break;
		}
	}
	/**
	 * 定位参数设置
	 */
	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置返回的坐标类型
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	/**
	 * Ends the splash. If the user already left through the skip link, finish() has set
	 * isFinishing and nothing more opens. Otherwise a first launch goes to the help screen and
	 * later launches go to the main screen.
	 */
	class splashhandler implements Runnable {

		public void run() {
			if (isFinishing()) {
				return;// 已跳过
			}
			if(ProjectApplication.save.isFirstOpen(LoadingActivity.this)){
				Util.openActivityR2L(LoadingActivity.this, HelpActivity.class);
                }else{
				Util.openActivityR2L(LoadingActivity.this, MainActivity.class);
			}
			finish();
		}

	}
	
	private void requestLogin() {
		showLoadngDialog();
		password=ProjectApplication.save.password;
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("userName", ProjectApplication.save.tel);
		requestParamManager.add("passwd", password);
		requestParamManager.add("clientType", "user");
		requestParamManager.add("androidId", token);
		// The task name must be set before sending, because handleJson01 reads it to choose the
		// parser for the reply.
		taskListener.setTaskName("login");
		HttpRequest httpRequest = new HttpRequest("http://api.laundry.example:8088/api/user/login.json",
				requestParamManager, taskListener);
		httpRequest.sendPostRequest(LoadingActivity.this);
	}
	
	private void requestInit() {
		showLoadngDialog();
		password=ProjectApplication.save.password;
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("version", ProjectApplication.appversion);
		requestParamManager.add("screenSize", ProjectApplication.SCREEN_WIDTH+"x"+ProjectApplication.SCREEN_HEIGHT);
		requestParamManager.add("platform", "android");
		requestParamManager.add("androidId", token);
		taskListener.setTaskName("init");
		HttpRequest httpRequest = new HttpRequest("http://api.laundry.example:8088/api/start/init.json",requestParamManager, taskListener);
		httpRequest.sendGetRequest(LoadingActivity.this);
	}
	@Override
	protected void handleJson01(String json) {
		try {
			if (taskListener.getTaskName().equals("login")) {
				LoginBean user = GsonJsonParser.parseStringToObject(json,LoginBean.class);
				// A failed login leaves the stored user data unchanged, but requestInit below
				// still runs.
				if (user.stateVO.code == Common.SUCCEE) {
					ProjectApplication.save.sessionId = user.sessionId;
					ProjectApplication.save.userName = user.userVO.name;
					ProjectApplication.save.password=password;
					ProjectApplication.save.userId=String.valueOf(user.userVO.userId);
					ProjectApplication.save.photoUrl=user.userVO.avatarUrl;
					ProjectApplication.save.tel=user.userVO.mdn;
					ProjectApplication.save.referrerCode = user.userVO.referrerCode;
					ProjectApplication.save.birthday=user.userVO.birthday;
					ProjectApplication.save.sex=user.userVO.sex;
					ProjectApplication.save.autoLogin = true;
					ProjectApplication.save.saveUser(this);
				}
				// Calling requestInit here renames the shared task to "init", so the next reply
				// takes the other branch.
				requestInit();
			} else if (taskListener.getTaskName().equals("init")) {
				StateInitBean  startInitBean= GsonJsonParser.parseStringToObject(json,StateInitBean.class);
				int code=startInitBean.stateVO.code;
				if (code == Common.SUCCEE) {
					ProjectApplication.serviceTelphone = startInitBean.serviceTelphone;
					ProjectApplication.tradeIntroduce = startInitBean.buyCardDesc;
					ProjectApplication.shareContent = startInitBean.shareDesc;
					// Saves the logo URL so the next launch can show it on the splash screen.
					JsonFileUtls.saveJsonData(SaveFileType.LOADINGIMG, startInitBean.logoUrl);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.stop();
	}
}

/*
 * Shows the signed-in user's profile (name, phone, birthday, sex, invite code, avatar, balance)
 * and sends each edit to the server. Every server call goes through the shared taskListener: each
 * request method sets a task name just before sending, and handleJson01 picks its parser by that
 * name. An avatar change runs through a chain of activity results: camera or gallery, then
 * CropImageActivity, then loadImage, then requestUpload. The upload response then feeds
 * reqeustEditUserInfo. A successful edit response overwrites the cached user in
 * ProjectApplication.save and persists it.
 */
package com.quasatec.ewash.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.BalanceBean;
import com.quasatec.ewash.bean.UploadPricetureBean;
import com.quasatec.ewash.bean.UserEditBean;
import com.quasatec.ewash.utils.Util;
import com.quasatec.ewash.view.RoundImageView;
import com.quasatec.ewash.view.cropimage.CropImageActivity;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity{

	private RelativeLayout sex_rl,phone_rl,invit_rl;
	private RadioButton male_rb,female_rb;
	private RoundImageView head_img;
	/**
	 * Server URL of the uploaded avatar, set by a successful "uploadimg" response and passed
	 * straight on to the edit request.
	 */
	private String head_pic_url;
	private Button trade_but;
	private TextView invite_code_tv,balance_tv;
	private RelativeLayout birthday_rl;
	private TextView birthday_tv;
	/**
	 * Birthday as "yyyy-MM-dd" with zero-padded month and day. It is only set by the date picker,
	 * so it stays null until the user picks a date in this activity.
	 */
	private String birthdayStr;
	private Calendar canCalendar;
	private TextView sex_tv;
	private TextView user_name_tv,user_phone_tv;
	private DatePickerDialog datPickerDialog;
	
	/**
	 * username is the name currently shown and fix_username is the one typed into the rename
	 * dialog. sex comes from the saved profile, while sexStr is only set by the sex dialog. The
	 * edit request sends fix_username and sexStr, so both are null until edited here.
	 */
	private String username,fix_username,balance,sex,sexStr;

	Bitmap bitmap = null;

	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart; the
	 * phone edit screen uses the literal 116 instead.
	 */
	public final static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	public final static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	public final static int REQUEST_CODE_FOR_START_CROP = 7777;

	private Dialog dialogForPic,dialogForSex;
	private View popViewForPic,popViewForSex;

	/**
	 * File the camera is told to write into; onActivityResult reads its path, because EXTRA_OUTPUT
	 * is set and the camera result carries no image data.
	 */
	private File tempFile;
	/**
	 * Path of the image at the current step: the camera file or gallery file, then the cropped
	 * output, which is the file that gets uploaded.
	 */
	private String tempPath = null;
	private Uri photoUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_information);
		initView();
		initUmengShare();
		// The balance request is the first task name set on the shared listener, so its response
		// parses as a balance until another request renames the task.
		requestBalance();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("个人信息");
		
		sex_rl = (RelativeLayout)findViewById(R.id.sex_rl);
		head_img = (RoundImageView)findViewById(R.id.photo);
		phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
		invit_rl = (RelativeLayout) findViewById(R.id.invit_code_rl);
		user_name_tv = (TextView) findViewById(R.id.inforname);
		user_phone_tv = (TextView)findViewById(R.id.phone_number_tv);
		birthday_tv = (TextView)findViewById(R.id.birthday_date_tv);
		birthday_rl = (RelativeLayout)findViewById(R.id.birthday_rl);
		trade_but = (Button)findViewById(R.id.user_trade_but);
		invite_code_tv = (TextView)findViewById(R.id.invite11);
		sex_tv = (TextView)findViewById(R.id.sexcheck);
		balance_tv = (TextView)findViewById(R.id.user_info_balance_tv);
		
		head_img.setOnClickListener(this);
		trade_but.setOnClickListener(this);
		phone_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		user_name_tv.setOnClickListener(this);
		invit_rl.setOnClickListener(this);

		canCalendar = Calendar.getInstance();
		// Opens on the date canCalendar held when this view was built, not on the saved birthday.
		datPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so month index 2 with day 5 becomes month 3 and
				// the branches below produce "Y-03-05".
				int month = monthOfYear + 1;
				int day = dayOfMonth;
				// Each of the four branches pads month and day to two digits, so the string always
				// has the form yyyy-MM-dd whatever the values are.
				if(day<10 && month>=10){
					birthdayStr = new StringBuilder(String.valueOf(year)).append("-")
							.append(month).append("-").append("0")
							.append(day).toString();
				}else if(day<10 && month<10){
					birthdayStr = new StringBuilder(String.valueOf(year)).append("-").append("0")
							.append(month).append("-").append("0")
							.append(day).toString();
				}else if(day>=10 && month<10){
					birthdayStr = new StringBuilder(String.valueOf(year)).append("-").append("0")
							.append(month).append("-")
							.append(day).toString();
				}else{
					birthdayStr = new StringBuilder(String.valueOf(year)).append("-")
							.append(month).append("-")
							.append(day).toString();
				}
				
				birthday_tv.setText(birthdayStr);
				// Picking a date saves at once. An empty avatar URL is sent because no new picture
				// goes with this edit.
				reqeustEditUserInfo("");

			}
		},canCalendar.get(Calendar.YEAR),canCalendar.get(Calendar.MONTH),
		canCalendar.get(Calendar.DAY_OF_MONTH));
		datPickerDialog.setTitle("");

		// Name and phone are filled in from the cache even when logged out; the fields below are
		// only filled for a logged-in user.
		username = ProjectApplication.save.userName;
		user_name_tv.setText(username);
		user_phone_tv.setText(ProjectApplication.save.tel);
		if(ProjectApplication.save.isLogin(this)){
			birthday_tv.setText(ProjectApplication.save.birthday);
			invite_code_tv.setText(ProjectApplication.save.referrerCode);
			sex = ProjectApplication.save.sex;
			if(sex != null){
				if(sex.equals("male")){
					sex_tv.setText("男");
				}else if(sex.equals("female")){
					sex_tv.setText("女");
				}
			}
			ImageDisplay.display(head_img,
					ProjectApplication.save.photoUrl, ProjectApplication.CACHE_DIR,
					R.drawable.head_img_bg);
		}
	}

	private void requestUpload(){
		// The loading dialog is shown here, and handleJson01 calls super first, which is where it
		// is expected to close.
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		// Sends the file at tempPath under the key "imageFile" as raw bytes; tempPath must already
		// hold the cropped output from setPicToView.
		requestParamManager.add("imageFile", tempPath,
				"application/octet-stream", tempPath);
		taskListener.setTaskName("uploadimg");
		HttpRequest request = new HttpRequest("http://laundry.example:8088/api/upload/uploadpic.json", requestParamManager,
				taskListener);
		request.sendPostRequest(this);
	}

	/**
	 * One endpoint takes every editable field at once, so each edit resends the current birthday,
	 * name, sex and avatar values, including those still null.
	 */
	private void reqeustEditUserInfo(String img_url){

		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId); 
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("birthday", birthdayStr);
		requestParamManager.add("name", fix_username);
		requestParamManager.add("sex", sexStr);
		requestParamManager.add("avatarUrl", img_url);
		taskListener.setTaskName("edituser");
		HttpRequest request = new HttpRequest("http://laundry.example:8088/api/user/edit.json", requestParamManager, taskListener);
		request.sendPostRequest(this);	
	}
	
	/**
	 * Needs the session id and user id from the saved login; the result only updates balance_tv.
	 */
	private void requestBalance(){
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId); 
		requestParamManager.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("balance");
		HttpRequest request = new HttpRequest("http://laundry.example:8088/api/user/balance.json", requestParamManager, taskListener);
		request.sendPostRequest(this);
	}
	
	/**
	 * Picks one of three parsers by the task name set most recently on the shared listener.
	 * "uploadimg" passes on to an edit request, "edituser" refreshes the UI and the cache, and
	 * "balance" fills the balance text. A parse error is only printed, and a non-success code is
	 * ignored without any message.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			if(taskListener.getTaskName().equals("uploadimg")){
				UploadPricetureBean uploadBean = GsonJsonParser.parseStringToObject(json, UploadPricetureBean.class);
				if(uploadBean.stateVO.code == Common.SUCCEE){
					head_pic_url = uploadBean.pictureVO.pictureUrl;
					// Chains into the edit request, which renames the listener's task to
					// "edituser" so that its own response takes the next branch.
					reqeustEditUserInfo(head_pic_url);
				}
			}else if(taskListener.getTaskName().equals("edituser")){
				UserEditBean useredit = GsonJsonParser.parseStringToObject(json, UserEditBean.class);
				if(useredit.stateVO.code == Common.SUCCEE){
					user_name_tv.setText(useredit.userVO.name);
					username = useredit.userVO.name;

					// The whole cached user is replaced from the server's answer, so values the
					// server returns replace any local ones before saveUser writes them out.
					ProjectApplication.save.userName = useredit.userVO.name;
					ProjectApplication.save.userId = String.valueOf(useredit.userVO.userId);
					ProjectApplication.save.photoUrl = useredit.userVO.avatarUrl;
					ProjectApplication.save.tel = useredit.userVO.mdn;
					ProjectApplication.save.referrerCode = useredit.userVO.referrerCode;
					ProjectApplication.save.birthday = useredit.userVO.birthday;
					ProjectApplication.save.sex = useredit.userVO.sex;

					// Marks the saved session for automatic login before it is persisted.
					ProjectApplication.save.autoLogin = true;
					ProjectApplication.save.saveUser(this);
				}
			}else if(taskListener.getTaskName().equals("balance")){
				BalanceBean balance = GsonJsonParser.parseStringToObject(json, BalanceBean.class);
				if(balance.stateVO.code == Common.SUCCEE){
					// Shows the balance as returned with a currency suffix; a balance of 12.5
					// displays as "12.5元".
					balance_tv.setText(String.valueOf(balance.balance)+"元");
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();// json解析异常
		}
	}
	/**
	 * Handles both the screen's views and the buttons inside the picture and sex dialogs, because
	 * those dialogs also register this activity as their click listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.photo:
			// Avatar, phone, birthday and sex edits all need a logged-in user and show a login
			// toast otherwise; renaming is not checked this way.
			if(ProjectApplication.save.isLogin(this)){
				showDialogForPic();
			}else{
				ToastUtils.showToastShort(this, "请先登录");
			}
			break;
		case R.id.inforname:
			showDialogForName(this,"修改名称",ProjectApplication.save.userName);
			break;
		case R.id.user_trade_but:
			Util.openActivityR2L(this, TradeActivity.class);
			break;
		case R.id.phone_rl:
			if(ProjectApplication.save.isLogin(this)){
				Intent intent = new Intent(this,UserEditPhoneActivity.class);
				// Request code 116 is matched literally in onActivityResult, which shows the
				// returned "phonenumber" extra.
				startActivityForResult(intent, 116);
			}else{
				ToastUtils.showToastLong(this, "请先登录");
			}
			break;
		case R.id.birthday_rl:
			if(ProjectApplication.save.isLogin(this)){
				datPickerDialog.show();
			}else{
				ToastUtils.showToastShort(this, "请先登录");
			}
			break;
		case R.id.sex_rl:
			if(ProjectApplication.save.isLogin(this)){
				showDialogForSex();
			}else{
				ToastUtils.showToastShort(this, "请先登录");
			}
			break;
		case R.id.invit_code_rl:
			mController.openShare(this, false);
			break;

		// Each dialog button closes its dialog after starting the next step, whose result then
		// arrives in onActivityResult.
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			dialogForPic.dismiss();
			break;
		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.dismiss();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.dismiss();
			break;
		// The radio buttons are toggled by hand because they sit in the dialog without a shared
		// group. The choice is saved at once through the edit request.
		case R.id.male_rb:
			female_rb.setChecked(false);
			male_rb.setChecked(true);
			sexStr = "male";
			sex_tv.setText("男");
			reqeustEditUserInfo("");
			dialogForSex.dismiss();
			break;
		case R.id.female_rb:
			female_rb.setChecked(true);
			male_rb.setChecked(false);
			sexStr = "female";
			sex_tv.setText("女");
			reqeustEditUserInfo("");
			dialogForSex.dismiss();
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new full-screen translucent dialog on every call. The name argument is not used;
	 * the text field is seeded from the username field instead.
	 */
	private void showDialogForName(Context context, String title,
			String name) {
		final Dialog lDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_fixname_layout);

		((TextView) lDialog.findViewById(R.id.dialog_for_name_title)).setText(title);
		final EditText username_et = (EditText) lDialog.findViewById(R.id.dialog_for_name_et);
		username_et.setText(username);
		((Button) lDialog.findViewById(R.id.dialog_for_name_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		((Button) lDialog.findViewById(R.id.dialog_for_name_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fix_username = username_et.getText().toString();
				// An unchanged or empty name shows a toast and leaves the dialog open; only a
				// different, non-empty name closes it and sends the edit.
				if(fix_username.equals(username) 
						|| fix_username.equals("")){
					ToastUtils.showToastShort(UserInfoActivity.this, "您还没修改地址呢");
				}else{
					lDialog.dismiss();
					reqeustEditUserInfo("");
				}
			}
		});
		lDialog.show();
	}
	/**
	 * Builds the bottom-sheet picture dialog on first use and reuses it afterwards, so its
	 * listeners are set only once.
	 */
	private void showDialogForPic() {
		if(dialogForPic == null){
			popViewForPic = getLayoutInflater().inflate(R.layout.dialog_get_pic_layout, null);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel).setOnClickListener(this);
			dialogForPic = new Dialog(this, R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			// The dialog's window spans the full width and is pinned to the bottom edge, so it
			// slides in as a sheet using the bottom-in/bottom-out animation.
			wml.width = WindowManager.LayoutParams.MATCH_PARENT;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM ;
		}
		dialogForPic.show();
	}

	/**
	 * Also built once. The initial check comes from the saved sex, and later selections carry over
	 * because the same radio buttons are reused.
	 */
	private void showDialogForSex() {
		if(dialogForSex == null){
			popViewForSex = getLayoutInflater().inflate(R.layout.dialog_select_sex_layout, null);
			male_rb = (RadioButton)popViewForSex.findViewById(R.id.male_rb);
			male_rb.setOnClickListener(this);
			female_rb = (RadioButton)popViewForSex.findViewById(R.id.female_rb);
			female_rb.setOnClickListener(this);
			if(sex != null){
				if(sex.equals("male")){
					male_rb.setChecked(true);
				}else if(sex.equals("female")){
					female_rb.setChecked(true);
				}
			}
			dialogForSex = new Dialog(this, R.style.CustomDialog);
			dialogForSex.setCanceledOnTouchOutside(true);
			dialogForSex.setContentView(popViewForSex);
			Window window = dialogForSex.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			// Integer division runs first: a width of 1080 gives 1080/3 = 360, then 720; a width
			// of 1000 gives 333, then 666.
			wml.width = ProjectApplication.SCREEN_WIDTH/3*2;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.CENTER ;
		}
		dialogForSex.show();
	}
	/** 启动相机 */
	private void startCamera() {
		// Needs mounted external storage. Otherwise it shows a toast and never starts the camera,
		// so tempFile keeps its earlier value.
		try {
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();
				String mDirectoryName =dataDir.toString()+"/DCIM/Camera";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				// The file name is the current time, so one name is used per second; an existing
				// file with that name is deleted first.
				tempFile = new File(mDirectoryName, sdf.format(new Date())
						+ ".jpg");
				if (tempFile.isFile()) {
					tempFile.delete();
				}
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing a file URI as EXTRA_OUTPUT makes the camera write the full image there
				// instead of returning it in the result intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			} else{
				ToastUtils.showToastShort(this, "no sd card");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "设备启动失败!");
		} 
	}

	/** 选择图片 */
	private void selectPictrue() {
		try {
			// Any app that can open image content may answer. The chosen URI comes back with
			// REQUEST_CODE_FOR_SELECT_PICTURE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "图片文件查看程序启动失败!");
		}
	}

	/**
	 * Sends camera and gallery results on to cropping, cropped results to setPicToView, and the
	 * phone screen's result to the phone text. Unknown request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
			// 相机回调
			if (tempFile == null || resultCode != RESULT_OK) {
				ToastUtils.showToastShort(this, "操作失败");
				return;
			}
			// A cancelled capture or a null tempFile stops here with a toast, so cropping only
			// starts for a file the camera was told to fill.
			tempPath = tempFile.getPath();
			System.out.println("tempPath11-------->"+tempPath);
			startPicCut(tempPath);

		} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
			// 选择图片回调
			if (data == null) {
				ToastUtils.showToastShort(this, "操作失败");
				return;
			}
			photoUri = data.getData();
			tempPath = photoUri.getPath();
			if(tempPath == null){
				ToastUtils.showToastShort(this, "操作失败");
				return;
			}
			// A URI path that already looks like an image file or a /mnt/ path is used as it is.
			// Anything else, for example a content URI whose path is "/external/images/media/42",
			// is resolved through the MediaStore DATA column to a real file path.
			if (!tempPath.endsWith(".jpg") && !tempPath.endsWith(".png") && !tempPath.endsWith(".jpeg") && !tempPath.startsWith("/mnt/")) {
				String[] proj = {MediaStore.Images.Media.DATA};
				// managedQuery ties the cursor's lifecycle to this activity, and a null cursor
				// aborts with a toast.
				Cursor actualimagecursor = managedQuery(photoUri,proj,null,null,null);
				if (actualimagecursor == null) {
					ToastUtils.showToastShort(this, "操作失败");
					return;
				}
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read, since a single content URI names one image.
				actualimagecursor.moveToFirst();
				tempPath = actualimagecursor.getString(actual_image_column_index);
			}
			startPicCut(tempPath);
		}else if(requestCode == REQUEST_CODE_FOR_START_CROP){
			// A cancelled crop returns no intent and leaves the avatar unchanged.
			if (data != null) {
				setPicToView(data);
			}	
		}else if(requestCode == 116){
			// The new phone number is only displayed; the cached profile is not updated here.
			if (data != null) {
				user_phone_tv.setText(data.getStringExtra("phonenumber"));	
			}
		}

	}
	/** 开启裁剪活动 */
	public void startPicCut(String imgPath) {
		// Asks for a 1:1 crop with scaling on. An empty output path leaves CropImageActivity to
		// choose where to write and report it back as "out_image_path".
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("input_image_path", imgPath);
		intent.putExtra("out_image_path", "");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ProjectApplication.SCREEN_HEIGHT);
		intent.putExtra("outputY", ProjectApplication.SCREEN_WIDTH);
		intent.putExtra("scale", true);
		startActivityForResult(intent, REQUEST_CODE_FOR_START_CROP);
	}

	/** 保存裁剪之后的图片数据 */
	private void setPicToView(Intent picData) {
		// Reads the crop activity's output path from the result extras. A missing bundle or an
		// image that cannot be decoded ends the flow without an upload.
		Bundle bundle = picData.getExtras();
		if (bundle != null) {
			String photopath = (String) bundle.get("out_image_path");
			Bitmap photo = loadImage(photopath);
			if (photo != null) {
				// Setting tempPath only after a successful decode means requestUpload never sends
				// a path that failed to load.
				tempPath = photopath;
				System.out.println("temppath---->"+tempPath);
				head_img.setImageBitmap(photo);
				requestUpload();
			}
		}
	}

	/**
	 * Returns the decoded bitmap, or null when opening or decoding fails; the exception is printed
	 * and not thrown. RGB_565 takes 2 bytes per pixel, so a 1000x1000 image takes about 2 MB
	 * rather than the 4 MB of ARGB_8888.
	 */
	public Bitmap loadImage(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap lBitmap = null;
		InputStream lInputStream = null;
		try {
			lInputStream = new BufferedInputStream(new FileInputStream(imagePath));
			lBitmap = BitmapFactory.decodeStream(lInputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				lInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing the stream also makes the method return null.
				lBitmap = null;
			}
		}
		return lBitmap;
	}
}

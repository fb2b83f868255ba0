/*
 * Shows the about screen and sends taps on its rows to other screens: the terms row opens
 * ServeClauseActivity, the feedback row opens FeedbackActivity, and the left title button closes
 * the screen.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.ewash.utils.Util;
import com.example.duola.R;

public class AboutOurActivity extends BaseActivity{
	/**服务条款*/
	private LinearLayout fuwu_ly;
	/**检测版本*/
	private LinearLayout update_version_ly;
	/**反馈意见*/
	private LinearLayout feedback_ly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		// The back arrow is drawn on title_left_but, but the click listener goes on
		// title_left_but1, which is the id onClick matches to finish the screen.
		title_left_img=(ImageView) findViewById(R.id.title_left_but);
		title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("关于我们");
		
		fuwu_ly=(LinearLayout) findViewById(R.id.ll_fuwu);
		update_version_ly =(LinearLayout) findViewById(R.id.ll_update);
		feedback_ly=(LinearLayout) findViewById(R.id.ll_yijian);
		fuwu_ly.setOnClickListener(this);
		update_version_ly.setOnClickListener(this);
		feedback_ly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click is passed to the base class first; the switch then acts only on the ids it
		// lists, and every other id falls through to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_fuwu:
			Util.openActivityR2L(this, ServeClauseActivity.class);
			break;

		case R.id.ll_yijian:
			Util.openActivityR2L(this, FeedbackActivity.class);
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}	

	
}

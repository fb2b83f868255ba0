/*
 * Static terms-of-service screen: it shows the about_tiaoy layout under a titled header whose left
 * image closes the activity.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;

public class ServeClauseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tiaoy);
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
		this.title_left_image.setOnClickListener(this);
		// The right title image is wired to onClick, but no case here handles its id, so taps on
		// it reach only the base class's onClick.
		this.title_right_img.setOnClickListener(this);
		this.title_content_tv.setText("服务条款");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			 this.finish();
			break;
		default:
			break;
		}
	}
}

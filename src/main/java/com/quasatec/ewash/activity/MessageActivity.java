/*
 * Shows a titled message screen whose only behaviour is a back button that closes it; the right
 * title button is hidden.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;

public class MessageActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("消息");
		title_left_img.setBackgroundResource(R.drawable.back);
		// Only this view is given a listener, and it matches the single case handled in onClick.
		title_left_image.setOnClickListener(this);
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
}

package com.quasatec.ewash.activity;

import android.os.Bundle;

import com.example.duola.R;

public class MessageActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
	}
	
	@Override
	protected void initView() {
		super.initView();
	}
}

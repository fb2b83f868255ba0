/*
 * Sends the user's feedback text with the stored sessionId as a POST to user/feedback.json,
 * showing the loading dialog meanwhile. Empty text is refused with a toast before any request.
 * BaseActivity's taskListener hides the dialog and passes a successful reply to handleJson01. That
 * method toasts the server's message and closes the screen only when the state code equals
 * Common.SUCCEE.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.FeedbackBean;
import com.quasatec.ewash.utils.Util;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedback_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_feedback_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		// title_left_img only shows the back icon; the click is taken by title_left_image
		// (title_left_but1).
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("意见反馈");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_left_image.setOnClickListener(this);
		feedback_et = (EditText) findViewById(R.id.feedback_et);
		findViewById(R.id.feedback_submit_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_submit_but:
			String content = feedback_et.getText().toString();
			if (Util.isNullOfString(content)) {
				ToastUtils.showToastShort(this, "请输入反馈内容");
			} else {
				requestFeedback(content);
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestFeedback(String content) {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("sessionId", ProjectApplication.save.sessionId);
		params.add("content", content);
		new HttpRequest(Common.URL + "user/feedback.json", params, taskListener).sendPostRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			FeedbackBean feedback = GsonJsonParser.parseStringToObject(json, FeedbackBean.class);
			// The message is toasted for success and failure alike; a null msg shows no toast,
			// since ToastUtils skips null text.
			ToastUtils.showToastShort(this, feedback.stateVO.msg);
			if (feedback.stateVO.code == Common.SUCCEE) {
				finish();
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// An empty or malformed reply only prints the stack trace: the user sees no message
			// and the screen stays open.
			e.printStackTrace();
		}
	}
}

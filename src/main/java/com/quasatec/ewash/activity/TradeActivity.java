/*
 * Recharge-card top-up screen. The user enters a card number and card password, each is checked
 * for being non-empty, and both are posted with the stored session id. The reply arrives in
 * handleJson01 through the base activity's taskListener. On success it shows the recharged amount
 * and new balance, opens the trade list and closes this screen; on failure it shows the server's
 * message.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.bean.CardTradeBean;
import com.quasatec.ewash.utils.Util;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

/**
 * 充值界面
 */ 
public class TradeActivity extends BaseActivity {
	private EditText card_number_et,card_password_et;
	private String card_number,card_password;
	private Button card_submit_but;
	private TextView trade_introduce_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		this.title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		this.title_left_img=(ImageView) findViewById(R.id.title_left_but);
		this.title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		this.title_right_img=(ImageView) findViewById(R.id.title_right_but);
		this.title_left_img.setBackgroundResource(R.drawable.back);
		this.title_left_image.setOnClickListener(this);
		this.title_right_img.setOnClickListener(this);
		this.title_content_tv.setText("在线充值");
		
		this.trade_introduce_tv=(TextView) findViewById(R.id.trade_introduce_tv);
		this.card_number_et=(EditText) findViewById(R.id.card_number_et);
		this.card_password_et=(EditText) findViewById(R.id.card_password_et);
		this.card_submit_but=(Button) findViewById(R.id.card_sure_but);
		// Reads a static field on the application class, so the text shown depends on what was
		// stored there before this screen opened.
		trade_introduce_tv.setText(ProjectApplication.tradeIntroduce);
		
		this.card_submit_but.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.card_sure_but:
			card_number=card_number_et.getText().toString();
			card_password=card_password_et.getText().toString();
			// The checks are nested, so the card number is reported first: an empty number shows
			// its prompt even when the password is also empty.
			if(card_number!=null&&!card_number.equals("")){
				if(card_password!=null&&!card_password.equals("")){
					requestCardTrade();
					movePayBill();
					
				}else {
					ToastUtils.showToastShort(this, "请输入充值卡密码");
				}
			}else{
				ToastUtils.showToastShort(this, "请输入充值卡号");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	private void movePayBill(){
		Animation animation=new TranslateAnimation(0, 0, 0, 420);
		animation.setDuration(2000);
		animation.setFillAfter(true);
	}
	
	private void requestCardTrade() {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
     	requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
     	requestParamManager.add("code", card_number);
     	requestParamManager.add("passwd", card_password);
     	// The card number is sent as "code" and the card password as "passwd".
     	HttpRequest httpRequest=new HttpRequest("http://api.example:8088/api/card/use.json", requestParamManager, taskListener);
     	httpRequest.sendPostRequest(TradeActivity.this);
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			CardTradeBean cardtrade=GsonJsonParser.parseStringToObject(json, CardTradeBean.class);
			if(cardtrade.stateVO.code==Common.SUCCEE){
				// Example: a reply with recharge 50 and balance 120 shows "成功充值 50元, 余额120元".
				ToastUtils.showToastShort(this, "成功充值 "+cardtrade.recharge+"元, 余额"+cardtrade.balance+"元");
				// Opens TradeListActivity, which loads page 1 of the records, and finish() removes
				// this form from the back stack.
				Util.openActivityR2L(this, TradeListActivity.class);
				finish();
			}else{
				ToastUtils.showToastShort(this, cardtrade.stateVO.msg);
			}
			movePayBill();
		} catch (GsonJsonParser.GosnParseException e) {
			// A reply that cannot be parsed is only logged, with no message to the user.
			e.printStackTrace();
		}
	}
	
}

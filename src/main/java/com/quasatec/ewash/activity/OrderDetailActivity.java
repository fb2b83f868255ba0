/*
 * Shows one order. onCreate reads the order id from the launching intent, initView builds a list
 * header for courier, customer and order fields, and requestOrderDetail fetches the order from the
 * server. handleJson01 fills the header from whichever parts of the reply are present and puts the
 * order's clothing items in the list below it. The phone icon in the header offers to call the
 * courier, or the customer service number when no courier number is known.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.adapter.ClothListAdapter;
import com.quasatec.ewash.bean.OrderClothBean;
import com.quasatec.ewash.bean.OrderDetailBean;
import com.quasatec.ewash.utils.OrderStateUtil;
import com.quasatec.ewash.utils.Util;
import com.quasatec.ewash.view.RoundImageView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private ImageView call_phone_img;
	String order_id;
	/**
	 * list共用header
	 */
	private View list_header;
	/**
	 * 衣物列表
	 */
	private ListView colth_list;
	ClothListAdapter clothlistAdapter;
	private RoundImageView head_img;
	private TextView logistics_name_tv;
	private RatingBar ratinBar;
	private TextView logistics_id_tv;
	private TextView logistics_time_tv;
	private TextView logistics_count_tv;
	private TextView user_name_tv;
	private TextView user_phone_tv;
	private TextView user_address_tv;
	/**
	 * Filled from the reply's courier data; until that arrives, a tap on the phone icon falls back
	 * to the service number.
	 */
	String logistics_phone;
	String cloth="";
	private String currentRating;
	private TextView order_state_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		// String.valueOf turns a missing extra into the text "null", which is then sent as
		// orderId.
		order_id = String.valueOf(getIntent().getStringExtra("orderid"));
		initView();
		requestOrderDetail(order_id);
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("订单详情");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setVisibility(View.GONE);
		// The header is inflated without a parent and attached to the list below, before
		// handleJson01 sets the adapter.
		list_header = LayoutInflater.from(this).inflate(R.layout.cloth_list_header, null);
		ratinBar = (RatingBar) list_header.findViewById(R.id.order_logistics_comment_ratingBar);
		head_img = (RoundImageView) list_header.findViewById(R.id.order_logistics_head_img);
		logistics_name_tv = (TextView) list_header.findViewById(R.id.order_logistics_name_tv);
		order_state_tv = (TextView) list_header.findViewById(R.id.order_state_tv);
		call_phone_img = (ImageView) list_header.findViewById(R.id.order_call_phone_img);
		user_name_tv = (TextView) list_header.findViewById(R.id.order_user_name_tv);
		user_phone_tv = (TextView) list_header.findViewById(R.id.order_phone_tv);
		user_address_tv = (TextView) list_header.findViewById(R.id.order_address_tv);
		logistics_id_tv = (TextView) list_header.findViewById(R.id.order_number_tv);
		logistics_time_tv = (TextView) list_header.findViewById(R.id.order_time_tv);
		logistics_count_tv = (TextView) list_header.findViewById(R.id.order_cloth_count_tv);
		colth_list = (ListView) findViewById(R.id.order_cloth_count_list);
		// As a header view, these fields scroll together with the clothing rows.
		colth_list.addHeaderView(list_header);
		call_phone_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_call_phone_img:
			if(!Util.isNullOfString(logistics_phone)){
				showDialogForCall(this,"物流电话",logistics_phone, logistics_phone,"呼叫物流");
			} else if(!Util.isNullOfString(ProjectApplication.serviceTelphone)){
				showDialogForCall(this,"物流电话", ProjectApplication.serviceTelphone,ProjectApplication.serviceTelphone,"呼叫客服");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void requestOrderDetail(String orderid) {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("orderId", orderid);
		taskListener.setTaskName("orderdetail");
		HttpRequest httpRequest = new HttpRequest("http://api.laundry.example:8088/api/order/orderDetail.json",
				requestParamManager, taskListener);
		httpRequest.sendGetRequest(this);
	}

	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			OrderDetailBean orderdetail=GsonJsonParser.parseStringToObject(json,OrderDetailBean.class);
			// A reply without stateVO leaves the screen unchanged and shows no message.
			if(orderdetail.stateVO!=null){
				if (orderdetail.stateVO.code == Common.SUCCEE) {
					if(orderdetail.logisticsVO!=null){
						// The avatar is loaded only for a non-null, non-empty URL; otherwise the
						// image view keeps its layout default.
						if(!"".equals(orderdetail.logisticsVO.avatarUrl)&&orderdetail.logisticsVO.avatarUrl!=null){
							ImageDisplay.display(head_img, orderdetail.logisticsVO.avatarUrl, ProjectApplication.CACHE_DIR, R.drawable.logistics_head_img);
						}
						logistics_name_tv.setText(orderdetail.logisticsVO.name);
					}
					String  orderstate=orderdetail.orderVO==null?null:orderdetail.orderVO.state;
					if(orderstate!=null){
						// The state arrives as a numeric string; for example, "2" is parsed to 2
						// and turned into display text by OrderStateUtil.
						order_state_tv.setText(OrderStateUtil.orderState(Integer.parseInt(orderstate)));
					}
					if(orderdetail.addressVO!=null){
						user_name_tv.setText(orderdetail.addressVO.name);
						user_phone_tv.setText(orderdetail.addressVO.mdn);
						user_address_tv.setText(orderdetail.addressVO.address);
					}
					if(orderdetail.logisticsVO!=null){
						logistics_phone=orderdetail.logisticsVO.mdn;
						/**点评*/
						currentRating=orderdetail.logisticsVO.score;
						if (!Util.isNullOfString(currentRating)) {
							// The score is a decimal string, so "4.5" sets four and a half stars;
							// an empty score leaves the bar at its default.
							ratinBar.setRating(Float.parseFloat(currentRating));
						} 
						// The clothing-count line is hidden whenever courier data is present.
						logistics_count_tv.setVisibility(View.GONE);
					}
					// Without orderVO, the adapter is given a null list.
					List<OrderClothBean> clothlist = orderdetail.orderVO==null?null:orderdetail.orderVO.orderItemList;
					clothlistAdapter= new ClothListAdapter(this, clothlist);
					colth_list.setAdapter(clothlistAdapter);
					colth_list.setVisibility(View.VISIBLE);
					if(orderdetail.orderVO!=null){
						logistics_id_tv.setText(orderdetail.orderVO.orderId);
						logistics_time_tv.setText(orderdetail.orderVO.createDate);
					}
				} else {
					// On an error code the header stays empty and only the server's message is
					// shown.
					ToastUtils.showToastShort(this, orderdetail.stateVO.msg);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
}

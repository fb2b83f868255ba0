/*
 * Shows the user's orders in an XListView, first from the cached ORDER JSON and then from the
 * server. Pull-to-refresh resets pageNum to 1, and pull-up raises it, before calling
 * requestOrderList again. handleJson01 reads pageNum to decide whether the reply replaces the list
 * and rewrites the cache (page 1) or is appended to it (later pages). Tapping a row opens
 * OrderDetailActivity with that order's id.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.adapter.OrderListAdapter;
import com.quasatec.ewash.bean.OrderDetailBean;
import com.quasatec.ewash.bean.OrderListBean;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;
import com.quasatec.ewash.view.XListView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.List;

/**
 * 订单查询
 */
public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	/**
	 * Page to request next. A value of 1 means a refresh; any higher value means a load-more that
	 * handleJson01 appends.
	 */
	private int pageNum = 1;
	XListView orderlistView;
	ImageView error_img;
	OrderListAdapter orderlistAdapter;
	/**
	 * Rows currently shown. onItemClick indexes into it, and later pages are added to it.
	 */
	List<OrderDetailBean> list;
	OrderListBean orderlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		initView();
		setOrderData();
		// Runs after setOrderData, so cached orders stay on screen until a successful reply
		// replaces them.
		requestOrderList();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView)findViewById(R.id.title_content_tv);
		title_left_img = (ImageView)findViewById(R.id.title_left_but);
		title_left_image = (ImageView)findViewById(R.id.title_left_but1);
		title_right_img = (ImageView)findViewById(R.id.title_right_but);
		title_content_tv.setText("订单查询");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		error_img = (ImageView) findViewById(R.id.order_list_null_img);
		orderlistView = (XListView) findViewById(R.id.order_listview);
		orderlistView.setOnItemClickListener(this);
		orderlistView.setXListViewListener(this);
		// Both gestures are enabled and lead to onRefresh and onLoadMore below.
		orderlistView.setPullLoadEnable(true);
		orderlistView.setPullRefreshEnable(true);
	}
	
	/**
	 * 本地订单
	 */
	private void setOrderData() {
		String result = JsonFileUtls.readJsonData(SaveFileType.ORDER);
		// A missing or empty cache shows nothing. A cache whose order list is empty also leaves
		// the view without an adapter.
		if(result != null && !result.equals("")){
			try {
				OrderListBean orderlist = GsonJsonParser.parseStringToObject(result, OrderListBean.class);
				if (orderlist.orderVOList != null && orderlist.orderVOList.size() > 0) {
					list = orderlist.orderVOList;
					orderlistAdapter = new OrderListAdapter(OrderListActivity.this,orderlist.orderVOList);
					orderlistView.setAdapter(orderlistAdapter);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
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

	/**
	 * 订单列表查询
	 */
	private void requestOrderList() {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("sessionId", ProjectApplication.save.sessionId);
		params.add("type", "all");
		// Pages are 20 records each. For example, after two pull-up gestures this sends pageNo 3.
		params.add("pageNo", String.valueOf(pageNum));
		params.add("recordNum", "20");
		HttpRequest httpReq = new HttpRequest("http://laundry.example:8088/api/order/orderList.json", params, taskListener);
		httpReq.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		dismissLoadingDialog();
		try {
			// Stops the indicator that matches the request: page 1 came from onCreate or
			// onRefresh, and higher pages came from onLoadMore.
			if (pageNum == 1){
				orderlistView.stopRefresh();
			}else{
				orderlistView.stopLoadMore();
			}
			orderlist = GsonJsonParser.parseStringToObject(result, OrderListBean.class);
			if(orderlist.stateVO != null){
				if(orderlist.stateVO.code == Common.SUCCEE){
					if (pageNum == 1){
						// Only the first page is cached, so the next launch starts from a single
						// fresh page rather than from appended pages.
						JsonFileUtls.saveJsonData(SaveFileType.ORDER, result);
					}
					if (orderlist.orderVOList != null && orderlist.orderVOList.size() > 0) {
						// For example, pageNum 2 with 20 new orders grows a 20-row list to 40 and
						// redraws the existing adapter. Page 1 instead installs a new adapter
						// around the fresh list.
						if (pageNum > 1 && list != null) {
							list.addAll(orderlist.orderVOList);
						} else {
							list = orderlist.orderVOList;
							orderlistAdapter = new OrderListAdapter(OrderListActivity.this,list);
							orderlistView.setAdapter(orderlistAdapter);
						}
						orderlistAdapter.notifyDataSetChanged();
					}else if(pageNum == 1){
						orderlistView.setVisibility(View.GONE);
						error_img.setVisibility(View.VISIBLE);
					}
				}else{
					ToastUtils.showToastShort(OrderListActivity.this, orderlist.stateVO.msg);
					orderlistView.setVisibility(View.GONE);
					error_img.setVisibility(View.VISIBLE);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Back to the first page, so handleJson01 replaces the rows instead of appending.
		pageNum = 1;
		requestOrderList();
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// Advanced before the request, so the reply is treated as a page to append.
		pageNum++;
		requestOrderList();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
		Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
		// Position 1 maps to list index 0. That entry's orderId is passed under the "orderid" key.
		intent.putExtra("orderid", list.get(postion - 1).orderVO.orderId);
		startActivity(intent);
	}
}

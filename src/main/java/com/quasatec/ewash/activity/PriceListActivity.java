/*
 * Shows the price list in a QQListView with an inflated header and a footer text. onCreate builds
 * the views and adds the footer, shows the cached PRICE JSON if present, then requests the list
 * from the server. A successful, non-empty reply replaces the adapter, updates the footer text and
 * overwrites the cache. Both paths build a PriceListAdapter from the whole parsed bean and the
 * list view.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.adapter.PriceListAdapter;
import com.quasatec.ewash.bean.PriceListBean;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;
import com.quasatec.ewash.view.QQListView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;

/**
 * 价格查询
 */
public class PriceListActivity extends BaseActivity {
	private QQListView price_listView;
	private View expand_header_view;
	private PriceListAdapter listAdapter;
	/**
	 * Footer row whose text, price_foot_tv, is set to priceDesc by both setPriceData and
	 * handleJson01.
	 */
	private View footview;
	private TextView price_foot_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_list_activity);
		initView();
		// Must come after initView, which finds price_listView, and before setPriceData, which
		// writes to price_foot_tv.
		initFootView();
		setPriceData();
		requestPriceList();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView)findViewById(R.id.title_content_tv);
		title_left_img = (ImageView)findViewById(R.id.title_left_but);
		title_left_image = (ImageView)findViewById(R.id.title_left_but1);
		title_right_img = (ImageView)findViewById(R.id.title_right_but);
		price_listView = (QQListView)findViewById(R.id.price_listview);
		// The header is inflated without a parent and handed to the list view through
		// setHeaderView.
		expand_header_view = LayoutInflater.from(this).inflate(R.layout.price_expands_item, null);
		price_listView.setHeaderView(expand_header_view);
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("价格查询");
	}
	
	/** 
	 * 本地缓存数据
	 */
	private void setPriceData() {
		String result = JsonFileUtls.readJsonData(SaveFileType.PRICE);
		if(result != null && !result.equals("")){
			try {
				PriceListBean priceList = GsonJsonParser.parseStringToObject(result, PriceListBean.class);
				// The cache is applied only when it holds at least one price. An empty or
				// unparsable cache leaves the list without an adapter.
				if (priceList.price != null && priceList.price.size() > 0) {
					listAdapter = new PriceListAdapter(PriceListActivity.this,price_listView,priceList);
					price_listView.setAdapter(listAdapter);
					price_listView.requestLayout();
					price_foot_tv.setText(priceList.priceDesc);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
	}
	private void initFootView() {
		footview = LayoutInflater.from(this).inflate(R.layout.price_list_foot_view_layout,null);
		price_foot_tv = (TextView)footview.findViewById(R.id.price_list_footview_tv);
		// Attached here, before setPriceData or handleJson01 sets any adapter.
		price_listView.addFooterView(footview);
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
	 * 价格单查询
	 */
	private void requestPriceList() {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("sessionId", ProjectApplication.save.sessionId);
		// Only the session id is sent, and the whole list comes back in one reply with no paging.
		HttpRequest httpReq = new HttpRequest("http://laundry.example:8088/api/price/list.json", params, taskListener);
		httpReq.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		dismissLoadingDialog();
		try {
			PriceListBean priceList = GsonJsonParser.parseStringToObject(result, PriceListBean.class);
			// Non-success codes and empty lists change nothing: any cached data stays on screen
			// and no message is shown.
			if(priceList.stateVO.code == Common.SUCCEE){
				if (priceList.price != null && priceList.price.size() > 0) {
					// The cache is overwritten only by a successful, non-empty reply, so an empty
					// answer never erases the last good list.
					JsonFileUtls.saveJsonData(SaveFileType.PRICE, result);
					listAdapter = new PriceListAdapter(PriceListActivity.this,price_listView,priceList);
					price_listView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
					price_listView.requestLayout();
					price_foot_tv.setText(priceList.priceDesc);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
}

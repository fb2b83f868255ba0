/*
 * Paged list of the user's account records. onCreate loads page 1. Pull-to-refresh resets pageNum
 * to 1, and pull-up increments it. Each request is a GET with the session id, user id, type "all",
 * the page number and a page size of 20. handleJson01 stops the matching indicator, then either
 * builds a fresh adapter for a first page or appends to the existing list for a later page.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.adapter.TradeListAdapter;
import com.quasatec.ewash.bean.TradeBean;
import com.quasatec.ewash.bean.TradeListBean;
import com.quasatec.ewash.view.XListView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.List;

public class TradeListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	XListView listview;
	TradeListAdapter tradeListAdapter;
	TradeListBean tradeListBean;
	List<TradeBean> tradeList;
	/**
	 * A 1-based page index. It decides which page is requested and whether handleJson01 replaces
	 * or extends the list.
	 */
	private int pageNum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_list_activity);
		initView();
		requestTradeList();
	}

	@Override
	protected void initView() {
		super.initView();
		this.title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		this.title_left_img=(ImageView) findViewById(R.id.title_left_but);
		this.title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		this.title_right_img=(ImageView) findViewById(R.id.title_right_but);
		this.title_left_img.setBackgroundResource(R.drawable.back);
		this.title_right_img.setVisibility(View.GONE);
		
		this.title_left_image.setOnClickListener(this);
		this.title_content_tv.setText("账户记录");
		
		listview=(XListView) findViewById(R.id.trade_record_listview);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		// With both gestures enabled, pulling down calls onRefresh and pulling up calls
		// onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	}
	
	private void requestTradeList() {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
     	requestParamManager.add("sessionId",ProjectApplication.save.sessionId);
     	requestParamManager.add("userId",ProjectApplication.save.userId);
     	requestParamManager.add("type", "all");
		requestParamManager.add("pageNo", String.valueOf(pageNum));
		// A fixed page size of 20 records per request.
		requestParamManager.add("recordNum", "20");
     	HttpRequest httpRequest=new HttpRequest("http://api.example:8088/api/trade/tradeList.json", requestParamManager, taskListener);
     	httpRequest.sendGetRequest(TradeListActivity.this);
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			// pageNum tells which gesture caused this reply: 1 means the first load or a refresh,
			// anything higher means a load-more. The indicator is stopped before parsing, so it
			// also stops when parsing fails.
			if (pageNum == 1) {
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}
			tradeListBean=GsonJsonParser.parseStringToObject(json, TradeListBean.class);
			
			// A reply without stateVO is ignored, with no toast and no list change.
			if(tradeListBean.stateVO!=null){
				if(tradeListBean.stateVO.code==Common.SUCCEE){
					// Appends only when a list already exists. If a later page arrives before any
					// list was set, it is treated like a first page and becomes the whole list.
					if (pageNum > 1 && tradeList != null) {
						tradeList.addAll(tradeListBean.tradeVOList);
						tradeListAdapter.notifyDataSetChanged();
					} else {
						// tradeList keeps the list given to the adapter. Later pages are added to
						// tradeList and then announced with notifyDataSetChanged.
						tradeList = tradeListBean.tradeVOList;
						tradeListAdapter=new TradeListAdapter(this, tradeList);
						listview.setAdapter(tradeListAdapter);
					}
				} else {
					ToastUtils.showToastShort(this, tradeListBean.stateVO.msg);
				}
			}
			
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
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

	@Override
	public void onRefresh() {
		// Resetting to 1 makes handleJson01 replace the list instead of appending.
		pageNum=1;
		requestTradeList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before sending, so handleJson01 sees the new page number and appends the
		// reply.
		pageNum++;
		requestTradeList();
	}
	
	
}

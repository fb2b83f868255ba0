/*
 * Lists the user's saved addresses under the current located address. The user can pick one of
 * them or the located one, swipe a row to reveal its delete button, and confirm the choice, which
 * is saved and handed back to the calling screen. onResume shows the list cached on disk first,
 * then asks the server for a fresh one when logged in. Each request sets a task name on the shared
 * taskListener just before sending, and handleJson01 picks its parsing branch from that name. The
 * current choice lives in addressStr, latitude, longitude and address_old_id.
 */
package com.quasatec.ewash.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.ewash.Common;
import com.quasatec.ewash.adapter.AddressListAdapter;
import com.quasatec.ewash.bean.Address;
import com.quasatec.ewash.bean.AddressDeleteBean;
import com.quasatec.ewash.bean.AddressListBean;
import com.quasatec.ewash.bean.OrderDetailBean;
import com.quasatec.ewash.bean.SaveAddressBean;
import com.quasatec.ewash.listenter.AddressListDeleteListener;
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
 * Serves as the XListView refresh listener and as the adapter's row callback, which receives each
 * row's scroll view, delete button and index.
 */
public class AddressListActivity extends BaseActivity implements XListView.IXListViewListener,AddressListDeleteListener{

	/**  listView*/
	private XListView listView;
	/**  地址输入框*/
	private EditText address_et;
	
	/**	 提交地址*/
	private TextView title_sure_tv;

	/**	 地址适配器*/
	private AddressListAdapter addressAdapter;
	
	/**	 地址列表*/
	List<Address> addressList;
	
	/**	 记录ACTION_DOWN时的X坐标*/
	private int xDown = 0;

	/**	 记录ACTION_UP时的X坐标*/
	private int xUp = ProjectApplication.SCREEN_WIDTH;
	
	/**	 记录ID*/
	private String address_id;
	
	/**	 当前地址*/
	private TextView address_location_tv;
	
	/**	 当前地址条目-当前*/
	private RelativeLayout address_location_rl;
	
	/**	 选定*/
	private ImageView address_location_select_img;
	
	/**	 地址名称*/
	private String addressStr;
	/**	 地址纬度 */
	private String latitude;
	/**	 地址经度*/
	private String longitude;
	/**	 选中的地址ID*/
	private String address_old_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		// The located address and coordinates are the starting choice, so confirming without
		// touching the list saves the location.
		addressStr=ProjectApplication.addressLBS;
		latitude=String.valueOf(ProjectApplication.latitude);
		longitude=String.valueOf(ProjectApplication.longitude);
		title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		title_left_img=(ImageView) findViewById(R.id.title_left_but);
		title_left_image=(ImageView) findViewById(R.id.title_left_but1);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		listView=(XListView) findViewById(R.id.address_listview);
		address_et=(EditText) findViewById(R.id.address_lbs_tv);
		title_sure_tv=(TextView) findViewById(R.id.address_list_sure_tv);
		address_location_tv=(TextView) findViewById(R.id.address_location_tv);
		address_location_rl=(RelativeLayout) findViewById(R.id.address_location_rl);
		address_location_select_img=(ImageView) findViewById(R.id.address_location_select_img);
		
		title_content_tv.setText("地址管理");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		
		address_et.setText(addressStr);
		address_location_tv.setText(addressStr);
		
		address_location_rl.setOnClickListener(this);
		title_sure_tv.setOnClickListener(this);
		
		// Pull-to-refresh and load-more are switched off, though onRefresh still reloads the list
		// when it is called.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cached list shows at once and is replaced when a fresh list arrives; a user who is
		// not logged in sees only the cache.
		setAddressData();
		if(ProjectApplication.save.isLogin(this)){
			requestAddressList();
		}
		
	}
	
	private void setAddressData(){
		// The cache is the raw server reply saved by the list branch of handleJson01, so it lacks
		// the located entry added there, and its index 0 is the first saved address.
		String json=JsonFileUtls.readJsonData(SaveFileType.ADDRESS);
		if(json != null && !json.equals("")){
			AddressListBean addresslistbean;
			try {
				addresslistbean = GsonJsonParser.parseStringToObject(json, AddressListBean.class);
				if(addresslistbean.addressVOList != null && addresslistbean.addressVOList.size()>0){
					addressAdapter=new AddressListAdapter(AddressListActivity.this, addresslistbean.addressVOList, this,ProjectApplication.SCREEN_WIDTH);
					addressList=addresslistbean.addressVOList;
					
					listView.setAdapter(addressAdapter);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取地址列表
	 */
	private void requestAddressList(){
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		// Set before sending so that handleJson01 parses the reply as an address list.
		taskListener.setTaskName("list");
		HttpRequest httpRequest=new HttpRequest(Common.URL+"address/list.json", requestParamManager,taskListener);
		httpRequest.sendGetRequest(this);
	}
	/**
	 * 删除地址
	 */
	private void requestDeleteAddress(){
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		// address_id was set by the row's delete button before the confirm dialog opened.
		requestParamManager.add("addressId", address_id);
		taskListener.setTaskName("delete");
		HttpRequest httpRequest=new HttpRequest(Common.URL+"address/delete.json", requestParamManager,taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * 设置最新 地址
	 */
	private void requestAddAddress(){
		// address_old_id is the tapped row's id, or null after the located address was chosen.
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("name", ProjectApplication.save.userName);
		requestParamManager.add("mdn", ProjectApplication.save.tel);
		requestParamManager.add("addressId", address_old_id);
		requestParamManager.add("address", addressStr);
		requestParamManager.add("latitude", latitude);
		requestParamManager.add("longitude", longitude);
		taskListener.setTaskName("add");
		HttpRequest httpRequest=new HttpRequest(Common.URL+"address/save.json", requestParamManager,taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * 下单
	 */
	private void requestAddOrder(){
		// On success, handleJson01 opens OrderDetailActivity with the returned order id under the
		// key "orderid".
		showLoadngDialog();
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("addressId", address_id);
		taskListener.setTaskName("order");
		HttpRequest httpRequest=new HttpRequest(Common.URL+"order/order.json", requestParamManager,taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Every reply, whatever its branch, closes the loading dialog first.
		dismissLoadingDialog();
		try {
			// taskListener is one shared object, so the branch follows the name set by the latest
			// request sent.
			if(taskListener.getTaskName().equals("list")){
				AddressListBean addresslistbean=GsonJsonParser.parseStringToObject(json, AddressListBean.class);
				if(addresslistbean.stateVO.code==Common.SUCCEE){
					// The raw reply is cached before the located entry is added, so the cache
					// never holds that entry.
					JsonFileUtls.saveJsonData(SaveFileType.ADDRESS,json);
					// A success with no list keeps the cache write but leaves the shown list as it
					// was.
					if(addresslistbean.addressVOList == null) return;
					
					/** 列表首项为当前定位地址 */
					Address gpsAddress=new Address();
					// An id of -1 marks the entry built from the current location.
					gpsAddress.addressId=-1L;
					gpsAddress.address=ProjectApplication.addressLBS;
					gpsAddress.latitude=ProjectApplication.latitude;
					gpsAddress.longitude=ProjectApplication.longitude;
					// Inserting at 0 shifts the server rows by one: with 3 saved addresses the
					// list has 4 entries, and position 1 is the first saved one.
					addresslistbean.addressVOList.add(0,gpsAddress);
					
					addressAdapter=new AddressListAdapter(AddressListActivity.this, addresslistbean.addressVOList, this,ProjectApplication.SCREEN_WIDTH);
					addressList=addresslistbean.addressVOList;
					
					listView.setAdapter(addressAdapter);
					listView.stopRefresh();
					addressAdapter.notifyDataSetChanged();
					
				}
			}else if(taskListener.getTaskName().equals("delete")){
				AddressDeleteBean deletebean=GsonJsonParser.parseStringToObject(json, AddressDeleteBean.class);
				if(deletebean.stateVO.code==Common.SUCCEE){
					// After a delete succeeds, the whole list is fetched again instead of the row
					// being removed locally.
					requestAddressList();
				}
			}else if(taskListener.getTaskName().equals("add")){
				SaveAddressBean address=GsonJsonParser.parseStringToObject(json, SaveAddressBean.class);
				// A successful save shows nothing; only a failure shows the server's msg.
				if(address.stateVO.code != Common.SUCCEE){
					ToastUtils.showToastLong(AddressListActivity.this, address.stateVO.msg);
				}
			}else if(taskListener.getTaskName().equals("order")){
				OrderDetailBean orderdetail=GsonJsonParser.parseStringToObject(json, OrderDetailBean.class);
				if(orderdetail.stateVO.code==Common.SUCCEE){
					Intent intent=new Intent(this, OrderDetailActivity.class);
					intent.putExtra("orderid", orderdetail.orderVO.orderId);
					startActivity(intent);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.address_list_sure_tv:
			/** 提交地址信息*/
			addressStr=address_et.getText().toString();
			requestAddAddress();
			
			// The caller gets the address text under "address" with RESULT_OK at once, without
			// waiting for the save reply.
			Intent intent=new Intent();
			intent.putExtra("address", addressStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.address_location_rl:
			// The adapter is null when no list has loaded; a selectid of -1 clears the row
			// highlight.
			if(addressAdapter != null){
				addressAdapter.selectid=-1;
				addressAdapter.notifyDataSetChanged();
			}
			// Choosing the location clears the saved-row id, restores the located text and
			// coordinates, and shows the location tick.
			address_old_id=null;
			addressStr=ProjectApplication.addressLBS;
			latitude=String.valueOf(ProjectApplication.latitude);
			longitude=String.valueOf(ProjectApplication.longitude);
			address_et.setText(addressStr);
			address_location_select_img.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		requestAddressList();
	}

	

	/**
	 * 条目点击事件监听
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void addressItemClick(final HorizontalScrollView scrollview,final Button button,final ImageView select_img,final int position) {
		
		// Each call sets a new touch listener that keeps this row's position; the X values it
		// compares live in fields shared by all rows.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The delete button's width is the scroll offset that fully reveals it.
				int butWidth = button.getWidth();
				
				int offset = scrollview.getScrollX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					xUp = (int) event.getRawX();
					break;
				}
				// Only the up event decides anything; for down and move events the listener
				// returns false without acting.
				if(event.getAction() != MotionEvent.ACTION_UP) return false;
				// Down and up at exactly the same X count as a tap and select the row; a move of a
				// few pixels is neither a tap nor a swipe.
				if(xUp == xDown){
					// position indexes addressList, the same list handed to the adapter, so the
					// row and its entry match.
					address_et.setText(addressList.get(position).address);
					addressStr=addressList.get(position).address;
					address_old_id=String.valueOf(addressList.get(position).addressId);
					latitude=String.valueOf(addressList.get(position).latitude);
					longitude=String.valueOf(addressList.get(position).longitude);
					address_location_select_img.setVisibility(View.GONE);
					addressAdapter.selectid=position;
					addressAdapter.notifyDataSetChanged();
				}else if((xDown - xUp) < -100){
					if((xDown - xUp) < -200){
						scrollview.smoothScrollTo(0, 0);
					}
				}else if((xDown - xUp) > 100){
					if((xDown - xUp) > 200){
						scrollview.smoothScrollTo(butWidth, 0);
					}
				}
				// Returning false lets the scroll view still carry out the gesture itself.
				return false;
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is stored before the dialog opens because the dialog's OK button calls
				// requestDeleteAddress, which reads address_id.
				address_id=String.valueOf(addressList.get(position).addressId);
				showDeleteDialog(AddressListActivity.this, "提示", "是否删除");
			}
		});
	}
	
	/**
	 * 显示确认对话框
	 * @param context
	 * @param pTitle		标题
	 * @param pMsg			信息
	 */
	private void showDeleteDialog(Context context,String pTitle,String pMsg) {
		// Cancel only dismisses this translucent dialog; OK dismisses it and then sends the delete
		// request.
		final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		
		TextView lTitleView = (TextView) lDialog.findViewById(R.id.dialog_title);
		lTitleView.setText(pTitle);
		TextView lTextView	= (TextView) lDialog.findViewById(R.id.dialog_message);
		lTextView.setText(pMsg);
		
		Button cancelBtn	= (Button) lDialog.findViewById(R.id.cancel);
		View.OnClickListener pcancelBtne = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		};
		cancelBtn.setOnClickListener(pcancelBtne);
		
		Button okBtn = (Button) lDialog.findViewById(R.id.ok);
		View.OnClickListener onOKlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				requestDeleteAddress();
			}
		};
		okBtn.setOnClickListener(onOKlistener);
		
		lDialog.show();
	}
	
}

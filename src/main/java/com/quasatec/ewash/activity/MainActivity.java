/*
 * Runs the home screen: the side menu fragment toggled from the title bar, the activity banner,
 * the address row and the wash button. The banner is filled first from the cached JSON and then
 * from activity/list.json through its own listener, which writes a successful server reply back to
 * the cache. The address row and the wash button need a login, or else they open LoginActivity.
 * The address picked in AddressListActivity is saved to the user and shown. The wash button
 * requests an order through BaseActivity's taskListener, and handleJson01 then opens the order,
 * opens the add-address screen, or shows the server's message.
 */
package com.quasatec.ewash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.ToastUtils;
import com.quasatec.ewash.Common;
import com.quasatec.ewash.activity.fragment.MenuFragment;
import com.quasatec.ewash.bean.ActivityBean;
import com.quasatec.ewash.bean.ActivityListBean;
import com.quasatec.ewash.bean.OrderDetailBean;
import com.quasatec.ewash.listenter.ViewPagerImageListener;
import com.quasatec.ewash.utils.JsonFileUtls;
import com.quasatec.ewash.utils.SaveFileType;
import com.quasatec.ewash.utils.Util;
import com.quasatec.ewash.view.ViewpagerAutoMove;

import java.util.List;

/**
 * 首页: side menu, banner of activities, address row and the wash button.
 */
public class MainActivity extends BaseActivity implements ViewPagerImageListener {

	/**
	 * Request code matched in onActivityResult to tell the address list's result apart.
	 */
	public static final int REQUEST_CODE_ADDRESS = 100;

	private View menu_frame;
	private TextView address_tv;
	private ViewpagerAutoMove autoMove;
	/**
	 * The list the banner shows now; currentImageOnclick indexes into it, so it is replaced
	 * together with the banner.
	 */
	private List<ActivityBean> activityList;

	/**
	 * The banner's own listener, so that its reply is never read as the reply of the wash button.
	 */
	private TaskListener activityListener = new TaskListener() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The banner request shows no loading dialog, so this listener dismisses none.
			if (result.code == TaskResult.TASK_RESULT_OK) {
				setActivityData((String) result.obj, true);
			} else {
				ExceptionHanlder.handleTaskResult(MainActivity.this, result.code);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// replace rather than add, so the frame holds a single MenuFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		// The cached list is shown first, with fromServer false, so the banner has content before
		// the request returns; an empty cache changes nothing.
		setActivityData(JsonFileUtls.readJsonData(SaveFileType.ACTIVITY), false);
		requestActivityList();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("E洗");
		title_left_img.setBackgroundResource(R.drawable.menu);
		title_right_img.setBackgroundResource(R.drawable.message);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);

		menu_frame = findViewById(R.id.menu_frame);
		address_tv = (TextView) findViewById(R.id.main_address_et);
		findViewById(R.id.main_address_rl).setOnClickListener(this);
		findViewById(R.id.main_wash_but).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user sees their saved address, anyone else the last located address, which
		// is null and shown empty before any fix or saved location.
		if (ProjectApplication.save.isLogin(this)) {
			address_tv.setText(ProjectApplication.save.address);
		} else {
			address_tv.setText(ProjectApplication.addressLBS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (autoMove != null) {
			// Stops the banner's automatic scrolling when the screen goes away.
			autoMove.setStopImageMove();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			// Toggles the menu frame between VISIBLE and GONE; an INVISIBLE frame becomes VISIBLE.
			menu_frame.setVisibility(menu_frame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this, MessageActivity.class);
			break;
		case R.id.main_address_rl:
			if (ProjectApplication.save.isLogin(this)) {
				startActivityForResult(new Intent(this, AddressListActivity.class), REQUEST_CODE_ADDRESS);
			} else {
				Util.openActivityR2L(this, LoginActivity.class);
			}
			break;
		case R.id.main_wash_but:
			if (ProjectApplication.save.isLogin(this)) {
				requestOrder();
			} else {
				Util.openActivityR2L(this, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick with data is taken; a back press gives RESULT_CANCELED and keeps
		// the old address.
		if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK && data != null) {
			ProjectApplication.save.address = data.getStringExtra("address");
			// Stored with the user, so onResume, which reads save.address, keeps showing it.
			ProjectApplication.save.saveUser(this);
			address_tv.setText(ProjectApplication.save.address);
		}
	}

	@Override
	public void currentImageOnclick(int index, ImageView image) {
		// index is a position in activityList, the list last given to the banner.
		String url = activityList.get(index).webUrl;
		// An activity without a webUrl does nothing when tapped.
		if (!Util.isNullOfString(url)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void requestActivityList() {
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("sessionId", ProjectApplication.save.sessionId);
		// Uses activityListener, so this reply never reaches handleJson01, which parses only order
		// replies.
		new HttpRequest(Common.URL + "activity/list.json", params, activityListener).sendGetRequest(this);
	}

	/**
	 * 下单: the server takes the latest address of the user.
	 */
	private void requestOrder() {
		showLoadngDialog();
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("sessionId", ProjectApplication.save.sessionId);
		params.add("userId", ProjectApplication.save.userId);
		// The order reply comes back through the shared taskListener to handleJson01, which hides
		// the dialog shown above.
		taskListener.setTaskName("order");
		new HttpRequest(Common.URL + "order/order.json", params, taskListener).sendGetRequest(this);
	}

	private void setActivityData(String json, boolean fromServer) {
		// Null or empty JSON, as when nothing is cached yet, leaves the banner as it is.
		if (Util.isNullOfString(json)) {
			return;
		}
		try {
			ActivityListBean bean = GsonJsonParser.parseStringToObject(json, ActivityListBean.class);
			// A cached reply is used without checking its state code; a server reply must also
			// have state code Common.SUCCEE. A reply without a list changes nothing.
			if (bean.activityVOList != null && (!fromServer || bean.stateVO.code == Common.SUCCEE)) {
				if (fromServer) {
					// Only a successful server reply is cached, so the next start shows it first.
					JsonFileUtls.saveJsonData(SaveFileType.ACTIVITY, json);
				}
				activityList = bean.activityVOList;
				// a fill from the cache is followed by the server's: one mover, one scroll thread
				if (autoMove != null) {
					autoMove.setStopImageMove();
				}
				// A new mover for each fill; the earlier one was stopped just above.
				autoMove = new ViewpagerAutoMove(this, (ViewPager) findViewById(R.id.main_activity_viewpage),
						(LinearLayout) findViewById(R.id.viewGroup), this);
				autoMove.initViewPager(activityList);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// A malformed cache or reply leaves the current banner, and nothing is cached for it.
			e.printStackTrace();
		}
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			OrderDetailBean order = GsonJsonParser.parseStringToObject(json, OrderDetailBean.class);
			if (order.stateVO.code == Common.SUCCEE) {
				Intent intent = new Intent(this, OrderDetailActivity.class);
				// orderid is the extra name under which this screen passes the order to
				// OrderDetailActivity.
				intent.putExtra("orderid", order.orderVO.orderId);
				startActivity(intent);
			} else if (order.stateVO.code == Common.ORDER_ADDRESS_NULL) {
				// ORDER_ADDRESS_NULL opens the add-address screen instead of showing a toast.
				Util.openActivityR2L(this, AddAddressActivity.class);
			} else {
				ToastUtils.showToastShort(this, order.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Drives a side menu: onCreateView inflates the layout, initLeftMenuView binds the avatar and text
 * entries, and every entry reports its clicks to onClick, which dispatches by view id. onResume
 * reads the login state from ProjectApplication.save each time the fragment returns, so the name,
 * avatar and the exit/login label follow logins and logouts made on other screens. Most entries
 * open an activity through Util.openActivityR2L, and signed-out users are sent to LoginActivity
 * for the user-info, order and exit entries. The exit and phone entries open bottom-anchored
 * dialogs that are built once, kept in fields and shown again on later clicks.
 */
package com.quasatec.ewash.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.ewash.activity.AboutOurActivity;
import com.quasatec.ewash.activity.LoginActivity;
import com.quasatec.ewash.activity.OrderListActivity;
import com.quasatec.ewash.activity.PriceListActivity;
import com.quasatec.ewash.activity.UserInfoActivity;
import com.quasatec.ewash.utils.Util;
import com.quasatec.ewash.view.RoundImageView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;
import com.umeng.analytics.MobclickAgent;

public class MenuFragment extends Fragment implements OnClickListener {
	private View view;
	public TextView left_username_tv;
	public TextView left_userinfo_rl;
	public RoundImageView head_img;
	public TextView left_order_record_rl;
	public TextView left_price_record_rl;
	public TextView left_service_phone_rl;
	public TextView left_about_us_rl;
	public TextView left_exit_tv;
	private View popViewForExit;
	private Dialog dialogForExit;
	private View popViewForCall;
	private Dialog dialogForCall;
	/**
	 * Number dialled by the call dialog's OK button. It is rewritten on every showDialogForCall,
	 * so the listener created on the first call dials the latest number.
	 */
	private String callNumber;
	/**
	 * The three exit-dialog buttons stay null until showDialogForOrder first runs.
	 */
	private Button dialog_title_but;
	private Button dialog_message_but;
	private Button dialog_cancle_but;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initLeftMenuView looks up all of its child views from it.
		view = inflater.inflate(R.layout.layout_menu, null);
		initLeftMenuView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause so the analytics session follows
		// the fragment's visibility.
		MobclickAgent.onResume(getActivity());
		// Re-checked on every resume because the user may have logged in or out in an activity
		// opened from this menu.
		if (ProjectApplication.save.isLogin(getActivity())) {
			left_username_tv.setText(ProjectApplication.save.userName);
			left_exit_tv.setText("注   销");
			left_exit_tv.setTextColor(getActivity().getResources().getColor(
					R.color.red));
			// Loads the avatar from the saved photoUrl through ImageDisplay, passing the cache
			// directory and head_img_bg.
			ImageDisplay.display(head_img, ProjectApplication.save.photoUrl,
					ProjectApplication.CACHE_DIR,
					R.drawable.head_img_bg);
		} else {
			// The signed-out branch resets only the avatar background and the label. The username
			// text is cleared by the logout confirmation in onClick.
			head_img.setBackgroundResource(R.drawable.head_img_bg);
			left_exit_tv.setText("登   录");
			left_exit_tv.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	private void initLeftMenuView() {
		// 初始化左边菜单布局
		head_img = (RoundImageView) view.findViewById(R.id.namelogo);
		left_username_tv = (TextView) view.findViewById(R.id.name);
		left_userinfo_rl = (TextView) view.findViewById(R.id.information);
		left_order_record_rl = (TextView) view
				.findViewById(R.id.left_order_record_tv);
		left_price_record_rl = (TextView) view
				.findViewById(R.id.left_price_record_tv);
		left_service_phone_rl = (TextView) view
				.findViewById(R.id.left_phone_tv);
		left_about_us_rl = (TextView) view.findViewById(R.id.left_abouts_tv);
		left_exit_tv = (TextView) view.findViewById(R.id.exit);

		// All seven entries share this fragment as their listener, so onClick must have a case for
		// each of their ids.
		left_username_tv.setOnClickListener(this);
		left_userinfo_rl.setOnClickListener(this);
		left_order_record_rl.setOnClickListener(this);
		left_price_record_rl.setOnClickListener(this);
		left_service_phone_rl.setOnClickListener(this);
		left_about_us_rl.setOnClickListener(this);
		left_exit_tv.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// Besides the menu ids, this switch also handles the exit dialog's confirm and cancel
		// buttons, because showDialogForOrder registers this fragment on them.
		switch (v.getId()) {
		// Logout confirmation. It clears the session and photoUrl and resets the name and avatar
		// at once, so the menu does not show the old user before the next onResume. dialogForExit
		// is non-null here because this id only gets a listener inside showDialogForOrder.
		case R.id.dialog_get_pic_btn_select:
			ProjectApplication.save.logout(getActivity());
			ProjectApplication.save.photoUrl = "";
			left_username_tv.setText("");
			head_img.setImageResource(R.drawable.head_img_bg);
			Util.openActivityR2L(getActivity(), LoginActivity.class);
			Toast.makeText(getActivity(), "退出登录", Toast.LENGTH_SHORT).show();
			dialogForExit.dismiss();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForExit.dismiss();
			break;
		// User info and order records need a login; without one, both open LoginActivity instead.
		case R.id.information: // 用户信息
			if (ProjectApplication.save.isLogin(getActivity())) {
				Util.openActivityR2L(getActivity(),UserInfoActivity.class);
			} else {
				Util.openActivityR2L(getActivity(), LoginActivity.class);
			}

			break;
		case R.id.left_order_record_tv: // 订单记录
			if (ProjectApplication.save.isLogin(getActivity())) {
				Util.openActivityR2L(getActivity(),OrderListActivity.class);
			} else {
				Util.openActivityR2L(getActivity(),LoginActivity.class);
			}
			break;
		case R.id.left_price_record_tv: // 参考价格
			Util.openActivityR2L(getActivity(),PriceListActivity.class);
			break;
		case R.id.left_abouts_tv: // 关于
			Util.openActivityR2L(getActivity(),AboutOurActivity.class);
			break;
		case R.id.left_phone_tv: // 电话
			// When signed in, the configured service number is both the shown message and the
			// dialled number. Otherwise a fixed number string is used for both.
			if (ProjectApplication.save.isLogin(getActivity())) {
				showDialogForCall(getActivity(), "客服电话",
						ProjectApplication.serviceTelphone,
						ProjectApplication.serviceTelphone);
			} else {
				showDialogForCall(getActivity(), "客服电话", "0000-00000000",
						"0000-00000000");
			}
			break;
		case R.id.exit: // 退出
			// When signed in, exit asks for confirmation first. When signed out, the label reads
			// login, so the click goes straight to LoginActivity.
			if (ProjectApplication.save.isLogin(getActivity())) {
				showDialogForOrder("退出", "确认退出", "取消");
			} else {
				Util.openActivityR2L(getActivity(),LoginActivity.class);
			}
			break;
		}
	}
	/**
	 * The dialog is inflated only on the first call; sure and cancle are applied only then, and
	 * later calls just show it. The camera button of the shared layout is hidden, which leaves
	 * confirm and cancel.
	 */
	private void showDialogForOrder(String title, String sure, String cancle) {
		if (dialogForExit == null) {
			popViewForExit = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_get_pic_layout, null);
			dialog_title_but = (Button) popViewForExit
					.findViewById(R.id.dialog_get_pic_btn_start_camera);

			dialog_message_but = (Button) popViewForExit
					.findViewById(R.id.dialog_get_pic_btn_select);
			dialog_message_but.setOnClickListener(this);

			dialog_cancle_but = (Button) popViewForExit
					.findViewById(R.id.dialog_get_pic_btn_cancel);
			dialog_cancle_but.setOnClickListener(this);

			dialog_title_but.setVisibility(View.GONE);
			dialog_message_but.setText(sure);
			dialog_cancle_but.setText(cancle);
			dialogForExit = new Dialog(getActivity(), R.style.CustomDialog);
			// The dialog can also be dismissed by touching outside it, which skips both button
			// handlers.
			dialogForExit.setCanceledOnTouchOutside(true);
			dialogForExit.setContentView(popViewForExit);
			Window window = dialogForExit.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);

			// Edits the window's attribute object to stretch the dialog to full width and anchor
			// it to the bottom of the screen.
			LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForExit.show();

	}

	/**
	 * Built on the first call and reused afterwards, so pTitle from that first call is kept for
	 * every later show; pMsg and phonenumber are those of the latest call.
	 */
	private void showDialogForCall(final Context context, String pTitle,
			String pMsg, final String phonenumber) {
		// Assigned before the null check, so the reuse path also updates the number the existing
		// OK listener reads.
		callNumber = phonenumber;
		// The views and listeners are built once; the message text set below is refreshed on every
		// call, before the dialog is shown.
		if (dialogForCall == null) {
			popViewForCall = LayoutInflater.from(getActivity()).inflate(
					R.layout.r_okcanceldialogview, null);
			((TextView) popViewForCall.findViewById(R.id.dialog_title))
					.setText(pTitle);
			((Button) popViewForCall.findViewById(R.id.ok)).setText("呼叫客服");
			((Button) popViewForCall.findViewById(R.id.cancel))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogForCall.dismiss();
						}
					});
			((Button) popViewForCall.findViewById(R.id.ok))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogForCall.dismiss();
							// Empty numbers are skipped. ACTION_CALL places the call directly
							// rather than opening the dialer, so it needs the CALL_PHONE
							// permission. The context is the one captured on the first call.
							if (!Util.isNullOfString(callNumber)) {
								Intent callIntent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + callNumber));
								context.startActivity(callIntent);
							}
						}
					});

			dialogForCall = new Dialog(getActivity(), R.style.CustomDialog);
			dialogForCall.setCanceledOnTouchOutside(true);
			dialogForCall.setContentView(popViewForCall);

			Window window = dialogForCall.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;

		}
		((TextView) popViewForCall.findViewById(R.id.dialog_message))
				.setText(pMsg);
		dialogForCall.show();
	}

	/**
	 * 显示拨打电话对话框
	 */
	protected void showCallDialog(final Context context, String pTitle,
			String pMsg, final String phonenumber) {
		// Unlike showDialogForCall, this builds a new dialog on every call, and the listeners use
		// the phonenumber parameter directly.
		final Dialog lDialog = new Dialog(context, R.style.CustomDialog);
		Window window = lDialog.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
		LayoutParams wml = window.getAttributes();
		wml.width = LayoutParams.MATCH_PARENT;
		wml.height = LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;

		// requestWindowFeature must come before setContentView; Android rejects feature requests
		// once content has been added.
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("呼叫客服");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						if (!Util.isNullOfString(phonenumber)) {
							Intent callIntent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:" + phonenumber));
							context.startActivity(callIntent);
						}
					}
				});
		lDialog.show();
	}
}

package com.quasatec.ewash.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.quasatec.ewash.utils.Util;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of every screen: the title bar's views, the loading dialog, the call dialog, the share, and
 * the task listener that hands a successful reply to handleJson01 and a failure to
 * ExceptionHanlder.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView title_content_tv;
	protected ImageView title_left_img;
	protected ImageView title_left_image;
	protected ImageView title_right_img;
	protected UMSocialService mController = new UMSocialService();
	private ProgressDialog loadingDialog;

	protected TaskListener taskListener = new TaskListener() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissLoadingDialog();
			if (result.code == TaskResult.TASK_RESULT_OK) {
				handleJson01((String) result.obj);
			} else {
				ExceptionHanlder.handleTaskResult(BaseActivity.this, result.code);
			}
		}
	};

	protected void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Receives the body of a successful reply; each screen parses its own.
	 */
	protected void handleJson01(String json) {
	}

	protected void showLoadngDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The share text from the server's init reply with the user's invite code.
	 */
	protected void initUmengShare() {
		String invite = ProjectApplication.save.referrerCode;
		mController.setShareContent((ProjectApplication.shareContent == null ? "" : ProjectApplication.shareContent)
				+ (Util.isNullOfString(invite) ? "" : " 邀请码：" + invite));
	}

	/**
	 * A dialog at the bottom that dials phone with ACTION_CALL when its ok button is pressed.
	 */
	protected void showDialogForCall(final Context context, String title, String message,
			final String phone, String okText) {
		View view = LayoutInflater.from(context).inflate(R.layout.r_okcanceldialogview, null);
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.dialog_message)).setText(message);
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		dialog.show();
	}
}

/*
 * Turns a ViewPager into an auto-advancing banner. initViewPager builds one ImageView per
 * ActivityBean, installs the adapter, and initDot adds a row of dot indicators to the given group.
 * initDot then starts a background thread that asks a main-thread Handler to show the next page
 * every four seconds. Touching the pager pauses the advance, a page-change listener keeps the
 * selected dot in step with the visible page, and setStopImageMove ends the thread's loop. The
 * thread and the UI share currentImageIndex, isContinue and isStop.
 */
package com.quasatec.ewash.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasatec.ewash.adapter.HuodongViewPageAdapter;
import com.quasatec.ewash.bean.ActivityBean;
import com.quasatec.ewash.listenter.ViewPagerImageListener;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewpagerAutoMove {

	private ViewPager viewpager;
	private ViewGroup group;
	private ImageView imageView = null;
	private List<ImageView> advPics;
	private List<View> dotImages;
	ViewPagerImageListener imageClickListener;
	private AtomicInteger what = new AtomicInteger(0);
	private int currentImageIndex;
	private Context context;
	/**
	 * isContinue is written by touch events and read by the timer thread; isStop is set only by
	 * setStopImageMove and never reset.
	 */
	private boolean isContinue = true;
	private boolean isStop = false;
	
	public ViewpagerAutoMove(Context context,ViewPager viewpager,ViewGroup group, ViewPagerImageListener listener)
	{
		this.context = context;
		this.viewpager = viewpager;
		this.group = group;
		imageClickListener = listener;
	}
	
	/**
	 * The thread checks this once per loop, so it stops after its current sleep; a later
	 * initViewPager starts a thread that exits at once.
	 */
	public void setStopImageMove(){
		isStop = true;
	}

	public void initViewPager(List<ActivityBean> activityList) {
		advPics = new ArrayList<ImageView>();
		dotImages = new ArrayList<View>();
		if (advPics.size() > 0) {
			advPics.clear();
		}
		if (dotImages.size() > 0) {
			dotImages.clear();
		}

		for (int i = 0; i < activityList.size(); i++) {
			ImageView img1 = new ImageView(context);
			img1.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageDisplay.display(img1, activityList.get(i).picUrl,
					ProjectApplication.DIR_CACHE_IMG,
					R.drawable.activity_nomal_img);
			advPics.add(img1);
		}
		viewpager.setAdapter(new HuodongViewPageAdapter(advPics,imageClickListener,activityList));// 设置填充ViewPager页面的适配器
		// Filled with the picture views only so it has the right size; initDot replaces each entry
		// through set with a new dot view.
		dotImages.addAll(advPics);
		initDot();
	}

	private void initDot() {

		// Captured once, so the timer thread wraps at the page count present when this ran.
		final int count = advPics.size();
		if (group != null) {
			group.removeAllViews();
		}

		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			// A fixed gap in pixels between neighbouring dots.
			lp.rightMargin = 10;
			imageView.setLayoutParams(lp);
			
			dotImages.set(i, imageView);

			// The first dot starts selected to match page 0.
			if (i == 0) {
				dotImages.get(i).setBackgroundResource(
						R.drawable.dot_selected);
			} else {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			}
			group.addView(dotImages.get(i));
		}
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Setting isContinue to false pauses the scroll thread until the touch ends.
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					// 开始图片滚动
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false lets the ViewPager still receive the touch, so swiping keeps
				// working while the timer is paused.
				return false;
			}

		});

		currentImageIndex = 0;
		// 定时滚动图片
		new Thread() {
			public void run() {
				super.run();
				// With an empty list count is 0, so the thread ends at once without posting
				// anything.
				while (count > 0&&(!isStop)) {
					try {
						// Wraps after the last page: with 3 pages the index runs 0, 1, 2 and then
						// 0 again.
						if (currentImageIndex > count - 1) {
							currentImageIndex = 0;
						}
						// While paused, no page change is posted and the index does not advance,
						// so after the touch the banner resumes from the same index.
						if (isContinue) {
							viewHandler.sendEmptyMessage(1);
						}
						Thread.sleep(4000);
						if (isContinue) {
							currentImageIndex++;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 指引页面更改事件监听器
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * Every dot is set selected and all but the one at position are then reset, leaving only
		 * that dot selected.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < dotImages.size(); i++) {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					dotImages.get(i)
							.setBackgroundResource(R.drawable.dot_none);
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * setCurrentItem runs there; the message content is ignored and the current index is read when
	 * the message is handled.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentImageIndex);
			super.handleMessage(msg);
		}

	};
}

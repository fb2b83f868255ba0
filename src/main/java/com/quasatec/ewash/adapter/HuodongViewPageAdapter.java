/*
 * Backs a ViewPager with a caller-built list of image views, handing each to the pager when needed
 * and removing it when the pager lets it go; a tap on a shown page reports its position and view
 * to the listener, when one was given.
 */
package com.quasatec.ewash.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasatec.ewash.bean.ActivityBean;
import com.quasatec.ewash.listenter.ViewPagerImageListener;

import java.util.List;

/**
 * Pages of a banner, one image view each for the activities in the list; a click on a page reports
 * its index to the listener.
 */
public class HuodongViewPageAdapter extends PagerAdapter {

	/**
	 * Owned by the caller; its size is the page count and position p shows images.get(p).
	 */
	private List<ImageView> images;
	private ViewPagerImageListener listener;

	public HuodongViewPageAdapter(List<ImageView> images, ViewPagerImageListener listener,
			List<ActivityBean> activityList) {
		this.images = images;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the image view itself, because instantiateItem returns the view it
		// adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView image = images.get(position);
		if (listener != null) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.currentImageOnclick(position, image);
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

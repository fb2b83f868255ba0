/*
 * A FrameLayout page that inflates a layout holding one ImageView. setData loads the picture URL
 * of the chosen ActivityBean into that view, using CACHE_DIR and a placeholder drawable, then
 * passes the index and the view to a ViewPagerImageListener.
 */
package com.quasatec.ewash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quasatec.ewash.bean.ActivityBean;
import com.quasatec.ewash.listenter.ViewPagerImageListener;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

public class HomeViewPagerItem extends FrameLayout{
	ViewPagerImageListener imageOnClickListener;
	private Context context;
	private ImageView image_item;
	public HomeViewPagerItem(Context context,ViewPagerImageListener listener) {
		super(context);
		this.context = context;
		imageOnClickListener = listener;
		setupViews();
	}
	/**
	 * Sets no listener, so setData, which always calls the listener, needs the other constructor.
	 */
	public HomeViewPagerItem(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context; 
		setupViews();
	}

	private void setupViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.huodong_viewpager_item_layout, null);
		image_item = (ImageView) view.findViewById(R.id.viewpager_image);
		addView(view);
	}

	/**
	 * position must be a valid index into imageinfo; the listener is called on every setData,
	 * right after the image load is requested.
	 */
	public void setData(List<ActivityBean> imageinfo,int position) {
		ImageDisplay.display(image_item, imageinfo.get(position).picUrl,
				ProjectApplication.CACHE_DIR, R.drawable.activity_nomal_img);
		imageOnClickListener.currentImageOnclick(position,image_item);
	}

}

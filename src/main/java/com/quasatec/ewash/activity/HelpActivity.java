/*
 * Shows the three guide pictures in a ViewPager. On the help button it records through Save that
 * the guide was seen, opens MainActivity and closes itself.
 */
package com.quasatec.ewash.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.quasatec.ewash.adapter.HuodongViewPageAdapter;
import com.quasatec.ewash.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页, shown on the first start only.
 */
public class HelpActivity extends BaseActivity {

	private static final int[] PAGES = {R.drawable.help_img1, R.drawable.help_img2, R.drawable.help_img3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		List<ImageView> images = new ArrayList<ImageView>();
		for (int page : PAGES) {
			ImageView image = new ImageView(this);
			// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(page);
			images.add(image);
		}
		((ViewPager) findViewById(R.id.img_viewpager)).setAdapter(new HuodongViewPageAdapter(images, null, null));
		findViewById(R.id.help_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.help_but) {
			// Recorded before leaving, so the flag is written even though this screen finishes
			// right after.
			ProjectApplication.save.saveFirstOpen(this);
			Util.openActivityR2L(this, MainActivity.class);
			finish();
		}
	}
}

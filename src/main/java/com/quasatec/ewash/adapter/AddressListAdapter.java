/*
 * Adapts a list of Address beans to rows that hold the address text inside a horizontal scroller,
 * plus a delete button, a sign icon and a selection mark. getView reuses rows through ViewHolder.
 * On every bind, it hands the row's scroller, delete button, selection image and position to the
 * AddressListDeleteListener, so the listener can wire those views for that position. The public
 * selectid chooses the one row that shows the mark; this adapter only reads it.
 */
package com.quasatec.ewash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.ewash.bean.Address;
import com.quasatec.ewash.listenter.AddressListDeleteListener;
import com.example.duola.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	Context context;
	AddressListDeleteListener listClickListener;
	/**
	 * Starts at -1, which matches no position, so no row shows the selection mark until a caller
	 * sets it.
	 */
	public int selectid = -1;
	List<Address> addresslist;
	int scrremWidth;
	class ViewHolder {
		ImageView sign_img;
		TextView address_tv;
		Button delete_but;
		HorizontalScrollView address_sv;
		ImageView select_img;
		RelativeLayout address_rl;
	}

	public AddressListAdapter(Context context, List<Address> addresslist,
			AddressListDeleteListener listClickListener, int scrremWidth) {
		this.context = context;
		this.addresslist = addresslist;
		this.listClickListener = listClickListener;
		this.scrremWidth=scrremWidth;
	}

	@Override
	public int getCount() {
		// addresslist must be non-null; there is no null guard here.
		return addresslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Address, so callers index addresslist themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (converView == null) {
			viewHolder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.address_list_item, null);
			viewHolder.address_sv = (HorizontalScrollView) converView
					.findViewById(R.id.address_horizon_sv);
			viewHolder.address_rl = (RelativeLayout) converView
					.findViewById(R.id.address_rl);
			viewHolder.address_tv = (TextView) converView
					.findViewById(R.id.address_item_tv);
			viewHolder.delete_but = (Button) converView
					.findViewById(R.id.address_item_delete_but);
			viewHolder.sign_img = (ImageView) converView
					.findViewById(R.id.address_sign_img);
			viewHolder.select_img = (ImageView) converView
					.findViewById(R.id.address_select_img);
			// 为删除地址按钮设置tag
			viewHolder.delete_but.setTag(position);
			// 设置条目大小为屏幕宽度
			ViewGroup.LayoutParams lp=viewHolder.address_rl.getLayoutParams();
			// Applied only when a row is first inflated. Recycled rows keep the width, and every
			// row uses the same scrremWidth.
			lp.width=scrremWidth;
			converView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		viewHolder.address_tv.setText(addresslist.get(position).address);

		// Called on every bind, including recycled rows, so the listener always receives the views
		// together with the current position.
		listClickListener.addressItemClick(viewHolder.address_sv,
				viewHolder.delete_but, viewHolder.select_img, position);
		// The first row never offers delete and uses the grey sign icon; every other row shows the
		// delete button and the regular icon.
		if (position == 0) {
			viewHolder.delete_but.setVisibility(View.INVISIBLE);
			viewHolder.sign_img.setBackgroundResource(R.drawable.address_grey);
		} else {
			viewHolder.delete_but.setVisibility(View.VISIBLE);
			viewHolder.sign_img
					.setBackgroundResource(R.drawable.address_list_sign_im);
		}
		if (selectid == position) {
			viewHolder.select_img.setVisibility(View.VISIBLE);
		} else {
			viewHolder.select_img.setVisibility(View.GONE);
		}
		return converView;
	}
}

/*
 * Shows each OrderClothBean as a row with a name-and-quantity line and a state label. getView
 * reuses rows through ViewHolder and turns the bean's state string into display text with
 * OrderStateUtil.clothState.
 */
package com.quasatec.ewash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasatec.ewash.bean.OrderClothBean;
import com.quasatec.ewash.utils.OrderStateUtil;
import com.example.duola.R;

import java.util.List;

public class ClothListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderClothBean> cloth_list;

	public ClothListAdapter(Context context, List<OrderClothBean> cloth_list) {
		this.context = context;
		this.cloth_list = cloth_list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return cloth_list == null ? 0 : cloth_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View viewcontent, ViewGroup parent) {
		final ViewHolder viewholder;
		if (viewcontent == null) {
			viewholder = new ViewHolder();
			viewcontent = LayoutInflater.from(context).inflate(
					R.layout.cloth_list_item_layout, null);
			viewholder.cloth_name_tv = (TextView) viewcontent
					.findViewById(R.id.cloth_name_tv);
			viewholder.cloth_state_tv = (TextView) viewcontent
					.findViewById(R.id.cloth_state_tv);
			viewcontent.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) viewcontent.getTag();
		}
		// For example, itemName "Shirt" and quantity 2 produce "Shirt 2件".
		viewholder.cloth_name_tv.setText(cloth_list.get(position).itemName
				+ " " + cloth_list.get(position).quantity + "件");
		// state must be a numeric string; Integer.parseInt throws NumberFormatException on null or
		// non-digit text, which fails the bind.
		String state = OrderStateUtil.clothState(Integer
				.parseInt(cloth_list.get(position).state));
		viewholder.cloth_state_tv.setText(state);
		return viewcontent;
	}

	class ViewHolder {
		TextView cloth_name_tv;
		TextView cloth_state_tv;
	}
}

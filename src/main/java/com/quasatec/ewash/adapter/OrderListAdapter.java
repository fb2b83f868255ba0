/*
 * Shows each OrderDetailBean as a row with the order id, creation time, state text and address.
 * getView reuses rows through ViewHolder, takes the id, time and state from orderVO and the
 * address from addressVO, and converts the numeric state with OrderStateUtil.orderState. A missing
 * time, state or address leaves that field blank.
 */
package com.quasatec.ewash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasatec.ewash.bean.OrderDetailBean;
import com.quasatec.ewash.utils.OrderStateUtil;
import com.example.duola.R;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	Context context;
	List<OrderDetailBean> orderList;

	public OrderListAdapter(Context context, List<OrderDetailBean> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// orderList must be non-null; there is no null guard here.
		return orderList.size();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_layout, null);
			viewHolder.order_id_tv = (TextView) contentView
					.findViewById(R.id.order_list_item_orderid_tv2);
			viewHolder.order_time_tv = (TextView) contentView
					.findViewById(R.id.order_list_item_time_tv);
			viewHolder.order_state_tv = (TextView) contentView
					.findViewById(R.id.order_list_item_state_tv);
			viewHolder.order_address_tv = (TextView) contentView
					.findViewById(R.id.order_list_item_address_tv);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// orderVO must be non-null for every entry, because its id is read without a check.
		viewHolder.order_id_tv.setText(String.valueOf(orderList.get(position).orderVO.orderId));
		// These start as null on every bind, so a recycled row whose order lacks a field shows
		// empty text instead of keeping the previous order's value.
		String order_address = null;
		String order_time = null;
		String order_state = null;
		// The address is used only when both addressVO and its address field are present.
		if (orderList.get(position).addressVO != null
				&& !orderList.get(position).addressVO.equals("")
				&& orderList.get(position).addressVO.address != null) {
			order_address = orderList.get(position).addressVO.address;
		}
		// createDate is shown exactly as stored, with no date formatting.
		if (orderList.get(position).orderVO.createDate != null) {

			order_time = orderList.get(position).orderVO.createDate;
		}
		if (orderList.get(position).orderVO.state != null) {
			order_state = orderList.get(position).orderVO.state;
		}
		viewHolder.order_address_tv.setText(order_address);
		viewHolder.order_time_tv.setText(order_time);
		// order_state stays null when state is missing, leaving the state blank. A state that is
		// present must hold a numeric string.
		viewHolder.order_state_tv.setText(order_state == null ? null : OrderStateUtil
				.orderState(Integer.parseInt(order_state)));
		return contentView;
	}

	class ViewHolder {
		TextView order_id_tv;
		TextView order_time_tv;
		TextView order_address_tv;
		TextView order_state_tv;
	}
}

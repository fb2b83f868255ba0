/*
 * Shows TradeBean records as list rows, each inflated once from trade_list_item_layout and reused
 * through a ViewHolder kept in the view's tag. The row count follows the size of the list
 * reference passed to the constructor. Each row shows the amount inside a recharge label, the
 * creation date and the remark.
 */
package com.quasatec.ewash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasatec.ewash.bean.TradeBean;
import com.example.duola.R;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {

	Context context;
	List<TradeBean> tradeList;
	
	public TradeListAdapter(Context context,List<TradeBean> tradeList){
		this.context=context;
		this.tradeList=tradeList;
	}
	@Override
	public int getCount() {
		return tradeList.size();
	}

	/**
	 * Returns the position itself rather than the TradeBean, so a caller that needs the record
	 * must index tradeList.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewhoder;
		if (contentView == null) {
			viewhoder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.trade_list_item_layout, null);
			viewhoder.trade_money_tv = (TextView)contentView.findViewById(R.id.trade_list_item_money_tv);
			viewhoder.trade_time_tv = (TextView)contentView.findViewById(R.id.trade_list_item_time_tv);
			viewhoder.trade_state_tv = (TextView)contentView.findViewById(R.id.trade_list_item_type_tv);
			contentView.setTag(viewhoder);
		} else {
			viewhoder = (ViewHolder) contentView.getTag();
		}
		// amount is a String and is joined as it is, so "50" gives "充值50元".
		viewhoder.trade_money_tv.setText("充值"+tradeList.get(position).amount+"元");
		viewhoder.trade_time_tv.setText(tradeList.get(position).createDate);
		viewhoder.trade_state_tv.setText(tradeList.get(position).remark);
		return contentView;
	}
	
	
	class ViewHolder{
		private TextView trade_money_tv;
		private TextView trade_time_tv;
		private TextView trade_state_tv;
	}

}

/*
 * Turns a PriceListBean into a two-level expandable list. Each entry of pricelist.price becomes a
 * group row showing its name and icon, and each entry of that group's childItemPriceList becomes a
 * child row showing its name and a price or price range per unit. Rows are inflated once and then
 * reused through holder objects kept in each view's tag. As a QQListView.QQHeaderAdapter it also
 * tells the list whether the pinned group header is shown, hidden or pushed up, fills that header
 * with the current group's data, and stores a click status per group for the list to read back.
 */
package com.quasatec.ewash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.ewash.bean.PriceListBean;
import com.quasatec.ewash.view.QQListView;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceListAdapter extends BaseExpandableListAdapter implements
		QQListView.QQHeaderAdapter {
	/**
	 * Holds a click status per group, written by setGroupClickStatus and read by
	 * getGroupClickStatus. Keys are group positions, and a key that is absent reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	List<Map<String, String>> grouplist = new ArrayList<Map<String, String>>();
	List<Map<String, String>> childlist = new ArrayList<Map<String, String>>();
	LayoutInflater inflater;
	private ExpandableListView _expandableListView;
	Context context;
	PriceListBean pricelist;

	public PriceListAdapter(Context context, ExpandableListView expandableListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this._expandableListView = expandableListView;
		for (int i = 0; i < 5; i++) {
			Map<String, String> datagroup = new HashMap<String, String>();
			Map<String, String> datachild = new HashMap<String, String>();

			datagroup.put("time", "10月2" + i + "日  星期一");
			grouplist.add(datagroup);

			for (int t = 0; t < 10; t++) {
				datachild.put("time", "18:00");
				datachild.put("narrate", "贝克汉姆");
				datachild.put("guestteam", "伯恩利");
				datachild.put("hostteam", "热刺");
			}

			childlist.add(datachild);
		}
	}

	/**
	 * Every count and row method reads pricelist.price, so the bean and its price list must be set
	 * before the list view asks for data.
	 */
	public PriceListAdapter(Context context, ExpandableListView expandableListView,
							PriceListBean pricelist) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this._expandableListView = expandableListView;
		this.pricelist = pricelist;
	}

	/**
	 * Returns the child position itself, not a PriceBean. getChildView reads the row data from
	 * pricelist by position.
	 */
	@Override
	public Object getChild(int groupposition, int childposition) {
		return childposition;
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition,
			boolean isLastChild, View view, ViewGroup parentView) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.price_child_item, null);
			viewHolder.price_tv = (TextView)view.findViewById(R.id.price_child_price_tv);
			viewHolder.name_tv  = (TextView)view.findViewById(R.id.price_child_name_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String startPrice = String.valueOf(pricelist.price.get(groupposition).childItemPriceList.get(childposition).startPrice);
		String endPrice = String.valueOf(pricelist.price.get(groupposition).childItemPriceList.get(childposition).endPrice);
		String unit = pricelist.price.get(groupposition).childItemPriceList.get(childposition).unit;
		viewHolder.name_tv.setText(pricelist.price.get(groupposition).childItemPriceList.get(childposition).name);
		// Equal bounds print a single price, otherwise a range. Start 8.0 and end 12.0 with unit
		// kg give "8.0-12.0元/kg", while 10.0 and 10.0 give "10.0元/kg".
		if(startPrice.equals(endPrice)){
			viewHolder.price_tv.setText(startPrice+"元/"+unit);
		}else{
			viewHolder.price_tv.setText(startPrice+"-"+endPrice+"元/"+unit);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupposition) {
		// A negative group position yields 0 children instead of indexing the price list.
		return groupposition>-1?pricelist.price.get(groupposition).childItemPriceList
				.size():0;
	}

	@Override
	public Object getGroup(int groupposition) {
		return groupposition;
	}

	@Override
	public int getGroupCount() {
		return pricelist.price.size();
	}

	@Override
	public long getGroupId(int groupposition) {
		return groupposition;
	}



	@Override
	public View getGroupView(int groupposition, boolean isExpanded, View contentView,
			ViewGroup parent) {
		ViewGroupHolder viewgroup;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.price_group_item, null);
			viewgroup.groupto = (TextView) contentView.findViewById(R.id.price_group_name_tv);
			viewgroup.sign_img = (ImageView)contentView.findViewById(R.id.price_group_sign_img);
			viewgroup.cloth_type=(ImageView)contentView.findViewById(R.id.price_group_icon_img);
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		
		viewgroup.groupto.setText(pricelist.price.get(groupposition).name);
		// Hands the group's icon URL to ImageDisplay together with
		// ProjectApplication.DIR_CACHE_IMG and R.drawable.cloth.
		ImageDisplay.display(viewgroup.cloth_type, pricelist.price.get(groupposition).iconUrl, ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
		return contentView;
	}

	/**
	 * Ids are bare positions, so they are reported as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupposition, int childposition) {
		return true;
	}

	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// The checks run in order. With 3 children, childPosition 2 gives 2, childPosition -1 on a
		// collapsed group gives 0, and anything else gives 1. A group with 0 children at
		// childPosition -1 matches the first test and gives 2 even when it is collapsed.
		final int childCount = getChildrenCount(groupPosition);
		// 2: header pushed up, 0: header gone, 1: header visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !_expandableListView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// A negative group position leaves the header untouched. Otherwise the header gets the
		// group's name and icon, and its sign image is set to the up drawable.
		if(groupPosition>-1){
			TextView groupto = (TextView)header.findViewById(R.id.price_expand_name_tv);
			ImageView sign_img = (ImageView)header.findViewById(R.id.price_expand_sign_img);
			ImageView cloth_type = (ImageView)header.findViewById(R.id.price_expand_icon_img);
			sign_img.setBackgroundResource(R.drawable.price_group_up_sign_img);
			groupto.setText(pricelist.price.get(groupPosition).name);
			ImageDisplay.display(cloth_type, pricelist.price.get(groupPosition).iconUrl, ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
		}
		
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);

	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
	
	
	/**
	 * Caches the two text views of a child row and is stored as the row's tag.
	 */
	class ViewHolder{
		TextView price_tv;
		TextView name_tv;
	}

	class ViewGroupHolder{
		TextView groupto;
		ImageView sign_img;
		ImageView cloth_type;
	}
}

package com.quasatec.ewash.listenter;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Gives the row's scroll view, delete button, select image and its list position together, so one
 * callback can act on a single row.
 */
public interface AddressListDeleteListener {
	
	public void addressItemClick(HorizontalScrollView hScroll,Button delete,ImageView select,int pos);
}

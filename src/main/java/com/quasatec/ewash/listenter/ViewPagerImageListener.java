/*
 * Callback that receives a page index together with the ImageView shown at it.
 */
package com.quasatec.ewash.listenter;

import android.widget.ImageView;

public interface ViewPagerImageListener {

	public void currentImageOnclick(int index, ImageView image);
}

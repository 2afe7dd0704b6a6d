// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: the text colour and size of selected and other tabs.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {

	private final float selectSize;
	private final float unSelectSize;
	private final int selectColor;
	private final int unSelectColor;

	/** Sizes in sp. */
	public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
	}

	/** Styles a tab that is a TextView; other tabs are left as they are. */
	public void onSelect(View tab, boolean selected) {
		if (tab instanceof TextView) {
			TextView text = (TextView) tab;
			text.setTextColor(selected ? selectColor : unSelectColor);
			text.setTextSize(selected ? selectSize : unSelectSize);
		}
	}
}

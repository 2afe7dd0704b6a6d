// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: what IndicatorViewPager needs from a row of tabs.
package com.shizhefei.view.indicator;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public interface Indicator {

	/** Draws the bar under the selected tab. */
	void setScrollBar(ColorBar bar);

	/** Styles the text of the selected and the other tabs. */
	void setOnTransitionListener(OnTransitionTextListener listener);

	/** Replaces the tabs with one tab view per page of the adapter. */
	void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter);

	/** Hears taps on the tabs. */
	void setOnItemSelectListener(OnItemSelectListener listener);

	/** Marks the tab at position as selected (setSelected(true)) and the others not. */
	void setCurrentItem(int position);

	int getCurrentItem();

	interface OnItemSelectListener {
		void onItemSelected(int position);
	}
}

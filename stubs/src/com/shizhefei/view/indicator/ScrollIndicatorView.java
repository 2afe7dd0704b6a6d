// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: a row of tabs that scrolls sideways, keeping the
// selected tab in view.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private final FixedIndicatorView tabs;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new FixedIndicatorView(context, null);
		tabs.spread = false;
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar bar) {
		tabs.setScrollBar(bar);
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		tabs.setOnTransitionListener(listener);
	}

	public void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
		tabs.setAdapter(adapter);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		tabs.setOnItemSelectListener(listener);
	}

	public void setCurrentItem(int position) {
		tabs.setCurrentItem(position);
		final View tab = tabs.getChildAt(position);
		if (tab != null) {
			post(new Runnable() {
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	public int getCurrentItem() {
		return tabs.getCurrentItem();
	}
}

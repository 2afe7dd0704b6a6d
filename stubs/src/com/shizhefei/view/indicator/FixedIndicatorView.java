// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: a row of tabs that share the width evenly.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout implements Indicator {

	/** False for the tabs inside ScrollIndicatorView: each tab takes its own width. */
	boolean spread = true;
	private ColorBar bar;
	private OnTransitionTextListener transition;
	private OnItemSelectListener onItemSelect;
	private int current;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBar(ColorBar bar) {
		this.bar = bar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		transition = listener;
		setCurrentItem(current);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		onItemSelect = listener;
	}

	public void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getViewForTab(i, null, this);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (onItemSelect != null) {
						onItemSelect.onItemSelected(position);
					}
				}
			});
			addView(tab, spread ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(current);
	}

	public void setCurrentItem(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			if (transition != null) {
				transition.onSelect(tab, i == position);
			}
		}
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(current);
		if (bar != null && tab != null) {
			bar.draw(canvas, tab);
		}
	}
}

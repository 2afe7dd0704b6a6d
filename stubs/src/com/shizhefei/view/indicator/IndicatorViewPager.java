// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: joins a row of tabs to a ViewPager. A tap on a tab shows
// its page; a page change selects its tab and is reported as (previous, current).
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

	private final Indicator indicator;
	private final ViewPager viewPager;
	private OnIndicatorPageChangeListener listener;

	public IndicatorViewPager(final Indicator indicator, final ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectListener() {
			public void onItemSelected(int position) {
				viewPager.setCurrentItem(position, false);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				int previous = indicator.getCurrentItem();
				indicator.setCurrentItem(position);
				if (listener != null) {
					listener.onIndicatorPageChange(previous, position);
				}
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setAdapter(IndicatorPagerAdapter adapter) {
		indicator.setAdapter(adapter);
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.listener = listener;
	}

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	/** Tabs and pages; use IndicatorViewPagerAdapter (views) or IndicatorFragmentPagerAdapter. */
	public static abstract class IndicatorPagerAdapter {

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		abstract PagerAdapter getPagerAdapter();
	}

	/** Pages that are views: each page is added to the ViewPager while it is kept alive. */
	public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {

		private final PagerAdapter pages = new PagerAdapter() {
			@Override
			public int getCount() {
				return IndicatorViewPagerAdapter.this.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getViewForPage(position, null, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		public abstract View getViewForPage(int position, View convertView, ViewGroup container);

		PagerAdapter getPagerAdapter() {
			return pages;
		}
	}

	/** Pages that are fragments, kept by support-v4's FragmentPagerAdapter. */
	public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

		private final FragmentPagerAdapter pages;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pages = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract Fragment getFragmentForPage(int position);

		PagerAdapter getPagerAdapter() {
			return pages;
		}
	}
}

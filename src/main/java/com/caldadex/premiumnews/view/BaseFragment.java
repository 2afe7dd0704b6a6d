/*
 * Lets subclasses build a fragment the way they would an Activity. onCreateView stores the
 * inflater and container, calls the subclass's onCreateView(Bundle) and returns the view that
 * setContentView made, or null if setContentView was never called. setContentView inflates against
 * the container without attaching to it. findViewById returns null until setContentView has run,
 * and getApplicationContext needs the fragment to be attached to an activity.
 */
package com.caldadex.premiumnews.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Fragment built like an Activity: subclasses override onCreateView(Bundle) and call
 * setContentView, findViewById and getApplicationContext there.
 */
public class BaseFragment extends Fragment {
	private LayoutInflater inflater;
	private ViewGroup container;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		onCreateView(savedInstanceState);
		return contentView;
	}

	protected void onCreateView(Bundle savedInstanceState) {
	}

	public void setContentView(int layoutResID) {
		contentView = inflater.inflate(layoutResID, container, false);
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}
}

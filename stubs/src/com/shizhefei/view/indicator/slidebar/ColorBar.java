// Part of a small replacement for the com.shizhefei.view.indicator tab library, which no registry
// serves, written from the app's callers: a bar of one colour under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorBar {

	private final Paint paint = new Paint();
	private final int height;

	/** height in pixels. */
	public ColorBar(Context context, int color, int height) {
		paint.setColor(color);
		this.height = height;
	}

	/** Draws the bar along the bottom edge of tab, in its parent's coordinates. */
	public void draw(Canvas canvas, View tab) {
		canvas.drawRect(tab.getLeft(), tab.getBottom() - height, tab.getRight(), tab.getBottom(), paint);
	}
}

/*
 * ListView that measures tall enough to show every item at once, ignoring the height limit its
 * parent passes in.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an effectively unbounded height so every item is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting right by 2 keeps the value inside the size bits of a MeasureSpec, so the mode
		// bits stay intact.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Shows a row of indicator images, one per position, with the focused position drawn with
 * focusResId and the others with unFocusResId. init must run first, because it creates the
 * children and stores the count and resource ids that showNext, showprevious and showIndex read.
 * The two step methods move focus by one and do nothing at either end. showIndex jumps to any
 * valid position. currFocusIndex is kept across init calls rather than reset.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GroupLocation extends LinearLayout {
	private Context context;

	private int childCount;
	private int currFocusIndex;

	private int focusResId;
	private int unFocusResId;

	public GroupLocation(Context context) {
		super(context);
		this.context = context;
	}

	public GroupLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init(int childCount, int focusResId, int unFocusResId) {
		removeAllViews();

		this.childCount = childCount;
		this.focusResId = focusResId;
		this.unFocusResId = unFocusResId;
		for (int i = 0; i < childCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 0, 5, 0);

			addView(imageView);

			// If the kept focus index is at or past the new childCount, no image gets the focus
			// resource; for example, focus 4 followed by init(3, ...) leaves all three images
			// unfocused.
			if (i == currFocusIndex) {
				imageView.setImageResource(focusResId);
			} else {
				imageView.setImageResource(unFocusResId);
			}
		}
	}

	public void showNext() {
		if ((currFocusIndex + 1) < childCount) {
			((ImageView) getChildAt(currFocusIndex + 1)).setImageResource(focusResId);
			((ImageView) getChildAt(currFocusIndex)).setImageResource(unFocusResId);

			currFocusIndex++;
		}
	}

	public void showprevious() {
		if ((currFocusIndex - 1) >= 0) {
			((ImageView) getChildAt(currFocusIndex - 1)).setImageResource(focusResId);
			((ImageView) getChildAt(currFocusIndex)).setImageResource(unFocusResId);

			currFocusIndex--;
		}
	}

	public void showIndex(int index) {
		if (index < 0 || index >= childCount) {
			return;
		}
		ImageView selectImageView = (ImageView) getChildAt(index);
		if(selectImageView != null){
			selectImageView.setImageResource(focusResId);
			// The second check skips the old image when a smaller init left the focus index beyond
			// the last child.
			if(index != currFocusIndex && currFocusIndex <= getChildCount() -1){
				ImageView previousImageView = (ImageView) getChildAt(currFocusIndex);
				if(previousImageView != null){
					previousImageView.setImageResource(unFocusResId);
				}
				
			}
		}
		currFocusIndex = index;
	}


	public int getIndex() {
		return currFocusIndex;
	}
}

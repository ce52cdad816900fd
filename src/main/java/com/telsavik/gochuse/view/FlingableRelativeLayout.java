/*
 * Passes every touch reaching this layout to a GestureDetector before normal dispatch, and reports
 * horizontal flings to one listener. The detector only observes: onFling returns false and
 * dispatchTouchEvent returns the super result, so children still receive and consume the same
 * events.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Reports horizontal flings over its children without taking their touches, so a pager inside
 * still pages.
 */
public class FlingableRelativeLayout extends RelativeLayout {

	public interface OnGestureDetectedListener {
		void flingLeft();

		void flingRight();
	}

	private OnGestureDetectedListener mListener;

	private final GestureDetector mGestureDetector;

	public FlingableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly sideways flings count; e.g. vx -900, vy 300 qualifies. e1 can be
				// null when the detector never saw the down event.
				if (mListener != null && e1 != null && Math.abs(velocityX) > Math.abs(velocityY)) {
					// Direction comes from positions, not the velocity sign: an end left of the
					// start is flingLeft, and equal x counts as right.
					if (e2.getX() < e1.getX()) {
						mListener.flingLeft();
					} else {
						mListener.flingRight();
					}
				}
				return false;
			}
		});
	}

	public void setOnGestureDetectedListener(OnGestureDetectedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before super, so the detector sees events even when a child consumes them.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

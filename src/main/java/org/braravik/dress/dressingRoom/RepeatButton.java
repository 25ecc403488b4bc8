package org.braravik.dress.dressingRoom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * A short press clicks. Once the press becomes a long press, the RepeatListener is called at
 * once and then every interval ms until the button is released.
 */
public class RepeatButton extends ImageButton {

	private RepeatListener mListener;
	private long mInterval = 500;
	private long mStartTime;
	private int mRepeatCount;

	private Runnable mRepeater = new Runnable() {
		public void run() {
			if (mListener != null) {
				mListener.onRepeat(RepeatButton.this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount++);
			}
			// Only a press still held repeats: a long click without a press (no release follows) stops here.
			if (isPressed()) postDelayed(this, mInterval);
		}
	};

	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		mListener = l;
		mInterval = interval;
	}

	/** The long press starts the repeats and keeps the release from clicking. */
	@Override
	public boolean performLongClick() {
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mRepeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mRepeater);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		removeCallbacks(mRepeater);
		return super.onKeyUp(keyCode, event);
	}
}

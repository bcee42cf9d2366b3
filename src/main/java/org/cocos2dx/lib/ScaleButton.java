/*
 * Button that plays a scale animation on touch: press plays zoom_in, and release or cancel plays
 * zoom_out, each run for 80 ms and held at its end state.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class ScaleButton extends Button {
	private Context context;

	public ScaleButton(Context context) {
		this(context, null);
		this.context=context;
	}
	public ScaleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
	}
	
	

	public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// super runs first so normal click handling still happens; returning true keeps the button
		// receiving the rest of the gesture.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			beginScale(R.anim.zoom_in);
			break;

		case MotionEvent.ACTION_CANCEL:
			beginScale(R.anim.zoom_out);
			break;
		case MotionEvent.ACTION_UP:
			beginScale(R.anim.zoom_out);
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		return true;
	}

	

	/**
	 * 按给定动画缩放按钮
	 * 
	 * @param anim 动画资源
	 */
	private synchronized void beginScale(final int anim) {
		Animation animationSet = AnimationUtils.loadAnimation(context, anim);
		animationSet.setDuration(80);
		// Fill-after keeps the final transform, so the button stays at the pressed scale until the
		// release animation replaces it.
		animationSet.setFillAfter(true);
		this.startAnimation(animationSet);
	}
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Each touch goes to DetectTouchUtils.viewOnTouch before normal dispatch.
		DetectTouchUtils.viewOnTouch("org.coco2dx", this, event);
		return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (1 == 0) {
			setMeasuredDimension(0, 0);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

/*
 * Builds an AnimationSet step by step. add* calls append alpha, translate, rotate or scale
 * children, and each with* call adjusts only the child added last. setShared* values are stored
 * and only applied when getAnimation builds the set, and every call returns this so calls chain.
 * getAnimation writes shared duration, fill and start time onto each child, so those shared values
 * replace any per-child with* value for the same property.
 */
package velrolor.helpers;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class IDAnimation {
	
	/**
	 * Copies of Animation's repeat constants, for passing to setSharedRepeat and withRepeat.
	 */
	public static int REVERSE = Animation.REVERSE;
	public static int RESTART = Animation.RESTART;
	public static int INFINITE = Animation.INFINITE;
	
	/**
	 * Empty bodies for all three callbacks, so a subclass overrides only the ones it needs.
	 */
	public abstract static class IDAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
		
		
	}

	private Animation.AnimationListener sharedListener = null;
	private Interpolator sharedInterpolator = null;
	/**
	 * The fill flags are tri-state: -1 means not set and keeps the default, 0 is false, 1 is true.
	 */
	private int sharedFillAfter = -1;
	private int sharedFillBefore = -1;
	/**
	 * -1 means not set for duration and start time; a repeat count of 1 likewise means not set, so
	 * an explicit count of 1 is never applied.
	 */
	private long sharedDuration = -1;
	private long sharedStartTime = -1;
	private int sharedRepeatCount = 1;
	private int sharedRepeatMode = -1;
	
	/**
	 * Children in the order added; AnimationSet plays them together, so withDelay is what
	 * sequences them.
	 */
	private ArrayList<Animation> animations = new ArrayList<Animation>();
	
	/**
	 * Target of the with* methods; while no child has been added, those methods do nothing.
	 */
	private Animation lastAnimation = null;
	
	public IDAnimation() {
		
	}
	
	public Animation getAnimation() {
		// Passing true makes the set's interpolator replace each child's own, so withInterpolator
		// only takes effect when no shared interpolator is set.
		AnimationSet anim = new AnimationSet(sharedInterpolator != null); 
		
		if (sharedInterpolator != null)
			anim.setInterpolator(sharedInterpolator);
		
		if (sharedListener != null)
			anim.setAnimationListener(sharedListener);
		
		// Repeat count and mode go on the whole set, not on each child.
		if (sharedRepeatCount != 1) {
			anim.setRepeatCount(sharedRepeatCount);
			anim.setRepeatMode(sharedRepeatMode);
		}
		
		if (sharedFillAfter >= 0)
			anim.setFillAfter(sharedFillAfter == 1);
		
		if (sharedFillBefore >= 0)
			anim.setFillBefore(sharedFillBefore == 1);
		
		// Shared duration, fills and start time are written onto each child before it joins the
		// set.
		for (Animation a : animations) {
			if (sharedDuration >= 0)
				a.setDuration(sharedDuration);
			
			if (sharedFillAfter >= 0)
				a.setFillAfter(sharedFillAfter == 1);
			
			if (sharedFillBefore >= 0)
				a.setFillBefore(sharedFillBefore == 1);
			
			if (sharedStartTime >= 0)
				a.setStartTime(sharedStartTime);
				
			anim.addAnimation(a);
		}
		
		return anim;
	}
	
	public IDAnimation setSharedInterpolator(Interpolator interpolator) {
		sharedInterpolator = interpolator;
		return this;
	}
	
	public IDAnimation setSharedRepeat(int repeatCount, int repeatMode) {
		sharedRepeatCount = repeatCount;
		sharedRepeatMode = repeatMode;
		return this;
	}
	
	public IDAnimation setSharedDuration(long duration) {
		sharedDuration = duration;
		return this;
	}
	
	public IDAnimation setSharedFillAfter(boolean fillAfter) {
		sharedFillAfter = fillAfter ? 1 : 0;
		return this;
	}
	
	public IDAnimation setSharedFillBefore(boolean fillBefore) {
		sharedFillBefore = fillBefore ? 1 : 0;
		return this;
	}
	
	public IDAnimation setSharedAnimationListener(Animation.AnimationListener listener) {
		sharedListener = listener;
		return this;
	}
	
	public IDAnimation addAlpha(float fromAlpha, float toAlpha) {
		animations.add(lastAnimation = new AlphaAnimation(fromAlpha, toAlpha));
		return this;
	}
	
	public IDAnimation addTranslate(float fromXDelta,float toXDelta, float fromYDelta, float toYDelta) {
		animations.add(lastAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta));
		return this;
	}
	
	public IDAnimation addRotate(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		animations.add(lastAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY));
		return this;
	}
	
	public IDAnimation addScale(float fromX, float toX, float fromY, float toY) {
		animations.add(lastAnimation = new ScaleAnimation(fromX, toX, fromY, toY));
		return this;
	}
	
	/**
	 * The offset counts from the set's start: with 300 ms children, delays of 0, 300 and 600 ms
	 * play three of them one after another.
	 */
	public IDAnimation withDelay(long delay) {
		if (lastAnimation != null)
			lastAnimation.setStartOffset(delay);
		return this;
	}

	public IDAnimation withDuration(long duration) {
		if (lastAnimation != null)
			lastAnimation.setDuration(duration);
		return this;
	}
	
	public IDAnimation withInterpolator(Interpolator interpolator) {
		if (lastAnimation != null)
			lastAnimation.setInterpolator(interpolator);
		return this;
	}
	
	public IDAnimation withFillAfter(boolean fillAfter) {
		if (lastAnimation != null)
			lastAnimation.setFillAfter(fillAfter);
		return this;
	}
	
	public IDAnimation withFillBefore(boolean fillBefore) {
		if (lastAnimation != null)
			lastAnimation.setFillBefore(fillBefore);
		return this;
	}
	
	public IDAnimation withRepeat(int repeatCount, int repeatMode) {
		if (lastAnimation != null) {
			lastAnimation.setRepeatCount(repeatCount);
			lastAnimation.setRepeatMode(repeatMode);
		}
		return this;
	}
	
	public IDAnimation withAnimationListener(Animation.AnimationListener listener) {
		if (lastAnimation != null)
			lastAnimation.setAnimationListener(listener);
		return this;
	}
}

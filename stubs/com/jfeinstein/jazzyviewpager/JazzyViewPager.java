/*
 * Stand-in for JazzyViewPager, a ViewPager library that no registry here serves. It holds only what
 * the app calls: a transition effect, and the page object registered for each position, through
 * which it finds the two pages on screen while paging and turns them about their vertical axis.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Tablet, CubeOut
	}

	private TransitionEffect mEffect;
	private final SparseArray<Object> mObjects = new SparseArray<Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object object, int position) {
		mObjects.put(position, object);
	}

	/**
	 * The child view that the adapter says belongs to the object registered for the position.
	 */
	private View findViewFromObject(int position) {
		Object object = mObjects.get(position);
		for (int i = 0; object != null && i < getChildCount(); i++) {
			if (getAdapter().isViewFromObject(getChildAt(i), object)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (mEffect == null) {
			return;
		}
		// Tablet turns each page about its centre; CubeOut turns them about their shared edge, as
		// two faces of a cube seen from outside. A page at rest is not turned.
		float angle = offset == 0 ? 0 : mEffect == TransitionEffect.Tablet ? 30 : 90;
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (left != null) {
			left.setPivotX(mEffect == TransitionEffect.Tablet ? left.getWidth() / 2f : left.getWidth());
			left.setPivotY(left.getHeight() / 2f);
			left.setRotationY(-angle * offset);
		}
		if (right != null) {
			right.setPivotX(mEffect == TransitionEffect.Tablet ? right.getWidth() / 2f : 0);
			right.setPivotY(right.getHeight() / 2f);
			right.setRotationY(angle * (1 - offset));
		}
	}
}

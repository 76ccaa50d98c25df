/*
 * Animates a ProgressBar's progress from a start value to an end value over the animation's
 * duration, with its interpolator.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {
	private float endValue;
	private ProgressBar progressBar;
	private float startValue;

	public ProgressBarAnimation(ProgressBar progressBar, float f, float f2) {
		this.progressBar = progressBar;
		this.startValue = f;
		this.endValue = f2;
	}

	@Override
	protected void applyTransformation(float f, Transformation transformation) {
		super.applyTransformation(f, transformation);
		// f is the interpolated time from 0 to 1. For example, start 20, end 80 and f 0.5 give 20
		// + 60 * 0.5 = 50, which is truncated to an int.
		this.progressBar.setProgress((int) (this.startValue + ((this.endValue - this.startValue) * f)));
	}
}

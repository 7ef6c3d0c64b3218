/*
 * Animates a NumberProgressBar's progress linearly from one value to another as the animation
 * runs.
 */
package com.zaltefen.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class ProgressBarAnimation extends Animation {
    private NumberProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(NumberProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Example: from 20 to 80 at interpolatedTime 0.5 gives 50. The int cast truncates, so 20.9
        // becomes 20.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }

}

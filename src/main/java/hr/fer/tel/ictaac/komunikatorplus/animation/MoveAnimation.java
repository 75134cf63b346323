/*
 * Resizes the given view to the starting width and height as soon as the animation is constructed,
 * and keeps both the starting and target sizes in fields; each frame's transformation is left to
 * the base Animation.
 */
package hr.fer.tel.ictaac.komunikatorplus.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MoveAnimation extends Animation {

    private View view;
    private int fromWidth, toWidth, toHeight, fromHeight;

    public MoveAnimation(View view, int fromWidth, int toWidth, int fromHeight, int toHeight){
        this.view = view;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        // Sizes the view to the starting width and height before the animation runs.
        view.getLayoutParams().width = fromWidth;
        view.getLayoutParams().height = fromHeight;
        // Writing to the existing LayoutParams fields does not relayout the view by itself, so
        // this request makes the starting size show.
        view.requestLayout();

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

    }
}

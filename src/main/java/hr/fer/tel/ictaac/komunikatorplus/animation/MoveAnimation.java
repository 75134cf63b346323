package hr.fer.tel.ictaac.komunikatorplus.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MoveAnimation extends Animation {

    private View view;
    private int fromX, toX, toY, fromY;

    public MoveAnimation(View view, int fromX, int toX, int fromY, int toY){
        this.view = view;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        // Sizes the view to the starting width and height before the animation runs, with fromX
        // and fromY used as pixel dimensions.
        view.getLayoutParams().width = fromX;
        view.getLayoutParams().height = fromY;
        view.requestLayout();

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

    }
}

/*
 * Draws an audio waveform as vertical lines that build up from left to right. setData only stores
 * a position and an amplitude, so the new line appears at the next draw. Each onDraw adds lines to
 * one lasting path, and reset starts a new one.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {

    Paint paint = new Paint();
    private Path path;
    /**
     * The last drawn position and line ends stay between draws, so the next draw can fill the gap
     * from them.
     */
    private float y, x, lowY, highY, finalX;

    private Context mContext;

    public AudioWaveView(Context context) {
        super(context);
        init();
    }
        
    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.BLUE);
        path = new Path();

    }

    public void setData(float x, float y) {
        this.x = x;
        this.y = y;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is integer division, so a height of 101 gives a centre of 50.
        float centerY = canvas.getHeight() / 2;

        float lastfinalX = finalX;
        // Position x runs from 0 to 360 across the width: with width 720, x = 90 gives 180.
        finalX= canvas.getWidth() /360f *  x ;

        float lastLowY = lowY;
        // Amplitude y is a fraction of half the height: with height 200 and y = 0.5, the line runs
        // from 50 to 150.
        lowY = centerY  -  y *canvas.getHeight()/2f;

        float lastHighY = highY;
        highY = centerY + y *  canvas.getHeight()/2f;

        // fill the gap to the new position with interpolated vertical lines
        while (finalX-lastfinalX > 0.5){

            lastLowY = lastLowY * 0.7f   + lowY * 0.3f;
            lastHighY =lastHighY * 0.7f + highY * 0.3f;
            lastfinalX = lastfinalX* 0.7f + finalX * 0.3f;
            path.moveTo(lastfinalX, lastLowY);
            path.lineTo(lastfinalX, lastHighY);
        }

        path.moveTo(finalX, lowY);
        path.lineTo(finalX, highY);

        // The path keeps all earlier lines, so the whole waveform is redrawn each time.
        canvas.drawPath(path, paint);
    }

    public void reset(){
        path = new Path();
        // postInvalidate can be called from threads other than the UI thread.
        postInvalidate();
    }


}

package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a grey ring with the progress drawn over it as a clockwise arc from
 * the top (360 steps make the full circle) and a short text in the middle. The progress may be
 * changed from a worker thread, so every change redraws with postInvalidate().
 */
public class ProgressWheel extends View {

    private static final int FULL_CIRCLE = 360;

    /**
     * Volatile because a worker thread may set the value while onDraw reads it on the UI thread.
     */
    private volatile int progress = 0;
    /**
     * Never null: setText turns null into "", so onDraw can call length() on it.
     */
    private volatile String text = "";

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.parseColor("#BDBDBD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.parseColor("#558B2F"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void incrementProgress() {
        progress++;
        postInvalidate();
    }

    /**
     * Clears the progress and the text.
     */
    public void resetCount() {
        progress = 0;
        text = "";
        postInvalidate();
    }

    /**
     * Stops showing progress: the arc is cleared, the text stays.
     */
    public void stopSpinning() {
        progress = 0;
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int diameter = Math.min(width, height);
        // There is nothing to draw before layout, or when the padding takes all the space.
        if (diameter <= 0) {
            return;
        }
        // The stroke is a twelfth of the diameter and at least 2 px; for example, a diameter of
        // 120 gives 10.
        float barWidth = Math.max(2f, diameter / 12f);
        // The stroke is centred on the arc, so the bounds are inset by half a stroke to keep the
        // ring inside the diameter. With a diameter of 120 and a stroke of 10, the oval is 110
        // wide.
        float left = getPaddingLeft() + (width - diameter) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + barWidth / 2f;
        circleBounds.set(left, top, left + diameter - barWidth, top + diameter - barWidth);

        rimPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeWidth(barWidth);
        canvas.drawArc(circleBounds, 0, FULL_CIRCLE, false, rimPaint);
        // Out-of-range progress is clamped: a negative value draws no arc, and anything over 360
        // draws a full circle.
        int sweep = Math.max(0, Math.min(FULL_CIRCLE, progress));
        if (sweep > 0) {
            // An angle of -90 starts the arc at the top, and a positive sweep runs clockwise.
            canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        }

        // The text is read once, so a setText from another thread cannot change it between the
        // check and the draw.
        String shown = text;
        if (shown.length() > 0) {
            textPaint.setTextSize(diameter / 3f);
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs vertically.
            float baseline = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(shown, circleBounds.centerX(), baseline, textPaint);
        }
    }
}

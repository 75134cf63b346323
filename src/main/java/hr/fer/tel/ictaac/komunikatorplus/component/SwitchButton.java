/*
 * Draws a two-state toggle entirely in onDraw, from the checked and enabled state that
 * CompoundButton keeps. onMeasure asks for a 56 by 30 dp box plus padding, and onDraw fits a 2:1
 * track into whatever size the view finally gets. setChecked redraws after every state change, so
 * the track colour and thumb side follow both taps and calls from code.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle of the settings pages: a rounded track, green when on and grey when off, with a
 * white thumb at the right when on and at the left when off. A click toggles it (CompoundButton
 * does that and reports it to the OnCheckedChangeListener).
 */
public class SwitchButton extends CompoundButton {

    /**
     * Parsed once when the class loads and shared by every instance.
     */
    private static final int TRACK_ON = Color.parseColor("#7CB342");
    private static final int TRACK_OFF = Color.parseColor("#9E9E9E");
    private static final int THUMB_BORDER = Color.parseColor("#616161");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets a tap reach CompoundButton's click handling, which flips the
        // checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces onDraw to run again and pick the new track colour and thumb side.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (56 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        // At density 2 with no padding the request is 112 by 60 px; resolveSize caps it at an
        // AT_MOST limit or replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that uses up the whole view leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // the track keeps a 2:1 shape, centred in the content area
        float trackHeight = Math.min(height, width / 2f);
        // A 200 by 60 content area gives a 120 by 60 track with 40 px free on each side; an 80 by
        // 60 area gives 80 by 40, centred vertically.
        float trackWidth = trackHeight * 2f;
        float x = left + (width - trackWidth) / 2f;
        float y = top + (height - trackHeight) / 2f;
        float radius = trackHeight / 2f;
        track.set(x, y, x + trackWidth, y + trackHeight);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        if (!isEnabled()) {
            // Only the track is dimmed, because the later setColor calls carry full alpha and make
            // the thumb opaque again.
            paint.setAlpha(100);
        }
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb's centre sits one radius in from the track's end, so the circle lies inside
        // the rounded cap.
        float thumbX = isChecked() ? track.right - radius : track.left + radius;
        float thumbRadius = radius * 0.8f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, track.centerY(), thumbRadius, paint);
        // Redrawing the same circle as a stroke gives the thumb its border; the width is a tenth
        // of the radius but never under 1 px.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, radius * 0.1f));
        paint.setColor(THUMB_BORDER);
        canvas.drawCircle(thumbX, track.centerY(), thumbRadius, paint);
    }
}

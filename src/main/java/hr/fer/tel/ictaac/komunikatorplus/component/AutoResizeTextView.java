package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, step by step, until it fits inside the view (width and height
 * less the padding). It starts from the size last given with setTextSize, capped by the maximum
 * size when one is set, and never goes below the minimum size. All sizes are in pixels, like
 * getTextSize(). The text is fitted again when the view's size or its text changes.
 */
public class AutoResizeTextView extends TextView {

    private static final float STEP = 1f;

    private float minTextSize = 8f;
    private float maxTextSize = 0f;

    // the size asked for with setTextSize, before any shrinking
    private float requestedTextSize;

    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestedTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestResize();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestResize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        requestedTextSize = getTextSize();
        requestResize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            resizeText();
        }
    }

    private void requestResize() {
        needsResize = true;
        requestLayout();
        invalidate();
    }

    /**
     * Fits the text to the current bounds now. Does nothing while the view has no size yet.
     */
    public void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        needsResize = false;

        float size = requestedTextSize;
        if (maxTextSize > 0 && maxTextSize < size) {
            size = maxTextSize;
        }
        // a requested size below the minimum is kept as it is
        float lower = Math.min(minTextSize, size);

        TextPaint paint = new TextPaint(getPaint());
        while (size - STEP >= lower && !fits(text, paint, size, width, height)) {
            size -= STEP;
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getHeight() > height) {
            return false;
        }
        // a word wider than the view is broken by the layout; it fits only if no break was needed
        String[] words = text.toString().split("\\s+");
        for (String word : words) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return true;
    }
}

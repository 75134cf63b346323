package hr.fer.tel.ictaac.komunikatorplus.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * AutoResizeTextView smanjuje predugacak tekst dok ne stane u svoje granice, ali ne ispod minimuma.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 60;

    /** Pogled velicine WIDTH x HEIGHT, trazena velicina 40 px, najmanja 10 px. */
    private AutoResizeTextView layOut(String text) {
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        // Pixel units keep every size compared below in pixels, regardless of screen density.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
        view.setMinTextSize(10f);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        // After layout, getWidth and getHeight return the bounds that textHeight and innerHeight
        // use.
        view.layout(0, 0, WIDTH, HEIGHT);
        return view;
    }

    private int innerHeight(AutoResizeTextView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    @SuppressWarnings("deprecation")
    private int textHeight(AutoResizeTextView view, float size) {
        // A copy, so setting the size does not change the paint the view draws with.
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(size);
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Same width, spacing and font padding as the view, so the height matches the view's own
        // layout.
        return new StaticLayout(view.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding()).getHeight();
    }

    @Test
    public void shrinksTooLongTextToFitButNotBelowMinimum() {
        // kratak tekst vec stane: velicina ostaje
        assertEquals(40f, layOut("da").getTextSize(), 0f);

        // predug tekst: manja velicina, i tekst tada stane u visinu
        AutoResizeTextView longer = layOut("jabuka kruh mlijeko");
        assertTrue(longer.getTextSize() < 40f);
        assertTrue(longer.getTextSize() >= 10f);
        assertTrue(textHeight(longer, longer.getTextSize()) <= innerHeight(longer));
        // za korak veci ne bi stao
        assertTrue(textHeight(longer, longer.getTextSize() + 1f) > innerHeight(longer));

        // tekst koji ne stane ni na minimumu ostaje na minimumu
        StringBuilder huge = new StringBuilder();
        // 60 copies of a 6-character word give 360 characters, more than a 200x60 px box holds
        // even at 10 px.
        for (int i = 0; i < 60; i++) {
            huge.append("rijec ");
        }
        assertEquals(10f, layOut(huge.toString()).getTextSize(), 0f);
    }
}

/*
 * Stand-in for com.thinkcool.circletextimageview.CircleTextImageView (the CircleTextImageView
 * library, not served by the package registries). Written from the app's callers: an ImageView
 * that fills a circle in a colour resource, shows its image clipped to that circle, and draws a
 * short text centred over it.
 */
package com.thinkcool.circletextimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleTextImageView extends ImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private String text = "";

    public CircleTextImageView(Context context) {
        this(context, null);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Grey until a colour is set, so white text stays readable.
        fillPaint.setColor(0xFF9E9E9E);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the text drawn over the circle; null or "" draws none.
     */
    public void setText(String text) {
        this.text = (text == null) ? "" : text;
        invalidate();
    }

    /**
     * Fills the circle with the colour of the given colour resource.
     */
    public void setFillColorResource(int colorRes) {
        fillPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, fillPaint);

        if (getDrawable() != null) {
            int saved = canvas.save();
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(saved);
        }

        if (text.length() > 0) {
            textPaint.setTextSize(radius * 0.7f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}

/* Stand-in for the maker's closed engine (com.vc.*): one button of the conference footer; shows its label, under its icon when it has one, and a slash across it while off. */
package com.vc.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ConferenceButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";
    private boolean off;

    public ConferenceButton(Context context) {
        super(context);
        init();
    }

    public ConferenceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    ConferenceButton(Context context, String label) {
        super(context);
        this.label = label;
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setContentDescription(label);
    }

    public void setIcon(Drawable icon) {
        // the icon keeps the space above the label
        setPadding(0, 0, 0, icon != null ? Math.round(paint.getTextSize() * 1.5f) : 0);
        setImageDrawable(icon);
    }

    void setOff(boolean off) {
        if (this.off != off) {
            this.off = off;
            invalidate();
        }
    }

    /** Whether it shows the slash. */
    public boolean isOff() {
        return off;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (!label.isEmpty()) {
            float y = getDrawable() == null ? h / 2f - (paint.descent() + paint.ascent()) / 2f : h - getPaddingBottom() / 3f;
            canvas.drawText(label, w / 2f, y, paint);
        }
        if (off) {
            float inset = Math.min(w, h) * 0.25f;
            canvas.drawLine(w / 2f - inset, h / 2f - inset, w / 2f + inset, h / 2f + inset, paint);
        }
    }
}

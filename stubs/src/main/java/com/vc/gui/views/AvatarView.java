/* Stand-in for the maker's closed engine (com.vc.*): a participant's avatar, drawn as a circle with the first letter of the peer id. */
package com.vc.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class AvatarView extends View {
    public enum AvatarType {
        PEER
    }

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private int sizePx;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circle.setColor(Color.rgb(90, 110, 140));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** size: the wanted diameter in px, used while the layout gives none (0 leaves it to the layout); type: whose avatar (peers only here). */
    public void setPeerId(String peerId, int size, AvatarType type) {
        letter = peerId == null || peerId.isEmpty() ? "" : peerId.substring(0, 1).toUpperCase(Locale.ROOT);
        sizePx = Math.max(size, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(sizePx, widthMeasureSpec);
        int h = resolveSize(sizePx, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = Math.min(getWidth(), getHeight());
        if (d <= 0) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, d / 2f, circle);
        text.setTextSize(d * 0.5f);
        canvas.drawText(letter, getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2f, text);
    }
}

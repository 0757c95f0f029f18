/*
 * Stand-in for TriangleLabelView (jp.shts.android.library:trianglelabelview, not served): a corner triangle with
 * a short text, such as an episode number or a rank. Only the members the app calls.
 */
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleLabelView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String primaryText = "";

    /**
     * XML attributes are ignored; the library reads text, colors and corner from them.
     */
    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.BLACK);
        text.setColor(Color.WHITE);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        invalidate();
    }

    public String getPrimaryText() {
        return primaryText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path triangle = new Path();
        triangle.lineTo(getWidth(), 0);
        triangle.lineTo(0, getHeight());
        triangle.close();
        canvas.drawPath(triangle, fill);
        canvas.drawText(primaryText, getWidth() / 6f, getHeight() / 3f, text);
    }
}

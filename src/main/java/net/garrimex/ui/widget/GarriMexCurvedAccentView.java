package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.Styles;

/**
 * Draws a left-side curved accent line.
 *
 * <p>The stroke uses Bezier curves at the top and bottom so the accent bends
 * towards the right edge.</p>
 */
public class GarriMexCurvedAccentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int accentColor;

    public GarriMexCurvedAccentView(Context context) {
        this(context, null);
    }

    public GarriMexCurvedAccentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarriMexCurvedAccentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The theme accent at full alpha is the default until setAccentColor is called.
        accentColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 1.0);
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A view that has not been laid out yet has no size, so nothing is drawn.
        if (w <= 0 || h <= 0) return;

        // The stroke starts at the top right, curves to the left edge, runs down and curves back
        // to the bottom right. The horizontal guide keeps both ends off the exact top/bottom edge.
        float stroke = Styles.dpToPx(getContext(), 2.5f);
        // Half the stroke width keeps the stroke from being clipped at the left and right edges.
        float inset = stroke / 2f;
        float horizontalGuide = Styles.dpToPx(getContext(), 3f);
        // The radius is capped at a third of the usable height so the two curves and the straight
        // run fit. At 3x density, stroke 7.5px, h 60px: min(33, 17.5) = 17.5.
        float radius = Math.min(Styles.dpToPx(getContext(), 11f), (h - stroke) / 3f);

        // The guide (3dp) is larger than the inset (1.25dp), so topY normally equals the guide.
        float topY = Math.max(inset, horizontalGuide);
        float bottomY = Math.min(h - inset, h - horizontalGuide);
        float rightEdgeX = w - inset;

        paint.setStrokeWidth(stroke);
        paint.setColor(accentColor);

        path.reset();
        path.moveTo(rightEdgeX, topY);
        // Control points at 0.22 and 0.35 of the radius pull the curve into a rounded corner.
        path.cubicTo(
                inset + radius * 0.22f,
                topY,
                inset,
                topY + radius * 0.35f,
                inset,
                topY + radius
        );
        path.lineTo(inset, bottomY - radius);
        path.cubicTo(
                inset,
                bottomY - radius * 0.35f,
                inset + radius * 0.22f,
                bottomY,
                rightEdgeX,
                bottomY
        );

        canvas.drawPath(path, paint);
    }
}

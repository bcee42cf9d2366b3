/*
 * Paints a rounded card and a thin curved accent band along its left edge, for use as a view
 * background. All sizes except the left inset are converted from dp once in the constructor. draw
 * rebuilds the band's path from the current bounds on every call, reusing one RectF and one Path.
 * The alpha given to setAlpha scales the alpha each color already carries, and setColors swaps
 * both colors and redraws.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import net.garrimex.utils.Styles;

public class GarriMexOngoingCardDrawable extends Drawable {

    /**
     * Control-point factors that pull each cubic toward its corner, scaled by arcRadius. For
     * example, with arcRadius 10, the first control point sits 6 px left of rightX and the second
     * 4 px below topY.
     */
    private static final float CURVE_X_FACTOR = 0.60f;
    private static final float CURVE_Y_FACTOR = 0.40f;

    private final Context context;
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final Path accentPath = new Path();

    private int cardColor;
    private int accentColor;
    private int alpha = 255;
    private final float cornerRadiusPx;
    private final float accentReachWidthPx;
    private final float accentBandWidthPx;
    private final float accentInsetYPx;

    public GarriMexOngoingCardDrawable(Context context, int cardColor, int accentColor) {
        // Kept as the application context; dpToPx needs it again on every draw for the left inset.
        this.context = context.getApplicationContext();
        this.cardColor = cardColor;
        this.accentColor = accentColor;

        this.cornerRadiusPx = Styles.dpToPx(this.context, 12f);
        this.accentReachWidthPx = Styles.dpToPx(this.context, 10f);
        this.accentBandWidthPx = Styles.dpToPx(this.context, 3f);
        this.accentInsetYPx = Styles.dpToPx(this.context, 0.6f);

        cardPaint.setStyle(Paint.Style.FILL);
        accentPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        cardPaint.setColor(cardColor);
        // The color's own alpha is scaled by the drawable's alpha. For example, color alpha 200
        // with setAlpha(128) gives 200*128/255 = 100 after integer division.
        cardPaint.setAlpha(Color.alpha(cardColor) * alpha / 255);
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, cardPaint);

        // Curved accent band hugging the card's left edge
        float leftX = bounds.left + Styles.dpToPx(context, 0.5f);
        float topY = bounds.top + accentInsetYPx;
        float rightX = leftX + accentReachWidthPx;
        float bottomY = bounds.bottom - accentInsetYPx;
        // Caps the end curves at a third of the band height so the top and bottom curves can't
        // overlap. For example, with a 36 px corner radius and a 30 px band height, arcRadius is
        // 10.
        float arcRadius = Math.min(cornerRadiusPx, (bottomY - topY) / 3f);
        float innerRightX = leftX + accentBandWidthPx;

        accentPaint.setColor(accentColor);
        accentPaint.setAlpha(Color.alpha(accentColor) * alpha / 255);
        accentPath.reset();
        // The outline runs from the top at rightX, down the outer edge at leftX, and out to rightX
        // at the bottom. It then comes back up the inner edge at innerRightX. The band is
        // accentBandWidthPx thick along the straight part and flares out to rightX at both ends.
        accentPath.moveTo(rightX, topY);
        accentPath.cubicTo(rightX - arcRadius * CURVE_X_FACTOR, topY, leftX, topY + arcRadius * CURVE_Y_FACTOR,
                leftX, topY + arcRadius);
        accentPath.lineTo(leftX, bottomY - arcRadius);
        accentPath.cubicTo(leftX, bottomY - arcRadius * CURVE_Y_FACTOR, rightX - arcRadius * CURVE_X_FACTOR, bottomY,
                rightX, bottomY);
        accentPath.cubicTo(innerRightX + arcRadius * 0.12f, bottomY, innerRightX, bottomY - arcRadius * CURVE_Y_FACTOR,
                innerRightX, bottomY - arcRadius);
        accentPath.lineTo(innerRightX, topY + arcRadius);
        accentPath.cubicTo(innerRightX, topY + arcRadius * CURVE_Y_FACTOR, innerRightX + arcRadius * 0.12f, topY,
                rightX, topY);
        accentPath.close();
        canvas.drawPath(accentPath, accentPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept and applied on each draw, over the alpha the colors carry.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        cardPaint.setColorFilter(colorFilter);
        accentPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent in every case, because the corners outside the rounded rect are
        // never painted.
        return PixelFormat.TRANSLUCENT;
    }

    public void setColors(int cardColor, int accentColor) {
        this.cardColor = cardColor;
        this.accentColor = accentColor;
        invalidateSelf();
    }

}

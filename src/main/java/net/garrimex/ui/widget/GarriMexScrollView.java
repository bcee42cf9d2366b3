/*
 * Until updateMaxHeight runs, maxHeight is 0 and measuring is left to ScrollView unchanged.
 * Orientation is read only when updateMaxHeight is called, so it must be called again after a
 * rotation to switch between the two shares.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.garrimex.utils.Styles;

/**
 * ScrollView that, once updateMaxHeight() has run, grows no taller than a share of the screen:
 * a third in landscape, half in portrait.
 */
public class GarriMexScrollView extends ScrollView {
    private int maxHeight;

    public GarriMexScrollView(Context context) {
        super(context);
    }

    public GarriMexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateMaxHeight() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        maxHeight = (int) (screenHeight * (Styles.isLandscape() ? 0.33f : 0.5f));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 2000 px portrait screen gives a 1000 px cap. A parent offering exactly
        // 1200 px then gets AT_MOST 1000, and an UNSPECIFIED parent also gets AT_MOST 1000.
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

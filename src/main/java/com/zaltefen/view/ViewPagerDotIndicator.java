/*
 * Draws a row of dots for a ViewPager's pages into a bitmap shown in a child ImageView, with the
 * current page's dot in App.themeColor and the others light grey. setViewPager needs a pager whose
 * adapter is already set: it reads the page count, draws dot 0 as selected and registers a
 * listener that redraws whenever a page is selected. For a HighlightPagerAdapter the count comes
 * from getHighlightCount and positions are taken modulo it; e.g. position 7 with 3 highlights
 * marks dot 1. The size, alpha and shadow setters take effect only on the next redraw.
 */
package com.zaltefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltefen.config.App;
import com.zaltefen.education.store.HighlightPagerAdapter;

public class ViewPagerDotIndicator extends LinearLayout {

    /**
     * Dot radius in dp; setSize changes it.
     */
    int dotSize = 4;
    PagerAdapter adapter;
    /**
     * Number of dots, set once in setViewPager.
     */
    int pageCount;

    private int color = Color.WHITE;
    private boolean drawShadow = true;
    /**
     * Alpha from 0 to 255 applied to every dot through Paint.setAlpha; 127 is about half opaque.
     */
    private int alpha = 127;
    private ImageView indicatorImage;
    private ViewPager viewPager;

    public ViewPagerDotIndicator(Context context) {
        super(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels by display density and truncates, e.g. 4dp at density 2.0 gives 8.
     */
    private int toPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void attachListener() {
        // setOnPageChangeListener replaces any listener set earlier through the same method.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter instanceof HighlightPagerAdapter) {
                    drawIndicator(dotSize, position % pageCount);
                } else {
                    drawIndicator(dotSize, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * The old ImageView is removed and a new one is added on each call, so images never pile up.
     * Each dot sits in a cell 2*spacer wide. With dotSize 4 at density 1, spacer is 6px, the
     * bitmap is 12px tall and 12px wide per page, and dot i is centred at x = 12i + 6, y = 6 with
     * radius 4. A page count of 0 gives a zero-width bitmap; createBitmap throws, and the catch
     * only logs it.
     */
    final void drawIndicator(int sizeOfDots, int offsetFlag) {
        try {

            Bitmap image;
            Canvas canvas;
            Paint paint;

            if (indicatorImage != null)
                this.removeView(indicatorImage);

            int size = toPixels(sizeOfDots);
            int spacer = toPixels(2 + sizeOfDots);
            int offset = toPixels(-2 + sizeOfDots);
            image = Bitmap.createBitmap(2 * spacer * pageCount, 2 * spacer, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(image);

            for (int i = 0; i < pageCount; i++) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (drawShadow)
                    paint.setShadowLayer(toPixels(1), 0, toPixels(1), Color.LTGRAY);
                // Only the dot at offsetFlag gets the theme colour; a value outside 0 to
                // pageCount-1 leaves every dot grey.
                if (i == offsetFlag) {
                    paint.setColor(App.themeColor);
                    paint.setAlpha(alpha);
                    canvas.drawCircle(((2 * i * spacer) + spacer), spacer, size, paint);
                } else {
                    paint.setColor(Color.LTGRAY);
                    paint.setAlpha(alpha);
                    canvas.drawCircle(((2 * i * spacer) + spacer), spacer, size, paint);
                }
            }
            indicatorImage = new ImageView(getContext());
            indicatorImage.setImageBitmap(image);
            this.addView(indicatorImage);

        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("drawIndicator", ex.getMessage().toString());
        }
    }

    /**
     * Kept for the next drawIndicator call.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
    }

    public void setSize(int sizeOfDots) {
        dotSize = sizeOfDots;
    }

    /**
     * The adapter is read only here, so the count does not change if a different adapter is set on
     * the pager later.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        adapter = viewPager.getAdapter();
        if (adapter instanceof HighlightPagerAdapter) {
            pageCount = ((HighlightPagerAdapter) adapter).getHighlightCount();
        } else {
            pageCount = adapter.getCount();
        }
        drawIndicator(dotSize, 0);
        attachListener();
    }
}

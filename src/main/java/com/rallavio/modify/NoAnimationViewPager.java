/*
 * ViewPager whose one-argument setCurrentItem jumps straight to the page without a smooth scroll.
 */
package com.rallavio.modify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 切换页面时不做滑动动画的ViewPager
 */
public class NoAnimationViewPager extends ViewPager {
    public NoAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // The two-argument overload is not overridden, so callers can still ask for a smooth
        // scroll.
        super.setCurrentItem(item, false);
    }
}

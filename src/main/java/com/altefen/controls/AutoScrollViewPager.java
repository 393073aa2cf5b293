/*
 * ViewPager that turns to its next page by itself every interval milliseconds once
 * startAutoScroll is called; with cycle on it goes from the last page back to the first, else it
 * stops there. The interval and cycle are read at each turn, so they may be set after the start.
 */
package com.altefen.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.altefen.tools.Common;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = Common.AUTO_SCROLL_THRESHOLD_IN_MILLI;
    private boolean cycle;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count == 0)
                return;
            int next = getCurrentItem() + 1;
            if (next >= count) {
                if (!cycle)
                    return;
                next = 0;
            }
            setCurrentItem(next, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}

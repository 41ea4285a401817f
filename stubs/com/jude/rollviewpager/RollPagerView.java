// Stand-in for the RollViewPager library's com.jude.rollviewpager.RollPagerView (not served): a
// ViewPager that moves on to the next page every play delay while it is resumed and shown.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private int playDelay;
    private boolean paused;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        schedule();
    }

    /** The time in milliseconds a page stays before the next one; 0 stops the play. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    public void pause() {
        paused = true;
        removeCallbacks(next);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (!paused && playDelay > 0) {
            postDelayed(next, playDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

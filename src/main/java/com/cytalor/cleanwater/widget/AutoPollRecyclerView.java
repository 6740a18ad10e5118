/*
 * The scroll loop is a Runnable that re-posts itself on the view's message queue, and each tick
 * moves 2 px on both axes. At the default 16 ms that is about 125 px per second, and the loop
 * stops once either flag is false.
 */
package com.cytalor.cleanwater.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that scrolls itself a few pixels every TIME_AUTO_POLL ms between start() and
 * stop(), for reading a score hands-free.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final int STEP = 2;
    public long TIME_AUTO_POLL = 16;
    public boolean canRun;
    public boolean running;

    private final Runnable autoPoll = new Runnable() {
        @Override
        public void run() {
            // Checking both flags on every tick lets either stop() or an outside change to canRun
            // end the loop at the next tick.
            if (running && canRun) {
                scrollBy(STEP, STEP);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing any queued tick first keeps repeated start() calls from running two loops at
        // double speed.
        removeCallbacks(autoPoll);
        canRun = true;
        running = true;
        postDelayed(autoPoll, TIME_AUTO_POLL);
    }

    public void stop() {
        // Clearing the flag as well covers a tick already running, which then does not re-post.
        running = false;
        removeCallbacks(autoPoll);
    }
}

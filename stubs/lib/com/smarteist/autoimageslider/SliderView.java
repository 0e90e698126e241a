// Stand-in for AutoImageSlider's SliderView (com.smarteist.autoimageslider), which no registry
// here serves: shows one page of its adapter at a time and, once its auto cycle is started, moves
// to the next page every given number of seconds, back to the first after the last.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private SliderViewAdapter adapter;
    private int position = 0;
    private int scrollTimeInSec = 2;
    private boolean autoCycle = false;

    /**
     * Pages change only on this timer; the library's SliderView also lets the user swipe between
     * pages and draws a page indicator, which this stub leaves out.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && adapter != null && adapter.getCount() > 0) {
                showPage((position + 1) % adapter.getCount());
                postDelayed(this, scrollTimeInSec * 1000L);
            }
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        if (adapter.getCount() > 0) {
            showPage(0);
        }
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, scrollTimeInSec * 1000L);
    }

    @SuppressWarnings("unchecked")
    private void showPage(int page) {
        position = page;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, page);
        removeAllViews();
        addView(holder.itemView);
    }
}

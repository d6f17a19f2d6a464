/*
 * A ListView that, unless it is given an exact height, measures itself as tall as its rows so it
 * can sit inside another scrolling parent without scrolling on its own. The constructor registers
 * the view as its own scroll and touch listener. Those callbacks nudge the scroll position by one
 * pixel, depending on scrollState and the adapter size.
 */
package com.taldario.writings.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener{

    private int scrollState = -1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSpec;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height from the parent is kept as ListView measured it.
        if (mode == MeasureSpec.EXACTLY) {
            heightSpec = getMeasuredHeight();

        } else {
            ListAdapter adapter = getAdapter();

            if (adapter == null || adapter.isEmpty()) {
                heightSpec = 0;

            } else {
                heightSpec = 0;

                // Only the first 99 items are measured
                for (int index = 0; index < adapter.getCount(); index++) {

                    if(index >= 99)
                        continue;

                    View listItem = adapter.getView(index, null, this);

                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }

                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    heightSpec += listItem.getMeasuredHeight();
                }

                heightSpec += (getDividerHeight() * Math.min(adapter.getCount(), 99));

                // Under AT_MOST the sum is clamped to the offered size; under UNSPECIFIED the full
                // sum is used.
                if (mode == MeasureSpec.AT_MOST) {

                    if(heightSpec > size){
                        heightSpec = size;
                    }
                }
            }

        }

        setMeasuredDimension(getMeasuredWidth(), heightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (getAdapter() != null && getAdapter().getCount() > 99 && scrollState == SCROLL_STATE_FLING) {
            scrollBy(0, -1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (getAdapter() != null && getAdapter().getCount() > 99 && scrollState == SCROLL_STATE_FLING) {
            scrollBy(0, 1);
        }

        // Returning false leaves the touch to ListView's own handling.
        return false;
    }
}

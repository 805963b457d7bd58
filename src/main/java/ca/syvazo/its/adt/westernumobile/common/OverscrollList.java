package ca.syvazo.its.adt.westernumobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class OverscrollList extends ListView {

    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;

    private int mMaxYOverscrollDistance;
    private final Context mContext;

    public OverscrollList(final Context context) {
        super(context);
        mContext = context;
        initBounceListView();
    }

    public OverscrollList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceListView();
    }

    public OverscrollList(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceListView();
    }

    private void initBounceListView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you don't have to worry about what the distance will look like on the
        //different resolutions.

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;

        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        //This is where the magic happens, we have replaced the incoming maxOverScrollY with our own custom variable mMaxYOverscrollDistance;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }
}

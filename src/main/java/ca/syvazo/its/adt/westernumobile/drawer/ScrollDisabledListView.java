/*
 * Extends ListView to cancel a tap when the finger lifts over a different row than the one it went
 * down on. The row under the touch is recorded on down and compared on up, and moves and other
 * events pass through unchanged.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that drops a tap when the touch is released over a different item than where it started.
 */
public class ScrollDisabledListView extends ListView {

    private static final Boolean isScrollable = true;
    private int mPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // pointToPosition gives INVALID_POSITION when the point is not over a row. A touch
                // that starts and ends off every row still compares equal and passes through.
                mPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                return isScrollable ?  super.dispatchTouchEvent(ev) : true;

            case MotionEvent.ACTION_UP:
                int position = pointToPosition((int)ev.getX(), (int)ev.getY());

                // For example, a touch that goes down on row 2 and comes up on row 3 is consumed
                // here. The up event never reaches the list, so no item click fires, and the
                // pressed highlight is cleared.
                if (position != mPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}

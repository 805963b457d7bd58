/*
 * Displays its drawable scaled to fill the view's width while keeping its aspect ratio, pinned to
 * the top-left corner, so any height beyond the view falls below the bottom edge. Each constructor
 * switches to matrix scaling, and setFrame recomputes the scale from the new width before passing
 * the frame on to the superclass.
 */
package ca.syvazo.its.adt.westernumobile.images;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCenterImageView extends AppCompatImageView {
    public TopCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX is needed because ImageView only applies the matrix set in setFrame when this
        // scale type is used.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }
    public TopCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix imageMatrix;
        float scale;

        // Without a drawable there is no intrinsic width to scale against, so the frame is set
        // unchanged.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        imageMatrix = getImageMatrix();

        // scale to the new frame's width, anchored at the top left corner
        scale = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();

        // Example: a 1080 px wide frame and a 540 px wide drawable give a scale of 2.0 on both
        // axes.
        imageMatrix.setScale(scale, scale, 0, 0);
        setImageMatrix(imageMatrix);

        return super.setFrame(l, t, r, b);
    }
}

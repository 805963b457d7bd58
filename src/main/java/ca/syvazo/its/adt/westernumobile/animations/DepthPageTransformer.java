/*
 * Page transition for a ViewPager. The page leaving to the left slides away unchanged. The page
 * coming in from the right stays in place behind it, fading in and growing from 75% to full size.
 */
package ca.syvazo.its.adt.westernumobile.animations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0f);
        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);

        } else if (position <= 1) {
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            // Counter-translating by the page width cancels the pager's own slide. At position 0.5
            // this gives alpha 0.5, a shift of half the width and a scale of 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0f);
        }
    }
}

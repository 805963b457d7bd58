/*
 * Checks that TopCenterImageView scales its image to the view's width on its first layout. A
 * bitmap of intrinsic width w, laid out in a frame 2w wide, must get a matrix x-scale of 2. The
 * density is set so that the intrinsic width is measured in the same pixels as the layout.
 */
package ca.syvazo.its.adt.westernumobile.images;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopCenterImageViewTest {
    @Test
    public void imageIsScaledToTheFramesWidthOnFirstLayout() {
        TopCenterImageView view = new TopCenterImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable image = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        image.setTargetDensity(view.getResources().getDisplayMetrics());
        view.setImageDrawable(image);

        view.layout(0, 0, 2 * image.getIntrinsicWidth(), 400);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Scale sits at MSCALE_X in the 3×3 matrix, compared within 0.001.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
    }
}

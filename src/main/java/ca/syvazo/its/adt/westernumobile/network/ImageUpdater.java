package ca.syvazo.its.adt.westernumobile.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

/**
 * Utility class to retrieve image data
 */
public class ImageUpdater {
    public enum ImageType {
        WESTERN_TODAY,
        FACULTIES_MODULE_HEADER
    }
    private final Context mContext;
    private static final String LOG = "Image Downloader";
    private final Long mTimestamp;
    private final ImageType mImageType;

    public ImageUpdater(Context context, Long timestamp, ImageType type) {
        mContext = context;
        mTimestamp = timestamp;
        mImageType = type;
    }

    /**
     * Converts the dpi to the format understood by an API
     * @return an integer that represents the dpi
     */
    private int getDevice()
    {
        //Determine the screen resolution (using density) and translate it into the proper query parameter
        float density = mContext.getResources().getDisplayMetrics().density;

        // Exact float comparisons. Density up to 1 gives 5, exactly 1.5 gives 4, and exactly 2.0
        // gives 1. Any other value, such as 1.75 or 3.0, gives 0.
        if (density < 1)
            return 5;
        if(density == 1)
            return 5;
        if(Float.compare(1.5f, density)==0)
            return 4;
        if(Float.compare(2.0f, density)==0)
            return 1;
        else {
            return 0; //not found
        }
    }

    /**
     * Returns null when the download throws IOException. The error is only printed.
     */
    public Bitmap getImage(String url) throws IOException {
        NetworkHelper helper = new NetworkHelper();
        Bitmap img = null;
        try {
            img = helper.getImage(url,true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Retrieve a string of the header image
     * @return string of the image as returned by the network helper
     * @throws IOException happens if for some reason that getStream fails
     */
    public String updateImageData() throws IOException {
        String url = "";
        int density = getDevice();
        if (mImageType == ImageType.WESTERN_TODAY) {
             // Ends with the timestamp and then the density code. For example, timestamp 1000 at
             // density 2.0 gives ".../device-images/1000/1". mTimestamp must be non-null, because
             // unboxing it for Long.toString throws otherwise.
             url = "https://mobileapps.campus.example/mamwebservice_v3/resources/images/device-images"
                    + "/" + Long.toString(mTimestamp) + "/" + Integer.toString(density);
        }
        else if(mImageType == ImageType.FACULTIES_MODULE_HEADER){
            // Always requests code 3 and ignores the density computed above.
            url = "https://mobileapps.campus.example/mamwebservice_v3/resources/images/module-images/" +
                    "faculties/" + Long.toString(mTimestamp) + "/" + "3";
        }

        Log.d("TAG", "updateImageData: using " + url);
        NetworkHelper helper = new NetworkHelper();
        // An IOException from getStream propagates to the caller.
        return helper.getStream(url,true);
    }
}

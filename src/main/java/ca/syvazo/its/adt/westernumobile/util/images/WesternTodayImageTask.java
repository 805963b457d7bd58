/*
 * Syncs Western Today images with the server. It downloads the full and blurred bitmaps of live
 * entries into app-private files, upserts their metadata into the images content-provider table,
 * and removes rows and files for entries marked deleted. The stored imageTimestamp is sent to
 * ImageUpdater, and the response's second element replaces it only when every entry succeeded, so
 * a failed batch is requested again from the same timestamp. All of this runs synchronously inside
 * call(), which returns null.
 */
package ca.syvazo.its.adt.westernumobile.util.images;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.network.ImageUpdater;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WesternTodayImageTask extends BaseTask<Void> {
    private Context context;
    /**
     * Image preferences file that holds imageTimestamp; opened once in the constructor.
     */
    private SharedPreferences sharedPrefs;

    @Override
    public Void call() {
        runWesternTodayImages();
        return null;
    }

    public WesternTodayImageTask(Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences(
                context.getString(R.string.image_preferences_file_key),
                Context.MODE_PRIVATE
        );
    }

    /**
     * Reads every _id in the images table and compares each with imageID in Java; returns false
     * when there is no ContentResolver or no match.
     */
    private Boolean doesRecordExists(int imageID) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return false;
            }
            cursor = cr.query(
                    WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                    new String[]{
                            "_id",
                    },
                    null,
                    null,
                    null
            );
            while (cursor.moveToNext()) {
                if (imageID == cursor.getInt(0)) {
                    return true;
                }
            }
        } finally {
            // In finally so the cursor is also closed on the early return true.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    //Gets the most recent version of Western Today that was downloaded before
    private Long getMostRecentImageStamp() {
        // Defaults to 0 when no batch has ever completed fully.
        return sharedPrefs.getLong("imageTimestamp", 0);
    }

    private void runWesternTodayImages() {
        JSONArray resultJLA = null;
        ImageUpdater imgUp = new ImageUpdater(context, getMostRecentImageStamp(), ImageUpdater.ImageType.WESTERN_TODAY);
        try {
            String result = imgUp.updateImageData();
            // A null result does nothing and leaves the timestamp unchanged.
            if (result == null) {
                return;
            }

            resultJLA = new JSONArray(result);
            JSONObject jObject;
            JSONArray imageEntries;
            ContentValues imageUpdate = new ContentValues();
            Boolean entryFailed = false;
            // Index 0 of the response holds the entry array; index 1, read at the end, holds the
            // new timestamp.
            imageEntries = resultJLA.getJSONArray(0);

            for (int i = 0; i < imageEntries.length(); i++) {
                jObject = imageEntries.getJSONObject(i);
                // A live entry needs both bitmaps downloaded and written before its row is stored;
                // any failure sets entryFailed and skips the row for that entry.
                if (jObject.getString("deleted_at").contains("null")) {
                    Bitmap image;
                    Bitmap blurredImage;
                    try {
                        image = imgUp.getImage(
                                "https://mobileapps.campus.example/mamwebservice_v3" + jObject.getString("path"));
                        blurredImage = imgUp.getImage(
                                "https://mobileapps.campus.example/mamwebservice_v3" + jObject.getString("path_blurred"));
                    } catch (IOException e) {
                        entryFailed = true;
                        continue;
                    }
                    // getImage can return null without throwing; that case also counts as a
                    // failure.
                    if ((image != null) && (blurredImage != null)) {
                        FileOutputStream imageOut;
                        FileOutputStream blurredImageOut;
                        try {
                            imageOut = context.openFileOutput(jObject.getString("filename"), Context.MODE_PRIVATE);
                            // Re-encoded as JPEG at quality 90; file names come from the entry, so
                            // a later download replaces an earlier file of the same name.
                            image.compress(Bitmap.CompressFormat.JPEG, 90, imageOut);
                            imageOut.close();
                            blurredImageOut = context.openFileOutput(jObject.getString("filename_blurred"), Context.MODE_PRIVATE);
                            blurredImage.compress(Bitmap.CompressFormat.JPEG, 90, blurredImageOut);
                            blurredImageOut.close();
                        } catch (IOException e) {
                            entryFailed = true;
                            continue;
                        }

                    } else {
                        // download failed, keep the stored timestamp so this version is fetched again
                        entryFailed = true;

                        continue;
                    }
                }
                // Same test as above, now choosing between upsert and delete; live entries reach
                // this point only after both files were saved.
                if (jObject.getString("deleted_at").contains("null")) {
                    imageUpdate.put("_id",
                            jObject.getInt("id"));
                    imageUpdate.put("deleted_at",
                            jObject.getString("deleted_at"));
                    imageUpdate.put("display_time",
                            jObject.getString("display_time"));
                    imageUpdate.put("filename",
                            jObject.getString("filename"));
                    imageUpdate.put("filename_blurred",
                            jObject.getString("filename_blurred"));
                    imageUpdate.put("is_active",
                            jObject.getInt("is_active"));
                    // Updates the row by _id when it exists, otherwise inserts it; the shared
                    // ContentValues is cleared after each entry so no field carries over.
                    if (doesRecordExists(jObject.getInt("id"))) {
                        context.getContentResolver()
                                .update(WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                                        imageUpdate,
                                        "_id = " + jObject.getInt("id"),
                                        null
                                );
                    } else {
                        context.getContentResolver()
                                .insert(WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                                        imageUpdate
                                );
                    }
                    imageUpdate.clear();
                } else {
                    /**
                     * HANDLE IMAGE/ROW DELETION HERE
                     */
                    int deletedImageId = jObject.getInt("id");
                    String deletedImageFull = null;
                    String deletedImageBlurred = null;
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver()
                                .query(WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                                        new String[]{
                                                "filename",
                                                "filename_blurred"
                                        },
                                        "_id = " + deletedImageId,
                                        null,
                                        null
                                );
                        // If several rows matched, the last one's names are kept; with no match
                        // both stay null.
                        while (cursor.moveToNext()) {
                            deletedImageFull = cursor.getString(0);
                            deletedImageBlurred = cursor.getString(1);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // The delete runs whether or not a row was found.
                    context.getContentResolver()
                            .delete(WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                                    "_id = " + deletedImageId,
                                    null);

                    if ((deletedImageFull == null) || (deletedImageBlurred == null)) {
                        // no record was found for the images then there is nothing to delete
                        continue;
                    }
                    // delete the file from app storage
                    context.deleteFile(deletedImageFull);
                    // Files are removed after the row, and only when both names were found.
                    context.deleteFile(deletedImageBlurred);

                }
            }
            // Only a fully successful batch advances imageTimestamp: if one of five entries fails,
            // the timestamp stays put and all five come back next run, where the four already
            // saved are overwritten and updated again.
            if (!entryFailed) {
                SharedPreferences.Editor prefEditor = sharedPrefs.edit();
                prefEditor.putLong("imageTimestamp", resultJLA.getLong(1));
                prefEditor.apply();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

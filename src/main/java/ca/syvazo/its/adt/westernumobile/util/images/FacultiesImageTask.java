/*
 * Fetches the faculties header image entry and stores its full URL under moduleImageUrl in the
 * faculties preferences file, or removes that key when no usable entry comes back. call() does all
 * the work synchronously on whatever thread runs it and always returns null.
 */
package ca.syvazo.its.adt.westernumobile.util.images;

import android.content.Context;
import android.content.SharedPreferences;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.network.ImageUpdater;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultiesImageTask extends BaseTask<Void> {
    private Context context;

    @Override
    public Void call() {
        downloadAndStoreImageMeta(ImageUpdater.ImageType.FACULTIES_MODULE_HEADER, context.getString(R.string.faculties_preferences_file_key));
        return null;
    }

    public FacultiesImageTask(Context context) {
        this.context = context;
    }

    private void downloadAndStoreImageMeta(ImageUpdater.ImageType type, String preferencesString) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesString,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor prefEditor = preferences.edit();

        // Passes 0L as the timestamp, whereas WesternTodayImageTask passes its stored
        // imageTimestamp.
        ImageUpdater imgUpdater = new ImageUpdater(context, 0L, type);
        try {
            String result = imgUpdater.updateImageData();
            if (result == null) {
                // A null result clears the key and returns at once, skipping the apply at the end.
                prefEditor.remove("moduleImageUrl").apply();
                return;
            }
            // only the first returned image entry is used
            JSONArray resultJLA = new JSONArray(result);
            // Element 0 of the response is itself an array of entries and only its first object is
            // read; an empty array throws JSONException, which clears the key.
            JSONObject jObject = resultJLA.getJSONArray(0).getJSONObject(0);

            try {
                // An entry counts as live when its deleted_at text contains null; any other value,
                // or a missing field, removes the URL instead.
                if (jObject.getString("deleted_at").contains("null")) {
                    prefEditor.putString("moduleImageUrl", "https://mobileapps.campus.example/mamwebservice_v3" + jObject.getString("path"));
                } else {
                    prefEditor.remove("moduleImageUrl");
                }
            } catch (Exception e) {
                prefEditor.remove("moduleImageUrl");
            }
        } catch (IOException e) {
            prefEditor.remove("moduleImageUrl");
            e.printStackTrace();
        } catch (JSONException e) {
            prefEditor.remove("moduleImageUrl");
            e.printStackTrace();
        }
        // Commits whichever put or remove the branches above made.
        prefEditor.apply();
    }


}

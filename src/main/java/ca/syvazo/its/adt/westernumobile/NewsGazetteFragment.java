package ca.syvazo.its.adt.westernumobile;

import android.os.Bundle;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

/**
 * The Gazette tab: NewsWesternFragment's list, refresh and article taps, over the news whose
 * source is gazette.
 */
public class NewsGazetteFragment extends NewsWesternFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loader 1 is the article list; the module loader stays as NewsWesternFragment has it.
        if (id != 1) {
            return super.onCreateLoader(id, args);
        }
        return new CursorLoader(getActivity(),
                WesternProviderContract.NEWS_TABLE_CONTENTURI,
                new String[]{"_id", "title", "publication_date", "source", "description"},
                "source = 'gazette'",
                null,
                "publication_date DESC");
    }
}

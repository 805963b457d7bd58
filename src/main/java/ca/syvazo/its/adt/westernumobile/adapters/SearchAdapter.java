package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.SearchResult;
import ca.syvazo.its.adt.westernumobile.models.SearchResult.ResultType;
import ca.syvazo.its.adt.westernumobile.models.SearchResultSection;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchAdapter Class
 *
 * <p>This class is the adapter for the search list view.</p>
 * <p>It extends ArrayAdapter and implements some other methods as per Android standards.</p>
 */
public class SearchAdapter extends ArrayAdapter<SearchResult> {
    /* Layout inflater */
    private final LayoutInflater mLi;
    /* Items to display */
    private final ArrayList<SearchResult> mResults;
    /**
     * addHeaders returns the list it was given, so this is the same object as mResults, with
     * headers inserted.
     */
    private final ArrayList<SearchResult> resultsWithHeaders;

    /* Get the items */
    @Nullable
    @Override
    public SearchResult getItem(int position) {
        // Indexes the list with headers so positions agree with getCount. The list passed to super
        // has no headers.
        return resultsWithHeaders.get(position);
    }

    /**
     * Constructor for the adapter
     *
     * @param context    Context
     * @param objects    List of objects
     */
    public SearchAdapter(Context context, List<SearchResult> objects) {
        super(context, 0, objects);
        // Copied so the inserted headers never reach the caller's list.
        this.mResults = new ArrayList<>(objects);
        this.resultsWithHeaders= addHeaders(mResults);
        this.mLi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Method to add a section header before each group of results of the same type
     *
     * @param results   The search results
     */
    private ArrayList<SearchResult> addHeaders(ArrayList<SearchResult> results) {
        // The loop walks a growing list. Each header carries its group's type, so the entry after
        // an inserted header matches it and gets no second header. Example: [A, A, B] becomes [hA,
        // A, A, hB, B]. An empty list gets no headers. Results must already be grouped by type, or
        // a type gets one header per run.
        for (int i = 0; i < results.size(); i++) {
            SearchResult currentSection = results.get(i);

            if (i == 0) {
                results.add(0, new SearchResultSection(currentSection.type));
            } else {
                SearchResult previousEntry = results.get(i - 1);
                SearchResult currentEntry = results.get(i);

                ResultType previousType = previousEntry.type;
                ResultType currentType = currentEntry.type;

                if (previousType != currentType) {
                    results.add(i, new SearchResultSection(currentEntry.type));
                }
            }
        }
        return results;
    }

    /**
     * Method that sets the section icon for the given result type
     *
     * @param type Type of result
     * @param view View in which the icon is displayed
     */
    private void setImageViewForSection(ResultType type, ImageView view) {
        // Types not listed here leave the header background unchanged.
        switch (type) {
            case STAFF:
                view.setBackgroundResource(R.drawable.ic_search_staff);
                break;
            case FRANCHISE:
                view.setBackgroundResource(R.drawable.ic_search_franchise);
                break;
            case STUDENT:
                view.setBackgroundResource(R.drawable.ic_search_student);
                break;
            case BUILDING:
                view.setBackgroundResource(R.drawable.ic_search_building);
                break;
            case NEWS:
                view.setBackgroundResource(R.drawable.ic_search_news);
        }
    }

    /**
     * Get count of objects in the list view
     *
     * @return Count
     */
    @Override
    public int getCount() {
        return resultsWithHeaders.size();
    }

    /**
     * Get the View (i.e., tile) that corresponds to the part of the array
     *
     * @param position    Position of item in the ArrayList
     * @param convertView View to inflate.
     * @param parent      Parent view.
     * @return The generated View
     */
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // Both tiles are inflated on every call and convertView is never reused, so a header and a
        // result never share a recycled view.
        View header = mLi.inflate(R.layout.tile_search_header, parent, false);
        View result = mLi.inflate(R.layout.tile_search_result, parent, false);

        SearchResult item = resultsWithHeaders.get(position);

        // Populate the tile items with data based on type
        TextView searchResultTitle = result.findViewById(R.id.search_result_title);
        TextView searchResultSubtitle = result.findViewById(R.id.search_result_subtitle);

        TextView searchResultSectionTitle = header.findViewById(R.id.search_result_section_title);
        ImageView searchResultSectionImage = header.findViewById(R.id.header_icon);

        // Section headers are told apart from results by their class alone.
        if (item instanceof SearchResultSection) {
            searchResultSectionTitle.setText(item.title());
            setImageViewForSection(item.type, searchResultSectionImage);

            // shuts down section click listener
            header.setClickable(false);

            return header;
        } else {
            searchResultTitle.setText(item.title());
            searchResultSubtitle.setText(item.subtitle());

            return result;
        }
    }
}

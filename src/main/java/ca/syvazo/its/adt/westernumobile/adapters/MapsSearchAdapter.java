/*
 * Shows a searchable list of buildings with section headers. It keeps two lists: the full list
 * captured at construction and the list now on screen, which the filter replaces. Filtering
 * lowercases the search text and each building's toString() and keeps the entries that contain the
 * text, while section entries always stay. The results replace the visible list and refill
 * ArrayAdapter's own storage, so both hold the same rows. Each row is inflated fresh as either a
 * header or a building entry, depending on the model.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.BuildingsDAO;

import java.util.ArrayList;
import java.util.Locale;

//Custom adapter for display list of buildings. This list can be filtered by a search text
public class MapsSearchAdapter extends ArrayAdapter<BuildingsDAO> {
    private final LayoutInflater mVi;
    /**
     * Never changed after construction. Every search starts from this full list, so narrowing a
     * search and then widening it brings entries back.
     */
    private final ArrayList<BuildingsDAO> mBuildingListFilter;
    private Filter mFilter;
    /**
     * The rows now on screen; getCount and getView read from this list.
     */
    private ArrayList<BuildingsDAO> mBuildingList;

    public MapsSearchAdapter(Context context, int textViewResourceId,
                                  ArrayList<BuildingsDAO> items) {
        super(context, textViewResourceId, items);
        mVi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBuildingList = new ArrayList<>(items);
        mBuildingListFilter= new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return mBuildingList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so all searches share one filter.
        if (mFilter == null)
            mFilter = new BuildingFilter();
        return mFilter;
    }
 // custom filter for map search
    private class BuildingFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String search = constraint.toString().toLowerCase(Locale.CANADA);

            // An empty search returns a copy of the full list, which undoes any earlier filtering.
            if (search == null || search.equals("")) {

                ArrayList<BuildingsDAO> list = new ArrayList<>(mBuildingListFilter);
                results.values = list;
                results.count = list.size();
            } else {

                // work on a copy of the unfiltered list rather than the active list
                ArrayList<BuildingsDAO> list = new ArrayList<>(mBuildingListFilter);

                ArrayList<BuildingsDAO> nlist = new ArrayList<>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    BuildingsDAO models = list.get(i);
                    // Section rows are kept whatever the search text. A search for "lib" returns
                    // every section plus the entries whose text contains "lib", such as "Library".
                    if (models.getIsSection()){
                        nlist.add(models);
                        continue;
                    }

                    String name = models.toString().toLowerCase(Locale.CANADA);

                    if (name.contains(search)) {
                        nlist.add(models);
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mBuildingList = (ArrayList<BuildingsDAO>) results.values;
            notifyDataSetChanged();
            // Clearing and re-adding keeps ArrayAdapter's storage in line with the visible list.
            clear();
            int count = mBuildingList.size();

            for (int i = 0; i < count; i++) {
                add(mBuildingList.get(i));
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final BuildingsDAO buildingsDAO = mBuildingList.get(position);

        View v;

        TextView tvTitle;
        ImageView image;

        // An entry with a non-null category takes the header layout, with its name and a bell
        // icon.
        if (buildingsDAO.getCategory() != null)
        {
            v = mVi.inflate(R.layout.listitem_map_search_header, parent, false);

            tvTitle = v.findViewById(R.id.lbl_map_section);
            tvTitle.setText(buildingsDAO.getName());

            image = v.findViewById(R.id.header_icon);
            image.setImageResource(R.drawable.bell);
        }
        else if (!buildingsDAO.getIsSection()) {
            v = mVi.inflate(R.layout.listitem_map_search_list, parent, false);

            tvTitle = v.findViewById(R.id.lbl_building_category);
            tvTitle.setText(buildingsDAO.getName());
            tvTitle.setTag(buildingsDAO);

            image = v.findViewById(R.id.header_icon);
            image.setImageResource(R.drawable.ic_building);
        }
        else {
            v = mVi.inflate(R.layout.listitem_map_search_header, parent, false);

            v.setEnabled(false);
            v.setOnClickListener(null);

            tvTitle = v.findViewById(R.id.lbl_map_section);
            image = v.findViewById(R.id.header_icon);

            // capitalize the first letter
            String category = buildingsDAO.getCategory().substring(0, 1).toUpperCase
                    (Locale.CANADA)
                    + buildingsDAO.getCategory().substring(1);
            tvTitle.setText(category);

            // A category other than these four keeps the layout's default icon.
            switch (buildingsDAO.getCategory()) {
                case "academic":
                    image.setImageResource(R.drawable.ic_teach);
                    break;
                case "parking":
                    image.setImageResource(R.drawable.ic_car_parking);
                    break;
                case "services":
                    image.setImageResource(R.drawable.ic_services);
                    break;
                case "residence":
                    image.setImageResource(R.drawable.ic_home);
                    break;
            }
        }

        return v;
    }
}

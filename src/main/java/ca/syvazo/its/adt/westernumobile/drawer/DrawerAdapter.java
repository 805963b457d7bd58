/*
 * Turns a list of Modules into navigation drawer rows. Ordinary modules get a title and an icon
 * chosen by their id, section entries become disabled headers, and social entries become a
 * disabled social row. A logged-in flag is read once from shared preferences and decides which
 * layout the class and exam schedule rows use. showLogoutModule and hideLogoutModule edit the same
 * list the adapter draws from and then notify the view to redraw.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Modules;

import java.util.ArrayList;

/**
 * The Class DrawerAdapter is used to populate the Drawer list from an ArrayList
 */
class DrawerAdapter extends ArrayAdapter<Modules> {

    /** The data source for adapter. */
    private final ArrayList<Modules> mData;

    /** The layout inflater. */
    private final LayoutInflater mLi;

    /**
     * Read once in the constructor, so a later change to the stored flag is not seen until a new
     * adapter is built.
     */
    private final boolean isLoggedIn;

    /**
     * Instantiates a new drawer adapter.
     *
     * @param context  the context
     * @param rowLayID the layout file used to inflate the list items.
     * @param modules  the source data for the adapter.
     */
    public DrawerAdapter(Context context, int rowLayID, ArrayList<Modules> modules) {
        // Only the row layout is passed up, and the caller's list is kept as is in mData; getCount
        // is overridden to report its size, and the show and hide methods change that same list.
        super(context, rowLayID);
        mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = modules;
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        isLoggedIn = sharedPref.getBoolean("isLoggedIn", false);
    }


    /**
     * Maps a module id to its drawer icon; ids with no case, such as 5, 15 or 19, get the default
     * logo.
     */
    private Integer getBackgroundImageResource(int moduleId) {
        switch (moduleId) {
            case 1:
                return R.drawable.new_campus_map_drawer_icon;
            case 2:
                return R.drawable.new_owl_logo_big;
            case 3:
                return R.drawable.new_news_drawer_icon;
            case 4:
                return R.drawable.new_eateries_drawer_icon;
            case 6:
                return R.drawable.new_academic_icon;
            case 7:
                return R.drawable.new_library_icon;
            case 8:
                return R.drawable.new_events_logo_big;
            case 9:
                return R.drawable.new_mustang_drawer_icon;
            case 10:
                return R.drawable.new_exams_drawer_icon;
            case 11:
                return R.drawable.new_class_drawer_icon;
            case 12:
                return R.drawable.new_shieldicon;
            case 13:
                return R.drawable.new_mental_health_drawer_icon;
            case 14:
                return R.drawable.new_green_map_drawer_icon;
            case 16:
                return R.drawable.new_faculties_drawer_icon;
            case 17:
                return R.drawable.new_survey_link;
            case 18:
                return R.drawable.new_acnow_logo;
            case 20:
                return R.drawable.new_login_icon;
            case 21:
                return R.drawable.new_logout_icon;
            default:
                return R.drawable.new_western_logo_big;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */

    @Override
    public int getCount() {
        return mData.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each call inflates a fresh row for the entry at this position and replaces the passed
        // convertView instead of reusing it.
        Modules module = mData.get(position);

        if (!module.getIsSection() && !module.getIsSocial()){
            Log.d("Adding Module View", module.getName());

            // class and exam schedules need a login
            if ((module.getId() == 11 || module.getId() == 10) && !isLoggedIn){
                convertView = mLi.inflate(R.layout.drawer_item_login, parent, false);
            } else {
                convertView = mLi.inflate(R.layout.drawer_item, parent, false);
            }

            TextView tv = convertView.findViewById(R.id.txt_title);
            tv.setText(module.getName());
            ImageView image = convertView.findViewById(R.id.drawer_icon);
            image.setBackgroundResource(getBackgroundImageResource(module.getId()));
            // The module id is stored as the row's tag, so code that holds only the view can read
            // which module it shows.
            convertView.setTag(module.getId());
        }

        if (module.getIsSection()) {
            convertView = mLi.inflate(R.layout.drawer_section_item, parent, false);
            TextView tv = convertView.findViewById(R.id.section_header_title);
            tv.setText(module.getName());

            // Header rows are disabled and have no click listener, so they cannot be chosen the
            // way modules are.
            convertView.setOnClickListener(null);
            convertView.setEnabled(false);

        }

        // Checked last, so an entry flagged as both section and social ends up as the social row.
        if (module.getIsSocial()) {
            convertView = mLi.inflate(R.layout.drawer_social_item, parent, false);
            convertView.setOnClickListener(null);
            convertView.setEnabled(false);
        }

        return convertView;
    }

    public void hideLogoutModule(){
        for(int i = 0;i<mData.size();i++){
            Modules module = mData.get(i);
            // Only the first entry with id 21 is removed. The loop stops right after the removal,
            // so removing inside the loop skips nothing.
            if (module.getId() == 21){
                mData.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void showLogoutModule(){
        for(int i = 0;i<mData.size();i++){
            Modules module = mData.get(i);
            // the logout entry goes right before the login entry
            if (module.getId() == 20){
                Modules logoutModule = new Modules();
                logoutModule.setName("Logout");
                logoutModule.setId(21);
                logoutModule.setIcon(R.drawable.placeholder);
                logoutModule.setIsSection(false);
                logoutModule.setIsSocial(false);
                // Inserting at the login entry's index shifts login down one: login at index 7
                // leaves logout at 7 and login at 8. Nothing checks for an existing logout entry,
                // so two calls add two, and with no id 20 entry nothing is added.
                mData.add(i, logoutModule);
                notifyDataSetChanged();
                break;
            }
        }
    }
}

/*
 * Builds the News screen. It sets the action bar's custom title to "News", inflates the events
 * layout and gives its ViewPager2 a NewsPagerAdapter bound to this fragment. A TabLayoutMediator
 * then ties the tabs to the pages, labelling page 0 "Campus News" and every other page
 * Analytics.GAZETTE.
 */
package ca.syvazo.its.adt.westernumobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.adapters.NewsPagerAdapter;
import ca.syvazo.its.adt.westernumobile.common.Analytics;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Hosts the Western and Gazette news pages in a ViewPager2 with tabs, as EventsHolderFragment
 * does for events.
 */
public class NewsHolderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //ActionBar with custom title view
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        TextView actionbar_title = ((AppCompatActivity) getActivity()).getSupportActionBar()
                .getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("News");

        View view = inflater.inflate(R.layout.fragment_events, container, false);

        ViewPager2 viewPager = view.findViewById(R.id.pager_events);
        viewPager.setAdapter(new NewsPagerAdapter(this));

        TabLayout tabLayout = view.findViewById(R.id.events_indicator);
        // attach() makes the mediator create one tab per adapter page and keep tab and page
        // selection in step; without it the tab bar stays empty.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(position == 0 ? "Campus News" : Analytics.GAZETTE);
        }).attach();

        return view;
    }
}

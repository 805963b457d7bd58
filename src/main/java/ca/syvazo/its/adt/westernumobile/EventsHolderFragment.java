/*
 * Hosts a two-tab events screen: a ViewPager2 backed by EventsPagerAdapter, and a TabLayout linked
 * to it whose labels come from getPageTitle. onCreate sets the action bar title, onCreateView
 * builds the pager, and onViewCreated attaches the tabs, which needs mViewPager to be set by then.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.adapters.EventsPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class EventsHolderFragment extends Fragment {
    private ViewPager2 mViewPager;

    /**
     * Position 0 is campus events and 1 is service interruptions; any other position falls back to
     * a generic label.
     */
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Campus Events";
            case 1:
                return "Service Interruptions";
            default:
                return "Events";

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //ActionBar with custom title view
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        TextView actionbar_title = ((AppCompatActivity) getActivity()).getSupportActionBar()
                .getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("Events");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Use Accessibility Mode.
        SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean preferenceDesign = defPreferences.getBoolean("accessibility", false);

        View view = inflater.inflate(R.layout.fragment_events, container, false);

        RelativeLayout layoutInstitutional = (RelativeLayout) view.findViewById(R.id.linearLayoutEvents);

        //Set background colour
        if (preferenceDesign) {
            layoutInstitutional.setBackgroundColor(Color.TRANSPARENT);
        }

        EventsPagerAdapter adapter = new EventsPagerAdapter(this);

        mViewPager = view.findViewById(R.id.pager_events);
        mViewPager.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TabLayout tabLayout = view.findViewById(R.id.events_indicator);
        // The mediator keeps tabs and pages in step; attach() creates one tab per adapter page and
        // labels it through getPageTitle.
        new TabLayoutMediator(tabLayout, mViewPager, (tab, position) -> {
            tab.setText(getPageTitle(position));
        }).attach();
    }
}

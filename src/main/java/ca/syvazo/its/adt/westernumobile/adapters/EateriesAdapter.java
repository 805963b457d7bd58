/*
 * Fills eatery rows with a name, an open or closed icon, hours, a distance and a list of services.
 * Rows come from one list and services from a second list, and a service belongs to an eatery when
 * their ids are equal. Both lists are copied in the constructor, so later changes to the caller's
 * lists don't reach the rows. Recycled rows are reused, so every text and visibility is set again
 * on each bind.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Eateries;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//Custom adapter for displaying a list of eateries
  public class EateriesAdapter extends ArrayAdapter<Eateries> {
      private final ArrayList<Eateries> mList;
      private final ArrayList<Eateries> mData;
      private final Context mContext;

      public EateriesAdapter(Context context, int textViewResourceId,
                            List<Eateries> objects, List<Eateries> data) {
          super(context, textViewResourceId, objects);
          mData = new ArrayList<>(data);
          mContext = context;
          mList = new ArrayList<>(objects);
      }

      @Override
      public int getCount() {
          return mList.size();
      }

      @Override
      public long getItemId(int position) {
          // Row ids are the eatery ids, not the positions.
          return mList.get(position).getId();
      }

      @Override
      public View getView(int position, View convertView, final ViewGroup parent) {

          final View v;
          if (convertView == null) {
              // Inflate a new row
              LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                      Context.LAYOUT_INFLATER_SERVICE);
              v = inflater.inflate(R.layout.listitem_store, parent, false);
          }
          else {
              v = convertView;
          }

          TextView tvTitle = v.findViewById(R.id.lbl_store_title);
          
          TextView tvDistance = v.findViewById(R.id.lbl_store_distance);

          ImageView icon = v.findViewById(R.id.img_icon);
          ImageView icon2 = v.findViewById(R.id.img_icon2);
          
          TextView tvTime = v.findViewById(R.id.lbl_store_time);
          // Reset to visible because a recycled row may have hidden it for a closed eatery.
          tvTime.setVisibility(View.VISIBLE);


          final Eateries store = mList.get(position);
          // A one-element array so the flag can be set inside the loop; it records whether any
          // service matched this eatery.
          final Boolean[] found = {false};
          // List the services that belong to this eatery
          LinearLayout lyServices = v.findViewById(R.id.ly_services);
          // Drops the service lines that a recycled row added for its previous eatery.
          lyServices.removeAllViews();
          long eateriesId = store.getId();

          // Each service whose id equals the eatery's id adds a 12sp line. For eatery id 5 and
          // services with ids 5, 5 and 7, two lines are added.
          for(int i = 0; i < mData.size();i++){
              Eateries service = mData.get(i);

              if(eateriesId == service.getId()){
                  TextView tv = new TextView(mContext);
                  tv.setText(service.getName());
                  tv.setTextSize(12);
                  lyServices.addView(tv);
                  found[0] = true;
              }

          }

          // Shown first and then hidden below, together with its label, when no service matched,
          // so a recycled row never keeps the previous row's state.
          lyServices.setVisibility(View.VISIBLE);

          TextView tvHSL = v.findViewById(R.id.hsl);

          tvHSL.setVisibility(View.VISIBLE);

          if(!found[0])
          {
              lyServices.setVisibility(View.GONE);
              tvHSL.setVisibility(View.GONE);
          }


          tvTitle.setText(store.getName());
          ImageView open = v.findViewById(R.id.img_open);
          open.setVisibility(View.VISIBLE);
          // A status of 1 shows the open icon. Any other value shows the closed icon and hides the
          // open marker and the hours.
          if (store.getStatus() == 1) {
              icon.setBackgroundResource(R.drawable.openicon);
          } else {
              icon.setBackgroundResource(R.drawable.closedicon);
              open.setVisibility(View.GONE);
              tvTime.setVisibility(View.GONE);
          }

          // Under 1 the value is shown in metres, rounded down. 0.4567 gives "456 m" and 1.234
          // gives "1.23 km". A null distance clears what a recycled row showed.
          if(store.getDistance() != null) {
              if (store.getDistance() < 1)
                  tvDistance.setText(String.format(Locale.CANADA,"%.0f", Math.floor(store.getDistance() * 1000)) + " m");
              else
                  tvDistance.setText(String.format(Locale.CANADA,"%.2f", store.getDistance()) +
                          " km");

              // The distance icon appears only when a distance is known; resource 0 clears it on a
              // recycled row.
              icon2.setBackgroundResource(R.drawable.di);
          } else {
              tvDistance.setText("");
              icon2.setBackgroundResource(0);
          }

          // The match ignores case, so "Closed" in either field blanks the hours. Otherwise the
          // hours read as the open value, a dash, then the close value.
          if (store.getOpen().equalsIgnoreCase("closed") || store.getClose().equalsIgnoreCase(
                  "closed")) {
              tvTime.setText("");}   else {
              tvTime.setText(store.getOpen() + " - " + store.getClose() );
          }

          return v;
      }


  }

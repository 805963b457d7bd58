package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

import com.squareup.picasso.Picasso;

/**
 * <h1>MustangsVarsityAdapter Class</h1>
 * <p>This class is the cursor adapter that creates and inflates each card view based on the in-coming sports cursor.</p>
 */
public class MustangsVarsityAdapter extends CursorAdapter {

    /**
     * Constructor for the Cursor Adapter
     *
     * @param context   The context
     * @param c         The cursor from which to get the data.
     * @param autoQuery If true the adapter will call requery() on the cursor
     *                  when it's content changes
     */
    public MustangsVarsityAdapter(final Context context, final Cursor c, final boolean autoQuery) {
        super(context, c, autoQuery);
    }

    /**
     * Method that is in-charge of binding the relevant data to the view.
     *
     * @param view    Existing view, returned earlier by newView
     * @param context Interface to global resources
     * @param cursor  The cursor from which to get the data, moved to the position to display.
     */
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        TextView titleSport = view.findViewById(R.id.title_sport);
        TextView locationSport = view.findViewById(R.id.location_sports);
        TextView dateSport = view.findViewById(R.id.date_sport);
        TextView timeSport = view.findViewById(R.id.time_sport);

        ImageView home = view.findViewById(R.id.home_team_icon);
        ImageView opponent = view.findViewById(R.id.visiting_team_icon);

        // Columns are read by position: 1 date, 4 link, 5 location, 6 home icon, 7 opponent icon,
        // 8 start time, 9 title. The query projection must keep this order.
        if (!cursor.getString(6).isEmpty()) {
            Picasso.with(context)
                    .load(cursor.getString(6))
                    .into(home);
        } else {
            home.setImageDrawable(null);
        }
        // Views are recycled, so each icon is cleared when there is no URL. Otherwise the
        // previous row's icon would stay visible.
        if (!cursor.getString(7).isEmpty()) {
            Picasso.with(context)
                    .load(cursor.getString(7))
                    .into(opponent);
        } else {
            opponent.setImageDrawable(null);
        }

        titleSport.setText(cursor.getString(9));
        locationSport.setText(cursor.getString(5));
        dateSport.setText(DateParser.epochToString(cursor.getInt(1)));
        titleSport.setTag(cursor.getString(4));
        // A missing start time arrives as the text "null" and shows "TBD". Any other value is read
        // as an int epoch for the time.
        if (cursor.getString(8).equals("null")) {
            timeSport.setText("TBD");
        } else {
            timeSport.setText(DateParser.epochToStringHours(cursor.getInt(8)) + " ");
        }
    }

    /**
     * Makes a new view to hold the data pointed to by cursor.
     * @param context Interface to global resources
     * @param cursor The cursor from which to get the data. The cursor is already moved to the
     * correct position.
     * @param parent The ViewGroup from the cursor that gets into, which the new View
     * is attached to once returned from newView
     */
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the list attaches the returned view itself.
        return inflater.inflate(R.layout.tile_mustangs_upcoming, parent, false);
    }
}

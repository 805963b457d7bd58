/*
 * Shows a list of upcoming academic dates read through a CursorLoader from the content provider.
 * onCreateView sets the action bar title, applies the accessibility background and bottom insets,
 * creates the list buffer, and starts loader 0 with this fragment as callbacks. Each finished load
 * drops dates more than 25 hours past, puts a header entry first, and installs a new adapter over
 * the rebuilt list. onStart reports a screen view each time the fragment starts.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import ca.syvazo.its.adt.westernumobile.adapters.AcademicDatesAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.AcademicDates;

import java.util.ArrayList;

public class AcademicDatesFragment
	extends Fragment
	implements LoaderManager.LoaderCallbacks
{
	private ListView mList;

	private ArrayList<AcademicDates> mData;

	@Override
	public Loader onCreateLoader( int id, Bundle args )
	{
		// Column order matters: the staleness check reads "date" by index 2, while the other
		// fields are looked up by name. Rows come sorted by date, ascending.
		String[] projection = { "_id", "title", "date",
				"link", };
		return new CursorLoader( getActivity(), WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, projection, null, null,
				"date" );
	}

	@SuppressLint( "Range" )
	@Override
	public void onLoadFinished( Loader loader, Object data ) {
		// The untyped callback casts the result to Cursor and hands it to the typed overload
		// below.
		this.onLoadFinished( loader, (Cursor) data );
	}

	@SuppressLint( "Range" )
	public void onLoadFinished( Loader loader, Cursor data )
	{

		// convert the cursor to arraylist data
		// Each load refills the list, and a cursor handed back again is read from its start.
		mData.clear();
		data.moveToPosition( -1 );
		while ( data.moveToNext() )
		{
			// skip dates older than 25 hours (90000 seconds)
			if ( data.getInt( 2 ) < ( System.currentTimeMillis() / 1000L ) - 90000L )
			{
				// Dates are compared as epoch seconds: at a current time of 1,000,000 the cutoff
				// is 910,000, so a row dated 909,999 is skipped and one dated 910,000 is kept.
				continue;
			}

			String title = data.getString( data.getColumnIndex( "title" ) );
			int date = data.getInt( data.getColumnIndex( "date" ) );
			String link = data.getString( data.getColumnIndex( "link" ) );

			// Only the first row that passes the filter gets this header entry, titled "section"
			// and carrying that row's link, so three kept rows give four entries.
			if ( mData.size() == 0 )
			{
				AcademicDates academicDates = new AcademicDates();
				academicDates.setTitle( "section" );
				academicDates.setLink( link );
				mData.add( academicDates );
			}

			AcademicDates academicDates = new AcademicDates();
			academicDates.setTitle( title );
			academicDates.setDate( date );
			mData.add( academicDates );
		}

		// The list is empty only when every row was filtered out or the cursor had none; the empty
		// adapter is still installed, which clears rows left from an earlier load.
		if ( mData.size() == 0 )
		{
			Toast.makeText( getActivity(), "No events available", Toast.LENGTH_LONG ).show();
		}

		AcademicDatesAdapter academicAdapter = new AcademicDatesAdapter( getActivity(), R.id.academic_list, mData );
		mList.setAdapter( academicAdapter );

	}

	@Override
	public void onLoaderReset( Loader loader )
	{
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		( (AppCompatActivity) getActivity() ).getSupportActionBar().setCustomView( R.layout.actionbar_additional_center_header );
		TextView ab_title = (TextView) ( (AppCompatActivity) getActivity() ).getSupportActionBar().getCustomView().findViewById( R.id.actionbar_title );
		ab_title.setText( "Academic Dates" );

		View v = inflater.inflate( R.layout.fragment_student_dates, container, false );

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getActivity() );
		boolean accessibility = settings.getBoolean( "accessibility", false );

		RelativeLayout relativeLayout = v.findViewById( R.id.dates_relative_layout );
		if ( accessibility )
		{
			relativeLayout.setBackgroundColor( Color.TRANSPARENT );
		}

		mData = new ArrayList<>();

		mList = v.findViewById( R.id.academic_list );

		InsetsManager.applySystemBarBottomPadding( mList );

		LoaderManager.getInstance( this ).initLoader( 0, null, this );

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		( (WesternApp) getActivity().getApplication() ).getAnalyticsTracker().sendScreenView( "Academic Dates", getActivity() );

	}

}

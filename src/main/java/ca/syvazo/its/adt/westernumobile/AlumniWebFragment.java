/*
 * Lists web links for one module from the content provider and opens the tapped link in another
 * app. onCreateView sets the action bar title, wires the click handler and starts loader 0. Each
 * finished load rebuilds the Links list and installs a new adapter, and onStart reports a screen
 * view each time the fragment starts.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.adapters.LinksAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Links;

import java.util.ArrayList;

public class AlumniWebFragment
	extends Fragment
	implements LoaderManager.LoaderCallbacks
{
	private ListView mList;
	private ArrayList<Links> mData;

	@Override
	public Loader onCreateLoader( int id, Bundle args )
	{
		String[] projection = { "link", "title" };
		// Only rows with module_id 18 are returned, ordered by display_order; the projection order
		// makes link column 0 and title column 1, the positions read in onLoadFinished.
		return new CursorLoader( getActivity(), WesternProviderContract.LINKS_TABLE_CONTENTURI, projection, "module_id = 18", null,
				"display_order" );

	}

	@Override
	public void onLoadFinished( Loader loader, Object data )
	{
		// Casts the untyped loader result to Cursor for the typed overload.
		this.onLoadFinished( loader, (Cursor) data );
	}

	public void onLoadFinished( Loader loader, Cursor data )
	{

		// Each load refills the list, and a cursor handed back again is read from its start.
		mData.clear();
		data.moveToPosition( -1 );
		while ( data.moveToNext() )
		{
			Links links = new Links();
			links.setLink( data.getString( 0 ) );
			links.setTitle( data.getString( 1 ) );
			mData.add( links );
		}

		// A new adapter per load shows the refreshed list; an empty cursor leaves the list empty,
		// with no message.
		LinksAdapter linksAdapter = new LinksAdapter( getActivity(), R.id.fragments_general_links_listitem_title, mData );
		mList.setAdapter( linksAdapter );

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
		ab_title.setText( "Alumni" );

		View v = inflater.inflate( R.layout.fragment_general_links, container, false );

		mList = v.findViewById( R.id.fragment_general_links_list );
		// Created before the loader starts, because onLoadFinished fills it.
		mData = new ArrayList<>();

		InsetsManager.applySystemBarBottomPadding( mList );

		mList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// The clicked row's Links object comes from the tag on its link_title view, not
				// from mData by position.
				Links tag = (Links) ( (TextView) view.findViewById( R.id.link_title ) ).getTag();

				Intent intent = new Intent( Intent.ACTION_VIEW );
				// ACTION_VIEW lets the system choose an app that handles the parsed link.
				intent.setData( Uri.parse( tag.getLink() ) );
				startActivity( intent );
				// Replaces the default activity transition with the slide animations.
				getActivity().overridePendingTransition( R.anim.slide_right_right, R.anim.slide_in_right );

			}

		} );

		LoaderManager.getInstance( this ).initLoader( 0, null, this );

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		( (WesternApp) getActivity().getApplication() ).getAnalyticsTracker().sendScreenView( "Alumni", getActivity() );
	}

}

/*
 * Helpers around android.location. They give straight-line distances between coordinate pairs, in
 * meters or as display text, and the most accurate last-known fix among enabled providers.
 */
package ca.syvazo.its.adt.westernumobile.common;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class Location {
	// Distance between two points
	public static String getDistanceBetween(Double lat1, Double lat2, Double lon1, Double lon2) {
		float[] result = new float[1];
		// Arguments arrive as lat1, lat2, lon1, lon2 and are reordered into the start-then-end
		// order distanceBetween takes. Callers must pass both latitudes first. The result is in
		// meters.
		android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, result);

		return getStringDistance(result[0]);
	}

	public static double getDistanceBetweenDouble(Double lat1, Double lat2, Double lon1, Double lon2) {
		float[] result = new float[1];
		android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, result);

		return result[0];
	}
	
	public static android.location.Location getLastLocation(Context context) {
	    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    List<String> providers = lm.getProviders(true);

	    android.location.Location bestLocation = null;
	    for (String provider : providers) {
	        if(lm.isProviderEnabled(provider)){
	        	android.location.Location l = lm.getLastKnownLocation(provider);
		        if (l == null) {
		            continue;
		        }
		        // A smaller getAccuracy is a tighter radius, so the smallest wins. A provider with
		        // no stored fix is skipped.
		        if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
		            bestLocation = l;
		        }
	        }
	    }

	    // This is null when no enabled provider has a last-known location.
	    return bestLocation;
	}
	
	// Input: Float
	// Output: String
	public static String getStringDistance(Float meters) {
		Double distance = meters.doubleValue();
		distance = Math.floor(distance);
		
		// The distance is floored before the split. 999.7 gives "999 m", while 1234.9 becomes 1234
		// and then "1.23 km".
		if(distance < 1000)
			return String.format(Locale.CANADA, "%.0f", distance) + " m";
		else
			return String.format(Locale.CANADA, "%.2f", distance/1000) + " km";
	}
}

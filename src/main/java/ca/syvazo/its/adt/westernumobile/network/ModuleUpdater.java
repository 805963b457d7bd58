package ca.syvazo.its.adt.westernumobile.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.util.Log;

import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.ModuleResult;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModuleUpdater inserts downloaded JSON objects into the local database. 
 */
public class ModuleUpdater {
	/**
	 * This tag is used only for the news pruning message.
	 */
	private static final String LOG = "Module Updater";
	
	/**
	 * Every insert and delete goes through this context's content resolver.
	 */
	private final Context mContext;
	
	/**
	 * Simple constructor that provides the Context
	 * @param context The Context used to reach the content resolver.
	 */
	public ModuleUpdater(Context context){
		mContext = context;
	}

	/**
	 * A helper method that allows easy deletion of items. 
	 * Only version 1 deletes, and only from the buildings table.
	 * @param id The table ID.
	 * @param version The version from the Module Metadata. 
	 */
	private void deleteObjects(int id, int version){
		// Any other version makes deletion a no-op, so the removal list is read but has no effect.
		if(version == 1){
			// The id is an int, so it can be joined into the selection without quoting.
			mContext.getContentResolver().delete(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, "_id = "+id, null);
		}
	}
	
	/**
	 * A helper method that will process a JSONArray that has three elements,
	 * where the second array contains deleted row data. 
	 * 
	 * 0 = Array containing data to be inserted
	 * 1= Array containing data to be deleted
	 * 2 = Array containing module meta-data
	 * @param jArray JSONArray that has been downloaded from the server.
	 * @param version The version from the Module Metadata. 
	 * @return The inserted data array and the meta-data packaged into a Module Result
	 * @throws JSONException
	 */
	private ModuleResult processArrayThree(JSONArray jArray, int version) throws JSONException{
		JSONArray jInsertArray = jArray.getJSONArray(0);
		JSONArray jRemoveArray = jArray.getJSONArray(1);
		JSONArray jHeaderArray = jArray.getJSONArray(2);
		
		// Deletions run here, before the result is returned, so they are done before the caller
		// receives the rows to insert. Each entry needs an integer "id". Otherwise the
		// JSONException ends the whole call and updateModule returns null, even if earlier
		// deletions already ran.
		for(int i = 0; i < jRemoveArray.length(); i++){
			deleteObjects(jRemoveArray.getJSONObject(i).getInt("id"), version);
		}
		
		ModuleResult result = new ModuleResult();
		result.setjArray(jInsertArray);
		// An empty metadata array leaves the timestamp unset on the result. Only the first
		// metadata object is read.
		if(jHeaderArray.length()>0){
			result.setTimestamp(jHeaderArray.getJSONObject(0).getInt("module_updated_at"));
		}
		return result;
	}
	
	/**
	 * A helper method that will process a JSONArray that has two elements,
	 *  
	 * 0 = Array containing data to be inserted
	 * 1 = Array containing module meta-data
	 * @param jArray JSONArray that has been downloaded from the server.
	 * @param version The version from the Module Metadata. 
	 * @return The inserted data array and the meta-data packaged into a Module Result
	 * @throws JSONException
	 */
	private ModuleResult processArrayTwo(JSONArray jArray, int version) throws JSONException{
		// The version is not used on this path, and nothing is deleted.
		JSONArray jInsertArray = jArray.getJSONArray(0);
		JSONArray jHeaderArray = jArray.getJSONArray(1);
		
		ModuleResult result = new ModuleResult();
		result.setjArray(jInsertArray);
		if(jHeaderArray.length()>0){
			result.setTimestamp(jHeaderArray.getJSONObject(0).getInt("module_updated_at"));
		}
		return result;
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing academicDates data
	 */
	public void updateAcademicDates(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		// Each row has its own try, so a row with a missing or mistyped key is skipped and the
		// rest of the array is still processed. Exceptions other than JSONException, such as those
		// from the content resolver, are not caught and end the loop.
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);

				// For a JSON null, getString returns the text "null", so a JSON null or the
				// literal string "null" in any case marks a live row that is inserted. Any other
				// value deletes the row by id. A missing "deleted_at" key throws, and the row is
				// skipped.
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getString("id"));
					cValues.put("title", jObject.getString("title"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("date", jObject.getString("date"));
					mContext.getContentResolver().insert(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing buildings data
	 */
	public void updateBuildings(JSONArray jArray){
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getString("id"));
					cValues.put("category", jObject.getString("category"));
					cValues.put("description", jObject.getString("description"));
					// "street_view" must be an integer or a numeric string. It is stored in the
					// "view" column.
					cValues.put("view", jObject.getInt("street_view"));
					cValues.put("latitude", jObject.getDouble("latitude"));
					cValues.put("longitude", jObject.getDouble("longitude"));
					cValues.put("name", jObject.getString("name"));
					mContext.getContentResolver().insert(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}	
	}

	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing campusEvents data
	 */
	public void updateCampusEvents(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					// The server key "event_date" is stored in the "date" column as an int.
					cValues.put("date", jObject.getInt("event_date"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("title", jObject.getString("title"));
					cValues.put("link", jObject.getString("link"));
					mContext.getContentResolver().insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a JSONArray containing Eatery data that needs to be inserted into local storage.
	 * This method will parse through the JSONArray and insert all the required data for each
	 * eatery, along with the set of corresponding franchises. 
	 * @param jArray The array retrieved from the server containing eateries data
	 */
	public void updateEateries(JSONArray jArray) {
		JSONObject jObject;
		JSONObject responseObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getString("id"));
					cValues.put("building", jObject.getString("building"));
					cValues.put("description", jObject.getString("description"));
					// The server key "image_url" is stored in "image". The franchise rows below
					// keep the column name "image_url".
					cValues.put("image", jObject.getString("image_url"));
					cValues.put("name", jObject.getString("name"));
					cValues.put("latitude", jObject.getDouble("latitude"));
					cValues.put("longitude", jObject.getDouble("longitude"));
					cValues.put("monday_close", jObject.getString("monday_close"));
					cValues.put("monday_open", jObject.getString("monday_open"));
					cValues.put("tuesday_close", jObject.getString("tuesday_close"));
					cValues.put("tuesday_open", jObject.getString("tuesday_open"));
					cValues.put("wednesday_close", jObject.getString("wednesday_close"));
					cValues.put("wednesday_open", jObject.getString("wednesday_open"));
					cValues.put("thursday_close", jObject.getString("thursday_close"));
					cValues.put("thursday_open", jObject.getString("thursday_open"));
					cValues.put("friday_close", jObject.getString("friday_close"));
					cValues.put("friday_open", jObject.getString("friday_open"));
					cValues.put("saturday_close", jObject.getString("saturday_close"));
					cValues.put("saturday_open", jObject.getString("saturday_open"));
					cValues.put("sunday_close", jObject.getString("sunday_close"));
					cValues.put("sunday_open",jObject.getString("sunday_open"));
					
					Uri id = mContext.getContentResolver().insert(WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI, cValues);
					cValues.clear();
					
					// Franchise rows are linked by the last path segment of the Uri returned from
					// the restaurant insert, not by the JSON "id". The delete branch below finds
					// franchises through that same "id" column.
					String restaurantId = id.getLastPathSegment();
					JSONArray franchiseLocations = jObject.getJSONArray("franchise_locations");
					for(int j = 0; j < franchiseLocations.length(); j++){
						responseObject = franchiseLocations.getJSONObject(j);
						if(responseObject.getString("deleted_at").equalsIgnoreCase("null"))
						{
							// cValues is shared with the restaurant insert, so it is emptied
							// before each franchise row is built.
							cValues.clear();
							cValues.put("_id", responseObject.getString("id"));
							cValues.put("id", restaurantId);
							cValues.put("name", responseObject.getString("name"));
							cValues.put("image_url", responseObject.getString("image_url"));
							cValues.put("longitude", responseObject.getDouble("longitude"));
							cValues.put("latitude", responseObject.getDouble("latitude"));
							mContext.getContentResolver().insert(WesternProviderContract.FRANCHISES_TABLE_CONTENTURI, cValues);
						}
						else
						{
							mContext.getContentResolver().delete(WesternProviderContract.FRANCHISES_TABLE_CONTENTURI, "_id = "+responseObject.getInt("id"), null);
						}	
					}
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
					// Franchises go with their restaurant. They are matched on the "id" column
					// that holds the parent restaurant's id, not on their own "_id".
					mContext.getContentResolver().delete(WesternProviderContract.FRANCHISES_TABLE_CONTENTURI, "id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing faculties data
	 */
	public void updateFaculties(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			// Emptied here too, as a faculty that failed below left its values in it
			cValues.clear();
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("dean_email", jObject.getString("dean_email"));
					cValues.put("dean_name", jObject.getString("dean_name"));
					cValues.put("dean_office", jObject.getString("dean_office"));
					cValues.put("dean_phone", jObject.getString("dean_phone"));
					cValues.put("departments", jObject.getString("departments_programs"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("email", jObject.getString("faculty_email"));
					cValues.put("fax", jObject.getString("faculty_fax"));
					cValues.put("image", jObject.getString("image"));
					cValues.put("name", jObject.getString("name"));
					cValues.put("phone", jObject.getString("faculty_phone"));
					//The remaining fields are optional; a missing one still lets the row be inserted
					try{
						// The optional fields share one try, so the first missing key stops the
						// rest. If "sc_email" is absent, "sc_fax" through "office_building_id" are
						// not put either, while the fields before it are kept.
						cValues.put("website", jObject.getString("faculty_website"));
						cValues.put("office", jObject.getString("faculty_office"));
						cValues.put("faculty_name", jObject.getString("faculty_name"));
						cValues.put("dean_website", jObject.getString("dean_website"));
						cValues.put("dean_fax", jObject.getString("dean_fax"));
						cValues.put("sc_email", jObject.getString("sc_email"));
						cValues.put("sc_fax", jObject.getString("sc_fax"));
						cValues.put("sc_name", jObject.getString("sc_name"));
						cValues.put("sc_office", jObject.getString("sc_office"));
						cValues.put("sc_phone", jObject.getString("sc_phone"));
						cValues.put("sc_website", jObject.getString("sc_website"));
						cValues.put("about", jObject.getString("about"));
						cValues.put("office_buildling_id", jObject.getString("office_building_id"));
					}catch (JSONException e){
						e.printStackTrace();
					}
					// The required fields above throw on a missing key and skip the whole faculty.
					// Past that point, the row is inserted with whatever optional fields were
					// collected.
					mContext.getContentResolver().insert(WesternProviderContract.FACULTIES_TABLE_CONTENTURI, cValues);
					
					//Get QuickFacts and insert them into the database
					JSONArray qfArray = jObject.getJSONArray("faculty_quick_facts");
					// Each fact row carries the faculty id in its "id" column. The delete branch
					// below removes facts through that column.
					if(qfArray.length() > 0){
						JSONObject obj;
						ContentValues cQuickFacts;
						for(int j = 0; j < qfArray.length(); j++){
							obj = qfArray.getJSONObject(j);
							cQuickFacts = new ContentValues();
							cQuickFacts.put("_id", obj.getInt("id"));
							cQuickFacts.put("description", obj.getString("fact"));
							cQuickFacts.put("id", jObject.getInt("id"));
							mContext.getContentResolver().insert(WesternProviderContract.FACULTIES_FACTS_TABLE_CONTENTURI,cQuickFacts);
						}
					}
					
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.FACULTIES_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
					// Facts go with their faculty, matched on the "id" column rather than on their
					// own "_id".
					mContext.getContentResolver().delete(WesternProviderContract.FACULTIES_FACTS_TABLE_CONTENTURI, "id = "+jObject.getInt("id"), null);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing lawEvents data
	 */
	public void updateLawEvents(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("date", jObject.getInt("date"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("title", jObject.getString("title"));
					mContext.getContentResolver().insert(WesternProviderContract.LAW_EVENTS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.LAW_EVENTS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing lawNews data
	 */
	public void updateLawNews(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("description", jObject.getString("description"));
					// The server key "publication_date" is stored in the "date" column.
					cValues.put("date", jObject.getInt("publication_date"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("title", jObject.getString("title"));
					cValues.put("author", jObject.getString("author"));
					mContext.getContentResolver().insert(WesternProviderContract.LAW_NEWS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.LAW_NEWS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing maps data
	 */
	public void updateMaps(JSONArray jArray) {
		// Create a json array and iterate through campus buildings  ids, appending each id to a map
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getString("id"));
					cValues.put("name", jObject.getString("name"));
					cValues.put("display_order", jObject.getInt("display_order"));
					// This is read before the insert, so a map without "campus_buildings_ids"
					// throws here. Neither the map row nor its links are written.
					JSONArray buildings = jObject.getJSONArray("campus_buildings_ids");
					
					mContext.getContentResolver().insert(WesternProviderContract.MAPS_TABLE_CONTENTURI, cValues);
					cValues.clear();
					// The building links of this map are removed and then inserted again. 
					mContext.getContentResolver().delete(WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI,  "map_id = ?", new String[]{jObject.getString("id")});
					// One link is inserted per listed building. An empty list leaves the map with
					// no links after the delete above.
					for(int j = 0; j < buildings.length(); j++){
						ContentValues cMapBuilding = new ContentValues();
						cMapBuilding.put("map_id", jObject.getInt("id"));
						cMapBuilding.put("building_id", buildings.getInt(j));
						// A constraint failure on one link, such as a duplicate building id, is
						// caught here so the remaining buildings of the same map are still linked.
						// The JSONException handler below would not catch it.
						try{
							mContext.getContentResolver().insert(WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI, cMapBuilding);
						}catch (SQLiteConstraintException s){
							s.printStackTrace();
						}
					}
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.MAPS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes in String endpoint Uri and attempts to download a JSONArray, whose contents
	 * depends on the endpoint parameter. Once downloaded, rows listed for deletion are
	 * removed and a ModuleResult populated with the data and module metadata is returned.
	 * @param endPoint The String applied to the api to download the latest versions of module data
	 * @param timestamp The timestamp for the module to be updated
	 * @param version The version of the module
	 * @return result A ModuleResult object populated with the downloaded module - null on error
	 */
	public ModuleResult updateModule(String endPoint, long timestamp, int version){
		NetworkHelper net = new NetworkHelper();
		JSONArray jArray;
		
		try {
			// The request path is the endpoint, a slash and the timestamp. An endPoint of
			// "buildings" with timestamp 0 requests "buildings/0".
			String response = net.getStream(endPoint + "/" + timestamp, true);
			if(response != null){
				jArray = new JSONArray(response);
				// The element count picks the layout. Three means inserts, deletions and metadata;
				// two means inserts and metadata. Any other length, a null response, or an IO or
				// parse error falls through to the null return.
				if (jArray.length() == 3){
					return processArrayThree(jArray, version);
				}
				else if(jArray.length() == 2){
					return processArrayTwo(jArray, version);
				}	
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 			
		
		return null;
	}

	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing mustangNews data
	 */
	public void updateMustangNews(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("category", jObject.getString("category"));
					cValues.put("date", jObject.getInt("publication_date"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("image", jObject.getString("image"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("title", jObject.getString("title"));
					
					mContext.getContentResolver().insert(WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing mustangSports data
	 */
	public void updateMustangSports(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("date", jObject.getInt("date"));
					cValues.put("description", jObject.getString("description"));
					// The server keys "end_time", "team_logo", "opponent_logo" and "start_time"
					// are stored in "end", "logo", "opponent" and "start".
					cValues.put("end", jObject.getString("end_time"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("location", jObject.getString("location"));
					cValues.put("logo", jObject.getString("team_logo"));
					cValues.put("opponent", jObject.getString("opponent_logo"));
					cValues.put("start", jObject.getString("start_time"));
					cValues.put("title", jObject.getString("title"));
					mContext.getContentResolver().insert(WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing serviceInterruptions data
	 */
	public void updateServiceInterruptions(JSONArray jArray) {
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);
				
				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("date", jObject.getInt("date"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("title", jObject.getString("title"));
					cValues.put("link", jObject.getString("link"));
					mContext.getContentResolver().insert(WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a JSONArray containing data that needs to be inserted into local storage. 
	 * @param jArray The array retrieved from the server containing newsfeed data
	 */
	public void updateWesternNews(JSONArray jArray) {
		//Delete news older than the retention period.
		String where = "publication_date" + 
				" < " + Long.toString((System.currentTimeMillis()-Settings.DEFAULT_NEWS_RETENTION)/1000);
		// The cutoff is in seconds. Settings.DEFAULT_NEWS_RETENTION is subtracted from the
		// millisecond clock and the difference is divided by 1000. With the clock at 10,000,000
		// and a retention of 4,000,000, rows with publication_date below 6,000 are removed.
		// Pruning runs before the inserts, so an old article in this batch stays until the next
		// call.
		int deletedRows = mContext.getContentResolver().delete( WesternProviderContract.NEWS_TABLE_CONTENTURI,
				where, null);
		Log.i(LOG,"Deleted " + deletedRows + " old news articles");
		
		//Add all new news
		JSONObject jObject;
		ContentValues cValues = new ContentValues();
		for(int i = 0; i < jArray.length(); i++){
			//Gather values for this row of data from the server and add them to the content values
			try {
				jObject = jArray.getJSONObject(i);

				if(jObject.getString("deleted_at").equalsIgnoreCase("null")){	
					cValues.put("_id", jObject.getInt("id"));
					cValues.put("title", jObject.getString("title"));
					cValues.put("source", jObject.getString("source"));
					cValues.put("link", jObject.getString("link"));
					cValues.put("description", jObject.getString("description"));
					cValues.put("publication_date", jObject.getInt("publication_date"));
					cValues.put("content", jObject.getString("content"));
					//This field is potentially null,
					//this this ensures that the app doesn't crash if 
					// the field isn't in the JSON feed
					try{cValues.put("author", jObject.getString("author"));}
					catch (JSONException e){e.printStackTrace();}
					// A missing author only leaves that column out of this article. cValues is
					// cleared after each insert.
					mContext.getContentResolver().insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, cValues);
					cValues.clear();
				}else{
					mContext.getContentResolver().delete(WesternProviderContract.NEWS_TABLE_CONTENTURI, "_id = "+jObject.getInt("id"), null);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}		
}

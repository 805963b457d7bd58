/*
 * Computes the Sunday-to-Saturday week containing today, as two MM/dd/yyyy strings: start first,
 * then end.
 */
package ca.syvazo.its.adt.westernumobile.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Dates {
	public static String[] getWeeklyStartandEndDates(){
		String[] dateArray = new String[2];

		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// With Sunday as the first day, this moves back to the current week's Sunday. On a Sunday
		// the date stays the same.
		calendar.set(Calendar.DAY_OF_WEEK, 
		        Calendar.SUNDAY); 

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
         
		dateArray[0] = formatter.format(calendar.getTime());
		
		// Six days on is Saturday. Calendar carries the month and year over when the week spans
		// them.
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		dateArray[1] = formatter.format(calendar.getTime());
		
		return dateArray;
		
	}
}

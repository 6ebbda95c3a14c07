/*
 * Integer resource ids for two preset visit appointments, each split into year, month, day, hours
 * and minute. The constants hold ids, not the numbers, and Resources.getInteger turns each one
 * into its value.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

public final class IntegerIds {

	public static final int firstVisitApptDay = R.integer.firstVisitApptDay;
	public static final int firstVisitApptHours = R.integer.firstVisitApptHours;
	public static final int firstVisitApptMinute = R.integer.firstVisitApptMinute;
	public static final int firstVisitApptMonth = R.integer.firstVisitApptMonth;
	public static final int firstVisitApptYear = R.integer.firstVisitApptYear;
	public static final int secondVisitApptDay = R.integer.secondVisitApptDay;
	public static final int secondVisitApptHours = R.integer.secondVisitApptHours;
	public static final int secondVisitApptMinute = R.integer.secondVisitApptMinute;
	public static final int secondVisitApptMonth = R.integer.secondVisitApptMonth;
	public static final int secondVisitApptYear = R.integer.secondVisitApptYear;
}

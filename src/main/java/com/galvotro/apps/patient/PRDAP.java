/*
 * SQLite-backed DataStore for patients, their visits, visit attachments and app settings, kept in
 * the patient, visits, visits_many and app_props tables. open must run first: it builds the
 * DatabaseHelper and the writable database handle that the query and write methods use, and close
 * releases them through the helper. Writes go through ContentValues with insert, update and
 * delete, and return the new row id or whether any row changed. Reads return raw Cursors; some are
 * moved to their first row and others are left for the caller to position. Several queries build
 * display strings, date ranges and appointment dates inside SQL.
 */
package com.galvotro.apps.patient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class PRDAP implements DataStore {

	/**
	 * Owns the connection, and close goes through it, so it must stay the helper that produced
	 * database.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Writable handle set by open and null before it, so open must come before every other call.
	 */
	private SQLiteDatabase database;
	private Context context;
	static Context appContext;

	@Override
	public final DataStore open(Context ctx) {
		context = ctx;
		// getWritableDatabase may create or upgrade the schema through the helper before it
		// returns the handle.
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		// Returning this lets callers chain open with a query.
		return this;
	}

	@Override
	public final void close() {
		// Closing the helper closes the handle it gave out, so another open call is needed before
		// further use.
		dbHelper.close();
	}

	@Override
	public final long insertPatient(String name, String phone, String imageuri,
			String dobAge, String sex, String email, String address,String homePhone,String workPhone,String notes) {
		// Stores all ten fields as given, with null arguments stored as NULL, and returns the new
		// row id, or -1 when SQLiteDatabase.insert fails.
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", name);
		initialValues.put("phone", phone);
		initialValues.put("imageuri", imageuri);
		initialValues.put("dobage",dobAge);
		initialValues.put("sex",sex);
		initialValues.put("email",email);
		initialValues.put("address",address);
		initialValues.put("hphone",homePhone);
		initialValues.put("wphone",workPhone);
		initialValues.put("notes",notes);
		return database.insert("patient", null, initialValues);
	}

	@Override
	public final long insertVisit(Long patientId, String details, String meds,
			String lbal, String fees, String payment, String cbal,int monthAppt,int dayAppt, int yearAppt, int hoursAppt, int minAppt, String notes) {
		// The creation timestamp is set only here; updateVisit leaves cdate out, and the totals
		// queries filter on its first ten characters.
		String currentDate = Helpers.getTimestamp();
		ContentValues initialValues = new ContentValues();
		initialValues.put("_pid", patientId);
		initialValues.put("details", details);
		initialValues.put("meds", meds);
		initialValues.put("lbal", lbal);
		initialValues.put("fees", fees);
		initialValues.put("payment", payment);
		initialValues.put("cbal", cbal);
		initialValues.put("cdate", currentDate);
		initialValues.put("month_appt", monthAppt);
		initialValues.put("month_appt", "0"+  monthAppt);
		// Day, year, hour and minute go in as plain numbers, and the appointment queries pad them
		// back into dates when reading.
		initialValues.put("day_appt", dayAppt);
		initialValues.put("year_appt", yearAppt);
		initialValues.put("hours_appt", hoursAppt);
		initialValues.put("min_appt", minAppt);
		initialValues.put("notes", notes);

		// Returns the new _vid, or -1 on failure.
		return database.insert("visits", null, initialValues);
	}

	@Override
	public final boolean deletePatient(long rowId) {
		// Visits are removed before the patient so no visits row is left pointing at a deleted
		// _pid; the result reports only whether the patient row itself was deleted.
		boolean visitsDeleted = database.delete("visits", "_pid=" + rowId, null) > 0;
		boolean patientDeleted = database.delete("patient", "_pid=" + rowId, null) > 0;
		return patientDeleted;
	}

	@Override
	public final boolean deleteVisit(long rowId) {
		// True only when a visit with this _vid existed and was removed.
		return database.delete("visits", "_vid=" + rowId, null) > 0;
	}

	@Override
	public final Cursor fetchByPatientId(Long patientId) {
		
		// The inner left join matches only this patient's latest visit, the one with the highest
		// _vid. The result is the patient row plus that visit's columns, which are NULL when the
		// patient has no visits. The same id is bound three times, once for each placeholder.
		Cursor cursor = database.rawQuery("select * from "
				+ "(select * from patient p left outer join visits v "
				+ "on p._pid=? and "
				+ "p._pid=v._pid and v._vid= ( "
				+ "select max(_vid) from visits vv where vv._pid=?)) "
				+ "where _pid=?", new String[] {patientId.toString(),
						patientId.toString(), patientId.toString()});
		// Moved to its first row before return. When the patient does not exist the cursor is
		// empty, so callers must check its count or position.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	@Override
	public final Cursor fetchPatient(Long patientId) {
		
		// Patient columns only, with no visit data. The cursor is placed on the first row, or is
		// empty when the id is unknown.
		Cursor cursor = database.rawQuery("select * from " + " patient p "
				+ "where p._pid=?", new String[] { patientId.toString() });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	@Override
	public final boolean updatePatient(long rowId, String name, String phone,
			String imageuri, String dobAge, String sex, String email,
			String address,String homePhone,String workPhone,String notes) {
		// Every patient column is overwritten, so fields passed as null are cleared rather than
		// kept.
		ContentValues args = new ContentValues();

		args.put("name", name);
		args.put("phone", phone);
		args.put("imageuri", imageuri);
		args.put("dobage",dobAge);
		args.put("sex",sex);
		args.put("email",email);
		args.put("address",address);
		args.put("hphone",homePhone);
		args.put("wphone",workPhone);
		args.put("notes",notes);
		// True when the row with this _pid exists and was updated.
		return database.update("patient", args, "_pid=" + rowId, null) > 0;
	}

	
	@Override
	public final Cursor searchPatientsByName(final String name,
			final String[] columns) {
		Cursor mCursor = null;
		// Wrapping the name in % makes this a substring match: 'ar' matches any name containing
		// those letters anywhere. SQLite's LIKE ignores case for ASCII letters.
		String namePattern = "%" + name + "%"; 
		// The ORDER BY travels inside the where clause because query is called with a null
		// orderBy. NOCASE sorts names without regard to letter case.
		String whereClause = "name like ? order by name COLLATE NOCASE";
	    String [] whereArgs = {namePattern};

		mCursor = database.query("patient", columns, whereClause,
				whereArgs, null, null, null);
		if (mCursor != null) {
			// An empty result is closed here and reported as null rather than as an empty cursor,
			// so callers must check for null.
			if (!mCursor.moveToFirst()) {
				mCursor.close();
				return null;
			}
		}
		return mCursor;
	}

	
	@Override
	public final Cursor fetchAll() {
		// Returns one row with a single total column holding the number of patients, not the
		// patient rows themselves.
		Cursor cursor = database.rawQuery("select count(*) as total from "
				+ "patient", new String[] {});
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	@Override
	public final Cursor fetchAllVisits() {
		// Same shape as fetchAll: one row whose total is the visit count.
		Cursor cursor = database.rawQuery("select count(*) as total from "
				+ "visits", new String[] {});
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	@Override
	public final Cursor fetchBalancesDue() {
		// Grouping by patient with max(_vid) makes SQLite take the bare columns name, phone, email
		// and cbal from each patient's latest visit row. Only patients whose latest closing
		// balance is above zero are returned, one row each, with _id set to _pid. The cursor is
		// not moved to its first row.
		Cursor cursor = database
				.rawQuery(
						"select * from ( "
								+ "select max(_vid), vv._pid as _id, name, phone, email, cbal from patient pp,visits vv "
								+ "where pp._pid=vv._pid group by vv._pid) "
								+ "where cbal>0;", new String[] {});
		return cursor;
	}

	@Override
	public final boolean updateVisit(Long _pid, Long vid, String details,
			String meds, String lbal, String fees, String payment, String cbal,int monthAppt,int dayAppt, int yearAppt, int hoursAppt, int minAppt, String notes) {
		ContentValues initialValues = new ContentValues();
		// _pid and _vid are written back as passed. Because _vid is also the match key, the row
		// keeps its id.
		initialValues.put("_pid", _pid);
		initialValues.put("_vid", vid);
		initialValues.put("details", details);
		initialValues.put("meds", meds);
		initialValues.put("lbal", lbal);
		initialValues.put("fees", fees);
		initialValues.put("payment", payment);
		initialValues.put("cbal", cbal);
		initialValues.put("month_appt", monthAppt);
		initialValues.put("day_appt", dayAppt);
		initialValues.put("year_appt", yearAppt);
		initialValues.put("hours_appt", hoursAppt);
		initialValues.put("min_appt", minAppt);
		initialValues.put("notes", notes);


		// cdate is absent from the values, so the visit keeps its original creation timestamp.
		return database.update("visits", initialValues, "_vid=" + vid, null) > 0;
	}

	
	@Override
	public final Cursor fetchVisit(Long vid) {
		Cursor cursor = database.rawQuery("select * from " + "visits"
				+ " where _vid = ?" + "",
				new String[] { vid.toString() });
		// Placed on the first row; the cursor is empty when no visit has this _vid.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	@Override
	public final Cursor fetchAppointments(Integer duration) {
		// Selects every patient/visit pair with a nonzero month_appt and adds appt_date and
		// appt_time. month_appt is read as zero-based: the stored month goes into the date and
		// then '+1 month' is added. SQLite date() yields NULL unless month and day have two
		// digits, so the ifnull chain tries each padding and keeps the one that parses. Month 2,
		// day 5 gives '-02-5' (NULL), then '-02-05', which lands on month 03, day 05. appt_time
		// uses a 12-hour clock: 14 and 30 give 2:30 PM, 12 gives PM, 9 gives AM.
		String query = "select v._vid as _id,*, ifnull( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt"
				+ ",'+1 month' ), ifnull(date(v.year_appt||'-0'"
				+ "||v.month_appt||'-0'||v.day_appt,'+1 month' ),ifnull(date(v.year_appt||'-'"
				+ "||v.month_appt||'-0'||v.day_appt,'+1 month' "
				+ "),date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt,'+1 month' )))) "
				+"as appt_date, "
				+"CASE "
				+"WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM') "
				+" \t   WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM') "
				+"      ELSE (v.hours_appt||':'||v.min_appt||' AM') "
				+"END as appt_time "
				+"from patient p ,visits v where v.month_appt != 0 and ((length(v.day_appt)=2 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt"
				+ ",'+1 month' ) between date('";

		// Both range bounds are read from this one calendar, so the order of the two add calls
		// decides where the range starts and ends.
		Calendar c = Calendar.getInstance();

		// A duration of 1 covers tomorrow only; any other duration starts today.
		if (duration == 1) {
			c.add(Calendar.DATE, duration);
		}

		// Calendar.MONTH is zero-based, hence the +1. Month and day are then zero-padded to two
		// digits for the SQL date literals, so month 3 becomes '03'.
		int year1 = c.get(Calendar.YEAR);
		int month1 = c.get(Calendar.MONTH) + 1;
		int day1 = c.get(Calendar.DATE);

		Integer yearInt1 = new Integer(year1);
		Integer monthInt1 = new Integer(month1);
		Integer dayInt1 = new Integer(day1);
		String year1String = yearInt1.toString();

		if (year1String.length() == 2) {
			year1String = "20" + year1String;
		}

		String month1String1 = monthInt1.toString();
		if (month1String1.length() == 1) {
			month1String1 = "0" + month1String1;
		}
		String day1String1 = dayInt1.toString();
		if (day1String1.length() == 1) {
			day1String1 = "0" + day1String1;
		}
		query = query + year1String + "-" + month1String1 + "-" + day1String1
				+ "') and date('";

		// For any duration other than 1, the end is today plus that many days. A duration of 7
		// covers today through the seventh day after, with BETWEEN including both ends. For 1 the
		// calendar already sits on tomorrow, so both bounds are equal.
		if (duration != 1) {
			c.add(Calendar.DATE, duration);
		}
		int year2 = c.get(Calendar.YEAR);
		int month2 = c.get(Calendar.MONTH) + 1;
		int day2 = c.get(Calendar.DATE);

		Integer year2Int = new Integer(year2);
		Integer month2Int = new Integer(month2);
		Integer day2Int = new Integer(day2);

		String year2String = year2Int.toString();
		if (year2String.length() == 2) {
			year2String = "20" + year2String;
		}
		String month2String1 = month2Int.toString();
		if (month2String1.length() == 1) {
			month2String1 = "0" + month2String1;
		}

		String day2String = day2Int.toString();
		if (day2String.length() == 1) {
			day2String = "0" + day2String;
		}
		// Each branch chooses the padding from the stored lengths of day_appt and month_appt and
		// builds the date the same way as appt_date. It shifts the date by one month, tests it
		// against the same inclusive range, and requires the join p._pid=v._pid.
		query = query + year2String + "-" + month2String1 + "-" + day2String
				+ "')) and p._pid=v._pid) or " + 
				
			
				"(length(v.day_appt)=2 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt"
				+ ",'+1 month' ) between date('"
				+ year1String + "-" + month1String1 + "-" + day1String1
				+ "') and date('"
				+ year2String + "-" + month2String1 + "-" + day2String
				+ "')) and p._pid=v._pid ) or " + 
				
			"( length(v.day_appt)=1 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-0'||v.day_appt"
				+ ",'+1 month' ) between date('"
				+ year1String + "-" + month1String1 + "-" + day1String1
				+ "') and date('"
				+ year2String + "-" + month2String1 + "-" + day2String
				+ "')) and p._pid=v._pid ) or " + 
				
			"( length(v.day_appt)=1 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-0'||v.day_appt"
				+ ",'+1 month' ) between date('"
				+ year1String + "-" + month1String1 + "-" + day1String1
				+ "') and date('"
				+ year2String + "-" + month2String1 + "-" + day2String
				+ "')) and p._pid=v._pid))";
		
		// The union adds visits whose month_appt is 0. For these the month is written directly as
		// 01 with no shift, because padding zero would give month 00, which date() rejects. The
		// combined rows are sorted by appt_date, and ISO date text sorts chronologically.
		query = query + 
		" union " +
		"select v._vid as _id,*, " +
		" ifnull(date(v.year_appt||'-01'||'-0'||v.day_appt)," +
		"\t\tdate(v.year_appt||'-01'||'-' ||v.day_appt "+
		 ")) as appt_date, "
		 +"CASE "
		+"WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM') "
		+" \t   WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM') "
		+"      ELSE (v.hours_appt||':'||v.min_appt||' AM') "
		+"END as appt_time "
		+"from patient p ,visits v where "
		+" v.month_appt = 0 and "
		+" ( (length(v.day_appt)=2  and  ( date(v.year_appt||'-01'||'-'||v.day_appt "
	 		+ ") between date('"
			+ year1String + "-" + month1String1 + "-" + day1String1
			+ "') and date('"
			+ year2String + "-" + month2String1 + "-" + day2String
			+ "')) and p._pid=v._pid)  or " +
			 "( length(v.day_appt)=1  and  ( date(v.year_appt||'-01'||'-0'||v.day_appt "
	 		+ ") between date('"
					+ year1String + "-" + month1String1 + "-" + day1String1
					+ "') and date('"
					+ year2String + "-" + month2String1 + "-" + day2String
					+ "')) and p._pid=v._pid)" +
			" )  order by appt_date;";
		// No parameters are bound because the date bounds are already embedded in the query text.
		Cursor cursor = database.rawQuery(query, new String[] {});

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public final Cursor fetchTodaysTotals() {
		
		String currentDate = Helpers.getTimestamp();
		// Keeps the first ten characters of the timestamp, which the query passes to date() and
		// compares with each visit's cdate prefix.
		currentDate = currentDate.substring(0, 10);
		// Aggregates every visit created today. total_patients counts visits, not distinct
		// patients, and the sums are NULL rather than 0 when no visit matches.
		String query = "select count(*) as total_patients ,sum(lbal) as total_lbal,sum(fees) as total_fees, sum(payment) total_payment, sum(cbal) as total_cbal from visits "
				+ " where date(substr(cdate,1,10))  = date('"
				+ currentDate
				+ "');";
		Cursor cursor = database.rawQuery(query, new String[] {});

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public final Cursor fetchTotalsBetween(String from, String to) {
		String currentDate = Helpers.getTimestamp();
		currentDate = currentDate.substring(0, 10);

		// Same aggregates as fetchTodaysTotals, taken over an inclusive range of creation dates.
		// from and to are bound as parameters and must be in a form that date() accepts.
		String query = "select count(*) as total_patients ,sum(lbal) as total_lbal,sum(fees) as total_fees, sum(payment) total_payment, sum(cbal) as total_cbal from visits "
				+ " where date(substr(cdate,1,10))  >= date(?"
				+ ") and  date(substr(cdate,1,10))  <= date(?);";
		Cursor cursor = database.rawQuery(query, new String[] {
				String.valueOf(from), String.valueOf(to) });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public final long insertAttachment(Long vid, String photoName,
			String notes) {
		// Each attachment gets a creation timestamp and is linked to its visit through _vid.
		// Returns the new _vidmany, or -1.
		String currentDate = Helpers.getTimestamp();
		ContentValues initialValues = new ContentValues();
		initialValues.put("_vid", vid);
		initialValues.put("docuri", photoName);
		initialValues.put("misc", notes);
		initialValues.put("cdate", currentDate);
		return database.insert("visits_many", null, initialValues);
	}

	@Override
	public final Cursor fetchAttachmentsForVisit(Long vid) {
		// Newest attachment first; the cursor is returned unpositioned.
		Cursor cursor = database.rawQuery("select * from " + "visits_many"
				+ " where _vid=? order by _vidmany desc", new String[] { vid
				.toString() });
		return cursor;
	}

	@Override
	public final boolean deleteAttachment(long vid) {
		// The argument is matched against _vidmany, the attachment's own row id, not against a
		// visit's _vid.
		return database.delete("visits_many", "_vidmany=" + vid, null) > 0;
	}

	@Override
	public final Cursor fetchByName(String propType) {
		// Returns every setting of one prop_type in insertion order, unpositioned.
		Cursor cursor = database.rawQuery("select * from " + "app_props"
				+ " where prop_type=? order by _propid asc",
				new String[] { propType });
		return cursor;
	}

	@Override
	public final Cursor fetchVisitsForPatient(Long patientId) {
		// att_count counts each visit's attachments with a correlated subquery, and visits._vid is
		// aliased _id. appt_date shows month_appt+1 and a 12-hour time, so hours 14 and minute 30
		// give 'Y-M-D  2:30 PM'. An all-zero appointment becomes '0-1-0  0:0', which replace
		// blanks out, so visits without an appointment show an empty date. Rows come newest visit
		// first.
		Cursor cursor = database
				.rawQuery(
						"select ( select count(*) from visits_many where _vid=visits._vid) as att_count,patient._pid, visits._vid as _id, visits.details as details," +
						"CASE "+
						"WHEN (visits.year_appt = 0) THEN  replace((visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||visits.hours_appt||':'||visits.min_appt),'0-1-0  0:0', '') "+
						"WHEN (visits.hours_appt > 12) THEN  (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||(visits.hours_appt - 12)||':'||visits.min_appt||' PM') "+
						"WHEN(visits.hours_appt = 12) THEN (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||(visits.hours_appt)||':'||visits.min_appt||' PM') "+
						"ELSE (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||visits.hours_appt||':'||visits.min_appt||' AM') "+
						"END as appt_date, "
						+"* from patient, visits where patient._pid = visits._pid and patient._pid=? order by _vid desc",
						new String[] { patientId.toString() });
		return cursor;

	}

	@Override
	public final boolean updateNote(String propName, String propValue,
			String propType) {
		// Only prop_name and prop_value are set. Rows are matched by both name and type, and the
		// result is true when at least one row changed.
		ContentValues initialValues = new ContentValues();
		initialValues.put("prop_name", propName);
		initialValues.put("prop_value", propValue);

		return database.update("app_props", initialValues,
				"prop_name=? and prop_type=?", new String[] {
						String.valueOf(propName), String.valueOf(propType) }) > 0;
	}

	
	@Override
	public final Cursor fetchLastPatientIdWithVisits() {
		// Highest _pid among patients with at least one visit. The single row holds NULL when
		// there are no visits.
		Cursor cursor = database
				.rawQuery(
						"select max(patient._pid) as _pid from patient "
								+ ", visits  where patient._pid=visits._pid",
						new String[] {});
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public final Cursor fetchAttachmentsForPatient(Long pid) {
		// Lists every attachment of every visit of the patient, newest attachment first,
		// unpositioned.
		Cursor cursor = database
				.rawQuery(
						"select * from patient p, visits v, visits_many vm where p._pid=v._pid and v._pid=? and "
								+ "v._vid=vm._vid order by _vidmany desc",
						new String[] { pid.toString() });
		return cursor;
	}

	@Override
	public final void saveSetting(String propName, String propValue,
			String propType) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("prop_name", propName);
		initialValues.put("prop_value", propValue);
		initialValues.put("prop_type", propType);
		// Plain insert with no existence check. Saving the same name and type twice leaves two
		// rows, and updateNote and deleteProp then act on both.
		database.insert("app_props", null, initialValues);
	}

	@Override
	public final Cursor fetchByCode(String propName) {
		// Looks up settings by prop_name across all types, oldest first.
		Cursor cursor = database.rawQuery("select * from " + "app_props"
				+ " where prop_name=? order by _propid asc",
				new String[] { propName });
		return cursor;
	}

	@Override
	public final boolean deleteProp(String propName, String propType) {
		// Removes every row that matches both name and type, and returns true if any was removed.
		return database
				.delete("app_props", "prop_name=? and prop_type=?",
						new String[] { String.valueOf(propName),
								String.valueOf(propType) }) > 0;
	}

	@Override
	public final Cursor fetchByCriteria(String criteria) {
		// criteria is spliced into the SQL as a boolean expression over the aliases p and v.
		// Grouping by _id returns one row per patient that has at least one matching visit.
		Cursor cursor = database.rawQuery("select *, p._pid as _id from patient p," + 
										  " visits v where p._pid = v._pid and " + criteria + 
										  " group by _id", new String[] {});
		return cursor;
	}

	@Override
	public final Cursor fetchAllPatientsWithVisits() {
		// The left join keeps patients without visits, whose visit columns are NULL. The pnotes
		// and vnotes aliases separate the two notes columns. The ordering keeps each patient's
		// rows together, with the newest visit first.
		return database.rawQuery("select *, p._pid as _pid, p.notes as pnotes, v.notes as vnotes from patient p " + 
				  "left outer join visits v on p._pid=v._pid order by p._pid asc, v._vid desc", new String[] {});
	}

	
	

}

/*
 * Robolectric tests of the DataStore data methods. Each test opens a store in @Before and closes
 * it in @After, then works on the seeded patient or on patients made through addPatient, and
 * checks rows through two cursor helpers. Together they cover patient and visit updates, the visit
 * list with attachment counts and appointment text, the balance-due list, daily and date-range
 * totals, and appointment lookahead windows.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PRDAP over the app's own DatabaseHelper schema, opened as the screens open it. A fresh database
 * holds the seeded patient 1 with visits 1 (cbal 20) and 2 (cbal 20, appointment 2026-06-15 10:30),
 * both written today: lbal 0+20, fees 50+40, payment 30+40.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private DataStore db;

	@Before
	public void open() {
		db = DataStoreProvider.getDataStore(RuntimeEnvironment.getApplication(), "/test", null, "");
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Reads the row the cursor is on without moving it, so the fetch calls used with it must
	 * return a cursor already placed on its first row; an unknown column throws.
	 */
	private static String s(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/**
	 * Walks every row and then closes the cursor, so it needs a fresh query and the cursor can't
	 * be used afterwards.
	 */
	private static List<Long> ids(Cursor c, String column) {
		List<Long> list = new ArrayList<Long>();
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
			list.add(c.getLong(c.getColumnIndexOrThrow(column)));
		}
		c.close();
		return list;
	}

	/**
	 * Every added patient gets exactly one visit, and the cbal argument of that visit decides
	 * whether the balance list shows the patient.
	 */
	private long addPatient(String name, String cbal) {
		long pid = db.insertPatient(name, "555-1", "", "30", "female", "a@b.c", "1 Road", "555-2", "555-3", "pn");
		db.insertVisit(pid, "cough", "syrup", "0", "10", "5", cbal, 0, 0, 0, 0, 0, "vn");
		return pid;
	}

	@Test
	public void addFetchAndUpdatePatientWithVisit() {
		long pid = addPatient("Ann", "5");
		Cursor c = db.fetchByPatientId(pid);
		assertEquals("Ann", s(c, "name"));
		assertEquals("cough", s(c, "details"));
		assertEquals("5", s(c, "cbal"));
		long vid = c.getLong(c.getColumnIndexOrThrow("_vid"));
		c.close();
		assertEquals("a@b.c", s(db.fetchPatient(pid), "email"));

		// updatePatient writes the patient row, updateVisit the visit row
		assertTrue(db.updatePatient(pid, "Ann B", "555-9", "", "31", "female", "x@y.z", "2 Road", "", "", "pn2"));
		// The arguments 4, 9, 2027, 14, 15 fill the appointment fields, and the check below finds
		// 2027 in year_appt.
		assertTrue(db.updateVisit(pid, vid, "better", "none", "5", "20", "25", "0", 4, 9, 2027, 14, 15, "vn2"));
		c = db.fetchByPatientId(pid);
		assertEquals("Ann B", s(c, "name"));
		assertEquals("x@y.z", s(c, "email"));
		c.close();
		c = db.fetchVisit(vid);
		assertEquals("better", s(c, "details"));
		assertEquals("0", s(c, "cbal"));
		assertEquals(2027, c.getInt(c.getColumnIndexOrThrow("year_appt")));
		c.close();
	}

	@Test
	public void listVisitsOfPatientAndDeleteOne() {
		db.insertAttachment(2L, "/sdcard/a.jpg", "");
		Cursor c = db.fetchVisitsForPatient(1L);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Visit 2 comes first, so the list runs newest visit first; its att_count of 1 is the
		// attachment added above.
		assertEquals(2, c.getLong(c.getColumnIndexOrThrow("_id")));
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("att_count")));
		// Exact text, including the two spaces between date and time; visit 1 below has no
		// appointment and gives an empty string.
		assertEquals("2026-6-15  10:30 AM", s(c, "appt_date"));
		c.moveToNext();
		assertEquals(1, c.getLong(c.getColumnIndexOrThrow("_id")));
		assertEquals("", s(c, "appt_date"));
		c.close();

		// deleteVisit(vid) deletes that visit only
		assertTrue(db.deleteVisit(2L));
		assertEquals(1, ids(db.fetchVisitsForPatient(1L), "_id").size());
		assertEquals("John Sample", s(db.fetchPatient(1L), "name"));
	}

	@Test
	public void balanceListTakesLatestVisit() {
		long owing = addPatient("Owing", "15");
		long settled = addPatient("Settled", "0");
		// Patient 1's latest seeded cbal is 20 and Owing's is 15, so both are listed, while
		// Settled's 0 keeps it off.
		List<Long> listed = ids(db.fetchBalancesDue(), "_id");
		assertTrue(listed.contains(1L));
		assertTrue(listed.contains(owing));
		assertFalse(listed.contains(settled));

		// a later visit with no balance takes the patient off the list
		db.insertVisit(owing, "paid", "", "15", "0", "15", "0", 0, 0, 0, 0, 0, "");
		assertFalse(ids(db.fetchBalancesDue(), "_id").contains(owing));
	}

	@Test
	public void collectionTotalsForTodayAndDateRange() {
		Cursor c = db.fetchTodaysTotals();
		// total_patients is 2 with only one seeded patient, so it counts visit rows; total_cbal 40
		// is 20 plus 20, and total_payment 70 is 30 plus 40.
		assertEquals(2, c.getInt(c.getColumnIndexOrThrow("total_patients")));
		assertEquals(20, c.getInt(c.getColumnIndexOrThrow("total_lbal")));
		assertEquals(90, c.getInt(c.getColumnIndexOrThrow("total_fees")));
		assertEquals(70, c.getInt(c.getColumnIndexOrThrow("total_payment")));
		assertEquals(40, c.getInt(c.getColumnIndexOrThrow("total_cbal")));
		c.close();

		// the range report gets its dates as MoreCollectionReportForm formats them
		Calendar day = Calendar.getInstance();
		String today = Helpers.formatDate(day);
		day.add(Calendar.DATE, -7);
		String weekAgo = Helpers.formatDate(day);
		// Minus 7 and then plus 6 leaves the calendar one day back, so the second range ends
		// yesterday and misses today's seeded visits.
		day.add(Calendar.DATE, 6);
		String yesterday = Helpers.formatDate(day);
		c = db.fetchTotalsBetween(weekAgo, today);
		assertEquals(2, c.getInt(c.getColumnIndexOrThrow("total_patients")));
		assertEquals(90, c.getInt(c.getColumnIndexOrThrow("total_fees")));
		c.close();
		c = db.fetchTotalsBetween(weekAgo, yesterday);
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("total_patients")));
		c.close();
	}

	@Test
	public void appointmentsWithinDays() {
		// an appointment 2 to 6 days ahead, on a day of month up to 28, month 0-based as the pickers give it
		Calendar appt = Calendar.getInstance();
		appt.add(Calendar.DATE, 2);
		// Example: if today is the 27th of a 31-day month, plus 2 gives the 29th and the loop
		// moves on to the 1st, five days ahead, which is inside the 7-day window but outside
		// windows of 1 and 0.
		while (appt.get(Calendar.DAY_OF_MONTH) > 28) {
			appt.add(Calendar.DATE, 1);
		}
		long vid = db.insertVisit(1L, "", "", "0", "0", "0", "0", appt.get(Calendar.MONTH),
				appt.get(Calendar.DAY_OF_MONTH), appt.get(Calendar.YEAR), 9, 5, "");

		Cursor c = db.fetchAppointments(7);
		List<String> dates = new ArrayList<String>();
		List<Long> found = new ArrayList<Long>();
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
			found.add(c.getLong(c.getColumnIndexOrThrow("_id")));
			dates.add(s(c, "appt_date") + " " + s(c, "appt_time"));
		}
		c.close();
		assertTrue(found.contains(vid));
		// Minute 5 is written unpadded, giving 9:5 AM after the formatted date.
		assertTrue(dates.contains(Helpers.formatDate(appt) + " 9:5 AM"));
		assertFalse(ids(db.fetchAppointments(1), "_id").contains(vid));
		assertFalse(ids(db.fetchAppointments(0), "_id").contains(vid));
	}
}

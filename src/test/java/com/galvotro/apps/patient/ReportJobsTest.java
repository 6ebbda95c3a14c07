/*
 * Exercises the report screens on the starting data: Save writes one patient's record and
 * statement as HTML into the reports folder, and ApptMain's span button starts ApptReport for the
 * next seven days. BalanceReport and CollectionReport list balances and today's totals. The
 * database and view search helpers come from PatientJobsTest.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotro.apps.R;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.ViewIds;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 12, 13 and 14: save one patient's record and statement, appointments, billing reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void saveScreenWritesRecordAndStatementFiles() throws Exception {
		Save save = Robolectric.buildActivity(Save.class,
				new Intent(app, Save.class).putExtra("_pid", 1L)).setup().get();
		save.findViewById(IdRes.saveHtmlButton).performClick();
		// Both files are read straight after the clicks, so the two saves must have finished by
		// then.
		save.findViewById(IdRes.saveStatementButton).performClick();

		File reports = new File(Environment.getExternalStorageDirectory(),
				app.getString(R.string.app_dir) + "/" + app.getString(R.string.reports_dir));
		// The file name is the patient's name, an underscore and the id. The statement also adds
		// statement_suffix.
		String record = new String(Files.readAllBytes(new File(reports, "John Sample_1.html").toPath()));
		assertTrue(record.contains("Fever and headache"));
		String statement = new String(Files.readAllBytes(new File(reports,
				"John Sample_1_" + app.getString(R.string.statement_suffix) + ".html").toPath()));
		assertTrue(statement.contains("John Sample"));
	}

	@Test
	public void sevenDaySpanListsAppointmentAndRowSmsFillsTemplate() {
		Calendar in3Days = Calendar.getInstance();
		in3Days.add(Calendar.DATE, 3);
		// The appointment is three days ahead, inside the seven-day span. Month, date and year are
		// passed as Calendar gives them, so the month is zero-based, and the time is 9:15.
		long vid = PatientJobsTest.db().insertVisit(1L, "check", "", "0", "0", "0", "0",
				in3Days.get(Calendar.MONTH), in3Days.get(Calendar.DATE), in3Days.get(Calendar.YEAR), 9, 15, "");

		ApptMain main = Robolectric.buildActivity(ApptMain.class, new Intent(app, ApptMain.class)).setup().get();
		main.findViewById(ViewIds.fourthReportButton).performClick();
		Intent span = shadowOf(main).getNextStartedActivity();
		// INC_APPT carries the span length in days.
		assertEquals(7, span.getIntExtra("INC_APPT", -1));

		ApptReport report = Robolectric.buildActivity(ApptReport.class, span).setup().get();
		Helpers.loadSettings(report, PatientJobsTest.db()); // the settings cache is static: drop an earlier test's
		ListView list = report.getListView();
		ListAdapter adapter = list.getAdapter();
		int row = 0;
		// The row is found by its item id matching the new visit, because other visits may fall in
		// the span too. If no row matches, the loop runs past the end and the adapter throws.
		while (adapter.getItemId(row) != vid) {
			row++;
		}
		View rowView = adapter.getView(row, null, list);
		assertEquals("John Sample", ((TextView) rowView.findViewById(IdRes.name)).getText().toString());
		PatientJobsTest.withText(rowView, R.string.ui_sms).performClick();

		Intent sms = shadowOf(report).getNextStartedActivity();
		assertEquals("smsto:555-0100", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("Dear John Sample,"));
		// The filled body must start with the greeting and the name and contain no '@' characters.
		assertFalse(body, body.contains("@"));
	}

	@Test
	public void balanceReportListsPatientWithBalance() {
		BalanceReport report = Robolectric.buildActivity(BalanceReport.class,
				new Intent(app, BalanceReport.class)).setup().get();
		ListView list = report.getListView();
		// Only one patient in the starting data has a balance, shown as "20".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("John Sample", ((TextView) row.findViewById(IdRes.name)).getText().toString());
		assertEquals("20", ((TextView) row.findViewById(IdRes.balance)).getText().toString());
		// the row's SMS carries the balance with the currency once
		PatientJobsTest.withText(row, R.string.ui_sms).performClick();
		String body = shadowOf(report).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(body, body.contains("is $ 20."));
	}

	@Test
	public void collectionReportShowsTodaysTotals() {
		CollectionReport report = Robolectric.buildActivity(CollectionReport.class,
				new Intent(app, CollectionReport.class)).setup().get();
		// Today's totals from the starting visits are 2 patients, fees 90 and payment 70.
		assertEquals("2", ((TextView) report.findViewById(IdRes.totalPatients)).getText().toString());
		assertEquals("90", ((TextView) report.findViewById(IdRes.totalFees)).getText().toString());
		assertEquals("70", ((TextView) report.findViewById(IdRes.totalPayment)).getText().toString());
		// The total fees value must sit in the same parent as its label, found by text, so each
		// value stays next to its caption.
		assertEquals(report.findViewById(IdRes.totalFees).getParent(),
				PatientJobsTest.withText(report.getWindow().getDecorView(), R.string.ui_fees_total).getParent());
	}
}

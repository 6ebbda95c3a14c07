/*
 * Robolectric tests that press the ExportImport screen's export and import buttons. Each checks
 * the result through the latest alert dialog's message, the files under the app's external storage
 * folders, and patient counts from a store opened with the "/test" view name.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;

import com.csvreader.CsvReader;
import com.galvotro.apps.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ExportImport screen's buttons: export writes export.csv that javacsv reads back; import reads
 * patientimport.csv from the import folder (opening the screen writes importdemo.csv there).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	/**
	 * This is a field initializer, so JUnit builds and fully sets up a new screen for each test
	 * method.
	 */
	private final ExportImport screen = Robolectric.buildActivity(ExportImport.class).setup().get();

	private File folder(int name) {
		return new File(Environment.getExternalStorageDirectory(),
				screen.getString(R.string.appDirectory) + File.separator + screen.getString(name));
	}

	/**
	 * Reads the most recent dialog, so each check must follow the click whose dialog it means.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private int patients() {
		Cursor c = DataStoreProvider.getDataStore(screen, "/test", null, "").fetchAll();
		// getInt(0) reads the cursor's current row without moving it, taking the first column of
		// fetchAll as the patient count.
		return c.getInt(0);
	}

	@Test
	public void exportWritesCsvReadBackByJavacsv() throws Exception {
		screen.findViewById(R.id.exportButton).performClick();
		assertTrue(dialogMessage().endsWith("export.csv"));

		CsvReader csv = new CsvReader(new File(folder(R.string.exportDirectory), "export.csv").getPath(), ',',
				Charset.forName("UTF-8"));
		assertTrue(csv.readHeaders());
		// The export has 14 header columns, while the header check in the last test expects 13.
		assertEquals(14, csv.getHeaderCount());
		assertTrue(csv.readRecord());
		assertEquals("1", csv.get(screen.getString(R.string.columnPid)));
		assertEquals("John Sample", csv.get(screen.getString(R.string.columnName)));
		// The first record is visit 2 of patient 1 and the next is visit 1, so the newest visit
		// comes first, and the file holds just those two rows.
		assertEquals("2", csv.get(screen.getString(R.string.columnVisitId)));
		assertEquals("Routine check-up in six months.", csv.get(screen.getString(R.string.columnVisitNotes)));
		assertTrue(csv.readRecord());
		assertEquals("1", csv.get(screen.getString(R.string.columnVisitId)));
		assertFalse(csv.readRecord());
		csv.close();
	}

	@Test
	public void importDemoFileCreatesPatients() throws Exception {
		File imports = folder(R.string.importDirectory);
		File input = new File(imports, "patientimport.csv");
		// renameTo fails, and the test with it, unless the demo file written when the screen
		// opened is there.
		assertTrue(new File(imports, "importdemo.csv").renameTo(input));

		screen.findViewById(R.id.importButton).performClick();
		assertEquals(screen.getString(R.string.importSuccess, 3), dialogMessage());
		assertEquals(3, patients());
		// imported visits carry no balance due: the balance list keeps only the sample patient
		assertEquals(1, DataStoreProvider.getDataStore(screen, "/test", null, "").fetchBalancesDue().getCount());
		// The input file is gone after the import, and the results text file is left in the same
		// folder.
		assertFalse(input.exists());
		assertTrue(new File(imports, "importresults.txt").exists());
	}

	@Test
	public void importRejectsWrongHeaders() throws Exception {
		File input = new File(folder(R.string.importDirectory), "patientimport.csv");
		FileWriter out = new FileWriter(input);
		out.write("PID,Name,Phone\n1,Ann,555\n");
		out.close();
		screen.findViewById(R.id.importButton).performClick();
		// Three header names give the count error with 3 found against 13.
		assertEquals(screen.getString(R.string.importHeaderCountError, 3, 13), dialogMessage());

		out = new FileWriter(input);
		out.write(screen.getString(R.string.importDemoContent).replace("PID,Name", "PID,Surname"));
		out.close();
		screen.findViewById(R.id.importButton).performClick();
		// This file has the same column count as the demo but a wrong second name, and after both
		// rejections only the seeded patient remains.
		assertEquals(screen.getString(R.string.importHeaderColumnError, "Surname", "Name"), dialogMessage());
		assertEquals(1, patients());
	}
}

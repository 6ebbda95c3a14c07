/*
 * Checks what several jobs leave in the database, files and views: patient delete, migration and
 * its failures, history row buttons, patient add, the date range report, file picking, CSV export
 * and the statement preview. Backup-related tests repoint Environment's data directory at a
 * temporary folder through linkDatabase, and an @After hook puts the original directory back.
 * Results are read through query on a new DatabaseHelper, and dialogs through the title of the
 * latest one shown.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotro.apps.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The results that the jobs give. A fresh database holds patient 1 with two visits of today. */
@RunWith(RobolectricTestRunner.class)
public class WrongResultsTest {

	/**
	 * Captured once when the class loads, before any test swaps the field.
	 */
	private static final File DATA = Environment.getDataDirectory();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void resetDataDirectory() {
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", DATA);
	}

	/** Backup and restore build the path <data dir>/data/<pkg>/databases/pms; this links it to Robolectric's database. */
	private void linkDatabase() throws Exception {
		// The rule deletes this folder after the test.
		File data = tmp.newFolder();
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
		// Builds <data>/<absolute data path>/<pkg>, since new File(parent, child) appends an
		// absolute child. The link placed there points to the app directory that holds databases,
		// so paths under <pkg>/databases reach the real pms file.
		File pkgDir = new File(new File(data, data.getAbsolutePath()), RuntimeEnvironment.getApplication().getPackageName());
		pkgDir.getParentFile().mkdirs();
		Files.createSymbolicLink(pkgDir.toPath(), RuntimeEnvironment.getApplication().getDatabasePath("pms").getParentFile().getParentFile().toPath());
	}

	private static String query(String sql) {
		// stringForQuery returns the first column of the first row as text, so counts are compared
		// as strings such as "0".
		return DatabaseUtils.stringForQuery(new DatabaseHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase(), sql, null);
	}

	private static void clickDialog(int which) {
		// Acts on the latest dialog, then idles so posted work finishes before the test reads
		// results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static CharSequence latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	private static Intent withPid(Class<?> screen, long pid) {
		// An intent naming the screen, with a long patient id.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_pid", pid);
	}

	@Test
	public void deletePatientRemovesPatientAndVisits() {
		PatientEdit edit = Robolectric.buildActivity(PatientEdit.class, withPid(PatientEdit.class, 1)).setup().get();
		// The sent_add button asks to delete the patient, and the positive button confirms.
		edit.findViewById(R.id.sent_add).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// The fresh database held one patient, so both tables end empty, visits included.
		assertEquals("0", query("select count(*) from patient"));
		assertEquals("0", query("select count(*) from visits"));
	}

	/** Job 25 (paid editions, behind that check): the free edition's automatic backup is migrated over the database. */
	@Test
	public void migrationBringsBackTheAutomaticBackup() throws Exception {
		linkDatabase();
		Backup screen = Robolectric.buildActivity(Backup.class).setup().get();
		// Writes the automatic backup to auto17 under external storage.
		Helpers.backupDatabase(screen, "/backUp", GoogleAnalyticsTracker.getInstance(), "");
		File auto17 = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_dir) + File.separator
				+ screen.getString(R.string.data_dir) + File.separator + screen.getPackageName() + File.separator + "auto17");
		// After the backup, the patients are removed and the heading is changed, so the migration
		// has both to bring back.
		new DatabaseHelper(screen).getWritableDatabase().execSQL("delete from patient");
		DataStore store = new PRDAP().open(screen);
		store.updateNote("HEADING", "Changed", "SETTINGS");
		Helpers.loadSettings(screen, store);
		// Migrates from auto17 over the live pms file; a null dialog is passed straight to
		// onClick.
		new MigrateDatabaseListener(auto17, screen.getDatabasePath("pms"), screen, "/home", GoogleAnalyticsTracker.getInstance(), "", store)
				.onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.migrateSuccessTitle), latestDialogTitle());
		assertEquals("1", query("select count(*) from patient"));
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// A new Settings screen shows the default heading again, read from the migrated data.
		assertEquals(screen.getString(R.string.defaultHeading),
				((TextView) settings.findViewById(R.id.headingEdit)).getText().toString());
	}

	/** A directory stands where a backup file goes, then a backup is damaged: backup, restore and migration each show only their error and keep the database. */
	@Test
	public void failedBackupRestoreAndMigrationShowNoSuccess() throws Exception {
		linkDatabase();
		Restore restore = Robolectric.buildActivity(Restore.class).setup().get();
		File ardb17 = new File(Environment.getExternalStorageDirectory(), restore.getString(R.string.backupRootDir)
				+ File.separator + restore.getString(R.string.backupSubDir) + File.separator + "ardb17");
		// A directory named like the backup file makes writing the backup fail.
		ardb17.mkdirs();
		// The backup listener reports its error title.
		new BackupDatabaseListener(restore, "/backUp", null, GoogleAnalyticsTracker.getInstance(), "").onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.backup_error_title), latestDialogTitle());
		// Restore reads the same path, now a directory, and shows the error title.
		restore.findViewById(R.id.restoreButton).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.errorTitle), latestDialogTitle());
		// Migrating from the directory into an empty temp file shows the migration error.
		new MigrateDatabaseListener(ardb17, tmp.newFile(), restore, "/home", GoogleAnalyticsTracker.getInstance(), "", null)
				.onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.migrateErrorTitle), latestDialogTitle());

		File auto17 = new File(Environment.getExternalStorageDirectory(), restore.getString(R.string.app_dir) + File.separator
				+ restore.getString(R.string.data_dir) + File.separator + restore.getPackageName() + File.separator + "auto17");
		auto17.mkdirs();
		// Clearing the log keeps earlier entries from counting; with auto17 a directory, the
		// automatic backup must not log success.
		ShadowLog.clear();
		Helpers.backupDatabase(restore, "/backUp", GoogleAnalyticsTracker.getInstance(), "");
		assertFalse(ShadowLog.getLogs().toString().contains("AutoBackUpSuccess"));

		// a damaged backup leaves the database as it was
		PatientJobsTest.db().insertPatient("Ann Lee", "", "", "", "", "", "", "", "", "");
		// File.delete removes the directory, which mkdirs left empty, so a file can take its
		// place.
		ardb17.delete();
		// Writes a few bytes of text in place of a backup, so the file cannot be read as a
		// database.
		Files.write(ardb17.toPath(), "QW5uIExl=ZQ==".getBytes());
		restore.findViewById(R.id.restoreButton).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.errorTitle), latestDialogTitle());
		// After the failed restore, both patients are still there.
		assertEquals("2", query("select count(*) from patient"));
		new MigrateDatabaseListener(ardb17, restore.getDatabasePath("pms"), restore, "/home", GoogleAnalyticsTracker.getInstance(), "", null)
				.onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.migrateErrorTitle), latestDialogTitle());
		// The failed migration also leaves both patients.
		assertEquals("2", query("select count(*) from patient"));
	}

	@Test
	public void historyRowsShowVisitsAndActOnThem() {
		PatientHistory history = Robolectric.buildActivity(PatientHistory.class, withPid(PatientHistory.class, 1)).setup().get();
		ListView list = history.findViewById(R.id.historyList);
		// Builds row 1 through the adapter; the test expects it to show the visit with the lowest
		// id.
		View row = list.getAdapter().getView(1, null, list);
		String vid = query("select min(_vid) from visits");
		assertTrue(((TextView) row.findViewById(R.id.visit_row)).getText().toString()
				.contains(query("select details from visits where _vid=" + vid)));

		row.findViewById(R.id.visit_edit_button).performClick();
		Intent edit = shadowOf(history).getNextStartedActivity();
		// The row's edit button starts VisitEdit on that visit id.
		assertEquals(Long.parseLong(vid), edit.getLongExtra("_vid", 0));

		row.findViewById(R.id.prescription_button).performClick();
		// The prescription_button asks to delete the visit; after yes, no row with that id
		// remains.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", query("select count(*) from visits where _vid=" + vid));
	}

	@Test
	public void patientAddKeepsNameAcrossPauses() {
		ActivityController<PatientAdd> add = Robolectric.buildActivity(PatientAdd.class).setup();
		((TextView) add.get().findViewById(R.id.nameEdit)).setText("Ana");
		((TextView) add.get().findViewById(R.id.altNameEdit)).setText("Ann");
		// Each of the two pauses gives the screen a chance to save. The newest patient row stores
		// the name and the alternate name joined by " || ".
		add.pause().resume().pause();
		assertEquals("Ana || Ann", query("select name from patient order by _pid desc limit 1"));
	}

	@Test
	public void dateRangeReportDefaultsCountTodaysVisits() {
		MoreCollectionReportForm form = Robolectric.buildActivity(MoreCollectionReportForm.class).setup().get();
		// With the form's default dates, the report covers today, the day of both sample visits.
		form.findViewById(R.id.reportButton).performClick();
		MoreCollectionReportResults results = Robolectric
				.buildActivity(MoreCollectionReportResults.class, shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals("2", ((TextView) results.findViewById(R.id.reportTotalPatientsTextValue)).getText().toString());
		for (int id : new int[] { R.id.reportTotalPatientsTextValue, R.id.reportTotalFeeTextValue,
				R.id.reportTotalCollectionsTextValue }) {
			// Each total has a positive width, so it is laid out and not collapsed.
			assertTrue(results.findViewById(id).getWidth() > 0);
		}
	}

	@Test
	public void fileButtonAsksForAnyType() {
		FileAttacher attacher = Robolectric.buildActivity(FileAttacher.class,
				withPid(FileAttacher.class, 1).putExtra("_vid", 1L)).setup().get();
		attacher.findViewById(R.id.fileButton).performClick();
		Intent chooser = shadowOf(attacher).getNextStartedActivity();
		assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void exportWritesIdOfPatientWithoutVisits() throws Exception {
		ExportImport screen = Robolectric.buildActivity(ExportImport.class).setup().get();
		// With the visits removed, the export must still write the patient.
		new DatabaseHelper(screen).getWritableDatabase().execSQL("delete from visits");
		screen.findViewById(R.id.exportButton).performClick();
		File csv = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.appDirectory)
				+ File.separator + screen.getString(R.string.exportDirectory) + File.separator + "export.csv");
		// Line index 1 follows the header line and must start with patient id 1.
		assertTrue(Files.readAllLines(csv.toPath()).get(1).startsWith("1,"));
	}

	@Test
	public void statementPreviewWithoutVisitsShowsNothing() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Without visits, the preview shows no dialog, so the latest dialog is still null in this
		// test.
		new DatabaseHelper(settings).getWritableDatabase().execSQL("delete from visits");
		settings.findViewById(R.id.settingsStatementButton).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}

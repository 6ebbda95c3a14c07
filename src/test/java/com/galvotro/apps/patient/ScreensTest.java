/*
 * Drives user paths through the activities, starting from a home screen built fresh for each test;
 * that screen sets up the database with its sample patient. Small helpers do the steps. click
 * presses a view and returns the intent it started, and opens checks that intent's target class
 * before building the screen. shown checks the latest dialog's title, press presses one of its
 * buttons, and listed and patients read list items or the patient total. Each test chains these
 * helpers: a click's intent becomes the next screen and a dialog button leads to the next dialog.
 * The end state is then read from views, files or the database.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.galvotro.apps.R;

/**
 * The screens, listeners and the search provider that the code starts, each reached from
 * the app's start (the home screen, which also creates the database with its sample patient).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The sample patient of a fresh database is its first row. */
	private static final long SAMPLE = 1L;

	/**
	 * JUnit makes a new instance per test, so every test gets its own home screen.
	 */
	private final PatientManagement home = Robolectric.buildActivity(PatientManagement.class)
			.setup().get();

	/**
	 * Idling the main looper runs work the click posted; getNextStartedActivity then consumes and
	 * returns the started intent, or null when nothing started.
	 */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static <T extends Activity> T opens(Intent intent, Class<T> screen) {
		// Fails before building if the intent targets a different activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog shown(Activity screen, int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title is compared with the string resource, so dialogs appearing in the wrong order
		// fail here.
		assertEquals(screen.getString(title), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static void press(int button) {
		// Acts on whatever dialog was shown last, so callers must press buttons in the order the
		// dialogs appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> listed(AlertDialog dialog) {
		ListAdapter items = dialog.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are compared by the toString of the adapter entries, which are the names the
			// list shows.
			names.add(items.getItem(i).toString());
		}
		return names;
	}

	private static int patients(DataStore store) {
		Cursor total = store.fetchAll();
		// Reads the total column of the cursor that fetchAll returns.
		return total.getInt(total.getColumnIndexOrThrow("total"));
	}

	/** Home → the sample patient's PatientEdit (as search opens it) → reset_button → history. */
	private PatientHistory history() {
		// Opens PatientEdit the way search does; the test then takes the intent from home.
		Helpers.startPatientEdit(home, SAMPLE);
		PatientEdit edit = opens(shadowOf(home).getNextStartedActivity(), PatientEdit.class);
		// reset_button on PatientEdit leads to PatientHistory.
		return opens(click(edit, R.id.reset_button), PatientHistory.class);
	}

	@Test
	public void restoreBringsBackTheBackupWrittenByTheApp() throws Exception {
		// backup and restore build the path <data>/data/<pkg>/databases/pms: let it lead to the
		// database where this host keeps it
		File data = Files.createTempDirectory("data").toFile();
		// new File(parent, child) appends even an absolute child, so this yields <data>/<absolute
		// data path>/<pkg>/databases. The link placed there points to the directory that holds the
		// real pms database.
		File hostDir = new File(data, data.getAbsolutePath() + "/" + home.getPackageName() + "/databases");
		hostDir.getParentFile().mkdirs();
		Files.createSymbolicLink(hostDir.toPath(), home.getDatabasePath("pms").getParentFile().toPath());
		// Environment reads the data directory from this static field. The old value is put back
		// in finally, so later tests see the usual path.
		File before = ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_DATA");
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
		try {
			// the free edition's backup stops at the upgrade dialog: run its "yes" behind that check
			new BackupDatabaseListener(home, "/homeScreen", home.dbHelper, home.tracker, home.androidId)
					.onClick(null, AlertDialog.BUTTON_POSITIVE);
			// The backup reports success before anything changes.
			shown(home, R.string.backup_success_title);
			// After the backup, a second patient and a changed heading make the data differ from
			// what restore should bring back.
			home.dbHelper.insertPatient("Added", "", "", "", "", "", "", "", "", "");
			home.dbHelper.updateNote("HEADING", "Changed", "SETTINGS");
			Helpers.loadSettings(home, home.dbHelper);
			assertEquals(2, patients(home.dbHelper));

			Restore restore = opens(click(home, R.id.restoreButton), Restore.class);
			// Restore first asks for confirmation; only the positive button restores.
			click(restore, R.id.restoreButton);
			shown(restore, R.string.restoreConfirmTitle);
			press(AlertDialog.BUTTON_POSITIVE);
			shown(restore, R.string.restoreSuccessTitle);
			// A new store opened on the restored file counts one patient again, the sample one.
			assertEquals(1, patients(new PRDAP().open(restore)));
			// The heading setting also reverts to its default.
			assertEquals(restore.getString(R.string.defaultHeading), Helpers.getSetting("HEADING", restore, null));
		} finally {
			ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", before);
		}
	}

	@Test
	public void historyRowEditOpensVisitEditOnThatVisit() {
		PatientHistory history = history();
		ListView list = history.findViewById(R.id.historyList);
		// Builds row 0 through the adapter directly, so its button is reachable without a layout
		// pass.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.visit_edit_button).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(SAMPLE, intent.getLongExtra("_pid", 0));
		// The row's visit id must match the first entry of history.visits, and VisitEdit must show
		// that visit's details.
		assertEquals(history.visits[0].id, intent.getLongExtra("_vid", 0));
		VisitEdit edit = opens(intent, VisitEdit.class);
		assertEquals(history.visits[0].details, edit.detailsField.getText().toString());
	}

	@Test
	public void savedRecordOpensInWebViewHtmlWhenNoViewerResolves() throws Exception {
		// With activity checking on, starting an intent that no activity resolves fails, which
		// leads the app to its own viewer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// backButton on PatientHistory starts Save.
		Save save = opens(click(history(), R.id.backButton), Save.class);
		click(save, R.id.saveHtmlButton);
		shown(save, R.string.export_record_title);
		press(AlertDialog.BUTTON_POSITIVE);
		WebViewHTML viewer = opens(shadowOf(save).getNextStartedActivity(), WebViewHTML.class);
		String url = viewer.getIntent().getStringExtra("FILE_TO_VIEW");
		// The viewer loaded exactly the file URL it received.
		assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
		// The URL is a file URI, so it maps to a local file whose text must contain the sample
		// patient's name.
		String record = new String(Files.readAllBytes(new File(new java.net.URI(url)).toPath()), "UTF-8");
		assertTrue(record.contains(home.getString(R.string.samplePatientName)));
		viewer.findViewById(R.id.webViewButton).performClick();
		// webViewButton closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void billingMainOpensTheThreeReports() {
		BillingMain billing = opens(click(home, R.id.billingButton), BillingMain.class);
		// Billing stays open after each click, so the three buttons are tried in a row on one
		// screen.
		opens(click(billing, R.id.balanceButton), BalanceReport.class);
		opens(click(billing, R.id.collectionButton), CollectionReport.class);
		opens(click(billing, R.id.moreCollectionsButton), MoreCollectionReportForm.class);
	}

	@Test
	public void searchByTypedNameListsTheHitAndOpensIt() {
		String name = home.getString(R.string.samplePatientName);
		Intent query = new Intent(Intent.ACTION_SEARCH).setClass(home, SearchPatient.class)
				.putExtra(SearchManager.QUERY, name.substring(0, 4).toLowerCase());
		SearchPatient search = Robolectric.buildActivity(SearchPatient.class, query).setup().get();
		ListView list = search.findViewById(R.id.resultsList);
		// One hit: the sample patient.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		PatientEdit edit = opens(shadowOf(search).getNextStartedActivity(), PatientEdit.class);
		assertEquals(SAMPLE, edit.getIntent().getLongExtra("_pid", 0));
		assertEquals(name, edit.nameField.getText().toString());

		// Reuses the same intent with a new query on a fresh screen.
		query.putExtra(SearchManager.QUERY, "no such name");
		search = Robolectric.buildActivity(SearchPatient.class, query).setup().get();
		// With no hit, the count text carries the query inside noResultsFound.
		assertEquals(search.getString(R.string.noResultsFound, "no such name"),
				((TextView) search.findViewById(R.id.resultCountText)).getText().toString());
	}

	@Test
	public void patientAddTemplatesPickInsertAddEditDelete() {
		PatientAdd add = opens(click(home, R.id.addPatientButton), PatientAdd.class);
		EditText notes = add.findViewById(R.id.patientNotesEdit);
		String first = add.getString(R.string.patientNotesTemplate1Value);

		click(add, R.id.patientNotesTemplateButton);
		// Item 0 is the first template; the positive button inserts its value at the start of the
		// notes.
		shadowOf(shown(add, R.string.templatesTitle)).clickOnItem(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(notes.getText().toString().startsWith(first));

		click(add, R.id.patientNotesTemplateButton);
		// Neutral on the template list opens the options dialog, whose positive button opens the
		// add form.
		press(AlertDialog.BUTTON_NEUTRAL);
		shown(add, R.string.templateOptionsTitle);
		press(AlertDialog.BUTTON_POSITIVE);
		AlertDialog form = shown(add, R.string.addTemplateTitle);
		((EditText) form.findViewById(R.id.templateName)).setText("My note");
		((EditText) form.findViewById(R.id.templateValue)).setText("Paracetamol");
		press(AlertDialog.BUTTON_POSITIVE);

		click(add, R.id.patientNotesTemplateButton);
		AlertDialog list = shown(add, R.string.templatesTitle);
		// The new template's index is kept and reused below, so the list order must stay the same
		// between openings.
		int mine = listed(list).indexOf("My note");
		shadowOf(list).clickOnItem(mine);
		// With an item chosen, the first neutral press leads to the options dialog and the second
		// to the edit form.
		press(AlertDialog.BUTTON_NEUTRAL);
		press(AlertDialog.BUTTON_NEUTRAL);
		form = shown(add, R.string.editTemplateTitle);
		EditText value = form.findViewById(R.id.templateValue);
		assertEquals("Paracetamol", value.getText().toString());
		value.setText("Rest");
		press(AlertDialog.BUTTON_POSITIVE);

		click(add, R.id.patientNotesTemplateButton);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mine);
		press(AlertDialog.BUTTON_NEUTRAL);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Rest", ((EditText) shown(add, R.string.editTemplateTitle)
				.findViewById(R.id.templateValue)).getText().toString());
		// Neutral on the edit form deletes the template, as the final listing confirms.
		press(AlertDialog.BUTTON_NEUTRAL);

		click(add, R.id.patientNotesTemplateButton);
		assertFalse(listed(shown(add, R.string.templatesTitle)).contains("My note"));
	}

	@Test
	public void settingsTemplateButtonManagesTheChosenKind() {
		Settings settings = opens(click(home, R.id.settingsButton), Settings.class);
		click(settings, R.id.templateButton);
		// Item 1 of the kind dialog is the clinical notes kind, as its first default name shows;
		// idling lets the list dialog appear.
		shadowOf(shown(settings, R.string.templateTitle)).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog list = shown(settings, R.string.templatesTitle);
		assertTrue(listed(list).contains(settings.getString(R.string.clinicalNotesTemplate1Name)));
		// Settings has no field to insert into, so the list hides its positive button.
		assertEquals(View.GONE, list.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		press(AlertDialog.BUTTON_NEUTRAL);
		press(AlertDialog.BUTTON_POSITIVE);
		AlertDialog form = shown(settings, R.string.addTemplateTitle);
		((EditText) form.findViewById(R.id.templateName)).setText("My clinical note");
		((EditText) form.findViewById(R.id.templateValue)).setText("Syrup");
		press(AlertDialog.BUTTON_POSITIVE);

		click(settings, R.id.templateButton);
		// Choosing the same kind again lists the new template.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listed(shown(settings, R.string.templatesTitle)).contains("My clinical note"));
	}
}

/*
 * Runs the patient jobs against the real database: adding and editing patients, photos, contact
 * intents and attachments. db opens a DataStore on each call so values the screens wrote can be
 * read back, and column reads a named column from a cursor already on its row. withText searches
 * the view tree for a view by its label resource, which lets tests press buttons that have no id
 * in the test's reach. pick answers the most recent start-for-result with a file URI, as a picker
 * would. photoTakenForAnotherPatient leaves a thumbnail path in shared preferences so tests can
 * show that a new patient does not take it up.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotro.apps.R;
import com.galvotro.apps.res.IdRes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs 2, 3, 4, 8 and 10: add a patient, patient photo, contact buttons, edit patient / add
 * visit, attachments. A fresh database holds patient 1 with visits 1 and 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens a new store each time. ReportJobsTest and MiscJobsTest use it too, so they share this
	 * test's starting data.
	 */
	static DataStore db() {
		return new PRDAP().open(RuntimeEnvironment.getApplication());
	}

	static String column(Cursor c, String name) {
		// getColumnIndexOrThrow fails on an unknown column name instead of returning -1. The
		// cursor must already be on a row.
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	/** The first view under root whose text is the given string resource. */
	static View withText(View root, int textId) {
		// contentEquals compares text of any CharSequence type, so a styled text whose characters
		// equal the resource string still matches.
		if (root instanceof TextView && root.getResources().getString(textId)
				.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// Search is depth-first with children in index order, so when two views share a label, the
		// first reached wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), textId);
				if (found != null) {
					return found;
				}
			}
		}
		// When nothing matches, the result is null and a caller's performClick throws a
		// NullPointerException.
		return null;
	}

	private PatientEdit editPatient1() {
		return Robolectric.buildActivity(PatientEdit.class,
				new Intent(app, PatientEdit.class).putExtra("_pid", 1L)).setup().get();
	}

	/** The thumbnail path that a photo taken on another patient's screen leaves in preferences. */
	private void photoTakenForAnotherPatient() {
		// Mode 0 is private mode, and commit writes at once, so the value is in place before the
		// screen under test starts.
		app.getSharedPreferences("MainPhotoSharedPref", 0).edit()
				.putString("MainCameraFilePathSmall", "/sdcard/other.jpg").commit();
	}

	private static void pick(Activity screen, File picked) {
		// Pops the pending request so that the result is paired with the intent the screen
		// actually sent.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	@Test
	public void addPatientShowsBalanceSavesPatientAndVisitAndOpensAttacher() {
		photoTakenForAnotherPatient();
		PatientAdd add = Robolectric.buildActivity(PatientAdd.class,
				new Intent(app, PatientAdd.class)).setup().get();
		((EditText) add.findViewById(IdRes.nameEdit)).setText("Ann Lee");
		((EditText) add.findViewById(IdRes.phoneEdit)).setText("555-0199");
		// The balance is fees minus payment, 100 - 30 = 70. It is shown as "70.0" but stored on
		// the visit as "70".
		add.feesField.setText("100");
		add.paymentField.setText("30");
		assertEquals("70.0", add.currentBalanceView.getText().toString());

		// Saving starts FileAttacher with the new patient's "_pid" and the new visit's "_vid",
		// which the checks below read back.
		add.findViewById(IdRes.saveButton).performClick();

		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(FileAttacher.class.getName(), next.getComponent().getClassName());
		long pid = next.getLongExtra("_pid", 0);
		Cursor patient = db().fetchPatient(pid);
		assertEquals("Ann Lee", column(patient, "name"));
		assertEquals("555-0199", column(patient, "phone"));
		// An empty imageuri shows that the thumbnail path planted for another patient was not
		// attached to this one.
		assertEquals("", column(patient, "imageuri"));
		Cursor visit = db().fetchVisit(next.getLongExtra("_vid", 0));
		assertEquals(pid, visit.getLong(visit.getColumnIndexOrThrow("_pid")));
		assertEquals("70", column(visit, "cbal"));

		((EditText) add.findViewById(IdRes.addressEdit)).setText("Unit 4 #B, 7 Elm Close & Mill Rd");
		// The address is set after saving, with spaces, a comma, '#' and '&'. The map intent must
		// pass it through Uri.encode so it stays inside the geo query.
		withText(add.getWindow().getDecorView(), R.string.ui_map).performClick();
		assertEquals("geo:0,0?q=" + Uri.encode("Unit 4 #B, 7 Elm Close & Mill Rd"),
				shadowOf(add).getNextStartedActivity().getDataString());
	}

	/** Native graphics (same native runtime as the default SQLite) so that the image view can decode the thumbnail. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPhotoWritesThumbnailAndStoresItsUri() throws Exception {
		// The external storage state is set to mounted so the screen will write the image files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PatientEdit edit = editPatient1();
		edit.findViewById(R.id.update_button).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
		// Request code 1 is the one the update button uses for the gallery pick.
		assertEquals(1, picker.requestCode);

		File picked = new File(RuntimeEnvironment.getTempDirectory().create("gallery").toFile(), "p.png");
		// A real 120 by 90 PNG, so that decoding and making the thumbnail can succeed.
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", picked);
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));

		String imageUri = column(db().fetchPatient(1L), "imageuri");
		File thumbnail = new File(Uri.parse(imageUri).getPath());
		// The stored URI must sit in the thumbnails folder and be non-empty. A same-named full
		// copy in the images folder must match the picked file's length.
		assertTrue(imageUri, thumbnail.getParentFile().getName().equals(app.getString(R.string.thumbnails_folder)));
		assertTrue(thumbnail.length() > 0);
		assertEquals(picked.length(), new File(thumbnail.getPath().replace(
				app.getString(R.string.thumbnails_folder), app.getString(R.string.images_folder))).length());
	}

	/** A text file picked as the photo: both screens show an error, and patient 1 keeps no photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void undecodablePickedImageShowsErrorAndStoresNoPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picked = new File(RuntimeEnvironment.getTempDirectory().create("gallery").toFile(), "p.jpg");
		try (FileWriter w = new FileWriter(picked)) {
			w.write("not an image");
		}
		PatientEdit edit = editPatient1();
		edit.findViewById(R.id.update_button).performClick();
		pick(edit, picked);
		// The edit screen and the add screen use two different title resources,
		// image_add_error_title and imageAddErrorTitle.
		assertEquals(app.getString(R.string.image_add_error_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("", column(db().fetchPatient(1L), "imageuri"));

		// Built with no intent, and the name is entered before the image button is pressed.
		PatientAdd add = Robolectric.buildActivity(PatientAdd.class).setup().get();
		((EditText) add.findViewById(IdRes.nameEdit)).setText("Ann Lee");
		add.findViewById(IdRes.imageButton).performClick();
		pick(add, picked);
		assertEquals(app.getString(R.string.imageAddErrorTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Started with no extras, or with a patient id not yet known, both screens insert the new patient and its visit. */
	@Test
	public void newPatientWithoutIdIsInsertedWithoutAnotherPatientsPhoto() {
		photoTakenForAnotherPatient();
		ActivityController<PatientEdit> plain = Robolectric.buildActivity(PatientEdit.class).setup();
		plain.get().nameField.setText("Ann");
		// Pausing saves the screen. Ids follow insertion order after the starting patient 1,
		// giving 2, then 3, then 4.
		plain.pause();
		assertEquals("", column(db().fetchPatient(2L), "imageuri"));

		ActivityController<PatientEdit> edit = Robolectric.buildActivity(PatientEdit.class,
				new Intent(app, PatientEdit.class).putExtra("_pid", (Long) null)).setup();
		edit.get().nameField.setText("Bea");
		edit.pause();
		assertEquals("Bea", column(db().fetchPatient(3L), "name"));

		ActivityController<PatientAdd> add = Robolectric.buildActivity(PatientAdd.class,
				new Intent(app, PatientAdd.class).putExtra("_pid", (Long) null)).setup();
		((EditText) add.get().findViewById(IdRes.nameEdit)).setText("Cy");
		add.pause();
		assertEquals("Cy", column(db().fetchPatient(4L), "name"));
		// Counts the visit rows for patient 4 directly, so the new patient must have exactly one
		// visit.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "visits", "_pid=4"));
	}

	@Test
	public void contactButtonsStartCallSmsEmailAndMap() {
		PatientEdit edit = editPatient1();
		// The search is limited to the edit_patield layout, so labels elsewhere on the screen
		// cannot match.
		View root = edit.findViewById(R.id.edit_patield);

		withText(root, R.string.ui_call).performClick();
		Intent call = shadowOf(edit).getNextStartedActivity();
		// Call uses ACTION_CALL with the starting patient's phone.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100", call.getDataString());

		withText(root, R.string.ui_sms).performClick();
		assertEquals("smsto:555-0100", shadowOf(edit).getNextStartedActivity().getDataString());

		withText(root, R.string.ui_send_email).performClick();
		// Email goes through a chooser, so the send intent is read from its EXTRA_INTENT.
		Intent email = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("john.sample@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		withText(root, R.string.ui_map).performClick();
		Intent map = shadowOf(edit).getNextStartedActivity();
		assertEquals("geo:0,0?q=" + Uri.encode("1 Main Street, Springfield"), map.getDataString());
	}

	@Test
	public void editPatientUpdatesPatientAddsVisitAndOpensAttacher() {
		PatientEdit edit = editPatient1();
		edit.phoneField.setText("555-0177");
		edit.feesField.setText("25");
		edit.findViewById(R.id.confirm_button).performClick();

		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(FileAttacher.class.getName(), next.getComponent().getClassName());
		assertEquals(1L, next.getLongExtra("_pid", 0));
		assertEquals("555-0177", column(db().fetchPatient(1L), "phone"));
		Cursor visits = db().fetchAllVisits();
		// The row's total column counts all visits: 2 from the start plus 1 added here gives 3.
		assertEquals(3, visits.getLong(visits.getColumnIndexOrThrow("total")));
		// the last balance (20.0) carries over: 20 + 25 - 0
		assertEquals("45", column(db().fetchVisit(next.getLongExtra("_vid", 0)), "cbal"));
	}

	@Test
	public void pickedFileIsCopiedStoredShownAndDeleted() throws Exception {
		// Opened for patient 1 and visit 1, which sets the patient and visit folders in the copy
		// path below.
		FileAttacher attacher = Robolectric.buildActivity(FileAttacher.class,
				new Intent(app, FileAttacher.class).putExtra("_pid", 1L).putExtra("_vid", 1L)).setup().get();
		attacher.findViewById(R.id.fileButton).performClick();
		// The name has a space and a '#' to check that the copy keeps it unchanged.
		File picked = new File(RuntimeEnvironment.getTempDirectory().create("picked").toFile(), "lab #2.txt");
		try (FileWriter w = new FileWriter(picked)) {
			w.write("lab result");
		}
		pick(attacher, picked);

		File copy = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_dir)
				+ "/" + app.getString(R.string.reports_dir) + "/" + app.getString(R.string.patient_dir_prefix)
				+ "1/" + app.getString(R.string.visit_dir_prefix) + "1/" + app.getString(R.string.attachments_dir)
				+ "/" + app.getString(R.string.misc_dir) + "/lab #2.txt");
		assertEquals(picked.length(), copy.length());
		Cursor stored = db().fetchAttachmentsForVisit(1L);
		assertTrue(stored.moveToFirst());
		// The stored docuri is the absolute path of the copy, not of the picked file.
		assertEquals(copy.getAbsolutePath(), column(stored, "docuri"));
		GridView grid = attacher.findViewById(R.id.attachmentGrid);
		assertEquals(1, grid.getAdapter().getCount());
		// a cell recycled from an image shows the file by name
		assertTrue(grid.getAdapter().getView(0, new ImageView(attacher), grid) instanceof TextView);

		// Built by hand for position 0 because no long press happens. The anonymous RoboMenuItem
		// returns it as its menu info.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(grid, 0, 0);
		// Without this mapping the shadowed MimeTypeMap would not know the type of a .txt file.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		// Share runs before delete, because delete removes the database row and grid entry that
		// share reads.
		for (int item : new int[] { R.id.shareAttachmentItem, R.id.deleteAttachmentItem }) {
			attacher.onContextItemSelected(new RoboMenuItem(item) {
				@Override
				public ContextMenu.ContextMenuInfo getMenuInfo() {
					return info;
				}
			});
		}
		// shared with the file's own type
		Intent share = shadowOf(attacher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(copy.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// After the delete, both the database and a new lookup of the grid's adapter are empty.
		assertEquals(0, db().fetchAttachmentsForVisit(1L).getCount());
		assertEquals(0, ((GridView) attacher.findViewById(R.id.attachmentGrid)).getAdapter().getCount());
	}
}

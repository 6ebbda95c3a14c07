/*
 * Covers the smaller jobs across several screens: help and info texts, rate and share, the survey
 * screen, the upgrade gate on patient and visit counts, emailed error reports, and the audio
 * screen's stop after a pause. start builds any activity from the given intent aimed at that
 * class. clickPositive presses the latest dialog's positive button and drains the main looper, and
 * chosen unwraps the intent held inside a chooser. Data comes from PatientJobsTest.db, so the
 * tests depend on the database's starting patient 1 and its visits.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvotro.apps.R;
import com.galvotro.apps.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 20-24 and 26: help and info, rate and share, survey, upgrade dialog, error report, home
 * notices.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass changes and returns the caller's intent, so extras already put on it, such as
		// "_pid", are kept.
		return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
	}

	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog's click handler posted, for example starting the next
		// activity or showing the next dialog.
		ShadowLooper.idleMainLooper();
	}

	private static Intent chosen(Activity activity) {
		// Returns the inner intent of a chooser. If nothing was started, this throws a
		// NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void helpButtonAndInfoMenuShowTheirTexts() {
		// An empty intent opens the add screen with no patient.
		PatientAdd add = start(PatientAdd.class, new Intent());
		add.findViewById(IdRes.helpButton).performClick();
		assertEquals(app.getString(R.string.patientAddHelpMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(add).clickMenuItem(R.id.menu_info);
		// Only the first line of the info message is checked, so the rest of the text can change.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Patient Records\n"));
	}

	@Test
	public void historyRateOpensStorePageAndTweetSharesStoreLink() {
		PatientHistory history = start(PatientHistory.class, new Intent().putExtra("_pid", 1L));
		history.findViewById(IdRes.rateButton).performClick();
		// On the history screen, rate first asks through a dialog. Only its positive button leads
		// to a view of the package page.
		clickPositive();
		Intent rate = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Helpers.getPackageKey(app), rate.getDataString());

		PatientManagement home = start(PatientManagement.class, new Intent());
		home.findViewById(R.id.moreButton).performClick();
		// Item 1 of the home menu opens a dialog whose positive button shares the text from
		// Helpers.getPackageTag through a chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickPositive();
		Intent share = chosen(home);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Helpers.getPackageTag(app), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void surveyButtonsSendCommentsOpenSurveyAndClose() {
		Survey survey = start(Survey.class, new Intent());
		// Each survey button is checked in turn: send comments goes through a chooser, the survey
		// button opens surveyUrl, and ok finishes the screen.
		survey.findViewById(IdRes.sendCommentsButton).performClick();
		assertEquals(Intent.ACTION_SEND, chosen(survey).getAction());
		survey.findViewById(IdRes.surveyButton).performClick();
		assertEquals(app.getString(R.string.surveyUrl), shadowOf(survey).getNextStartedActivity().getDataString());
		survey.findViewById(IdRes.okButton).performClick();
		assertTrue(survey.isFinishing());
	}

	@Test
	public void secondPatientBringsUpgradeDialogWhoseBuyOpensStore() {
		// One patient added to the starting data is enough for PatientAdd to show the upgrade
		// dialog as soon as it opens. The dialog is not cancelable, so back cannot get past it.
		PatientJobsTest.db().insertPatient("Ann Lee", "", "", "", "", "", "", "", "", "");
		PatientAdd add = start(PatientAdd.class, new Intent());
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.upgrade_title), shadowOf(upgrade).getTitle().toString());
		assertFalse(shadowOf(upgrade).isCancelable());

		clickPositive();
		// Buy opens marketUrlPrefix joined with upgradePackageName, then finishes the gated
		// screen.
		assertEquals(app.getString(R.string.marketUrlPrefix) + app.getString(R.string.upgradePackageName),
				shadowOf(add).getNextStartedActivity().getDataString());
		assertTrue(add.isFinishing());
	}

	/** The upgrade's "Later" leads to "Email us", which opens the mail chooser and closes the gated screen too. */
	@Test
	public void upgradeEmailUsClosesGatedPatientAdd() {
		PatientJobsTest.db().insertPatient("Ann Lee", "", "", "", "", "", "", "", "", "");
		PatientAdd add = start(PatientAdd.class, new Intent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The title check shows that the negative button replaced the upgrade dialog with the
		// contact dialog.
		assertEquals(app.getString(R.string.contactUsTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickPositive();
		assertEquals(Intent.ACTION_SEND, chosen(add).getAction());
		assertTrue(add.isFinishing());
	}

	/** The visit limit: from the fourth visit on, editing a patient (which adds a visit) is gated too. */
	@Test
	public void fourthVisitBringsUpgradeDialogOnPatientEdit() {
		start(PatientEdit.class, new Intent().putExtra("_pid", 1L));
		// The first open must create no dialog at all. The two inserted visits then tip the count,
		// so opening the same patient again shows the upgrade dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		PatientJobsTest.db().insertVisit(1L, "", "", "0", "0", "0", "0", 0, 0, 0, 0, 0, "");
		PatientJobsTest.db().insertVisit(1L, "", "", "0", "0", "0", "0", 0, 0, 0, 0, 0, "");
		start(PatientEdit.class, new Intent().putExtra("_pid", 1L));
		assertEquals(app.getString(R.string.upgrade_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void errorDialogEmailsReportWithItsCode() {
		PatientEdit edit = start(PatientEdit.class, new Intent().putExtra("_pid", 1L));
		edit.findViewById(R.id.update_button).performClick();
		Intent picker = shadowOf(edit).getNextStartedActivity();
		// The picker answers RESULT_OK with an intent that has no data. That gives the image error
		// dialog, whose report must carry the code in both the subject and the text.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent());

		clickPositive();
		Intent report = chosen(edit);
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" : PA3045 - Image Error"));
		assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("PA3045"));
	}

	/** Pressing stop after leaving the screen, which released the recorder and the player, keeps the screen up. */
	@Test
	public void audioStopAfterLeavingTheScreen() {
		ActivityController<AudioRecorder> screen = Robolectric.buildActivity(AudioRecorder.class).setup();
		// Registers the recorder's output path with the player shadow, so playback can prepare
		// without a real audio file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioRecorder.outputPath), new ShadowMediaPlayer.MediaInfo());
		// The two buttons are found by position, record first and play second, as children of the
		// content view's first child.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(0).performClick();
		buttons.getChildAt(1).performClick();
		// The pause and resume pair happens while both are running. The clicks that follow must
		// bring both labels back to their start texts.
		screen.pause().resume();
		buttons.getChildAt(0).performClick();
		buttons.getChildAt(1).performClick();
		assertEquals("Start recording", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("Start playing", ((Button) buttons.getChildAt(1)).getText().toString());
	}
}

/*
 * Drives the home activity through its real controls under Robolectric and checks, for each
 * control, which screen starts or which dialog shows. Each test gets its own home activity, since
 * JUnit builds a new test instance per method. The click helper presses a control, drains the main
 * looper so posted work runs, and then takes the next started intent, so a null return means the
 * control stayed on home. The opens helper checks the intent's target class and then builds that
 * screen from the same intent to show it starts. Dialog checks read the most recent alert dialog
 * through shownTitle. SearchDialogShadow replaces the search manager in one test and records who
 * asked for search.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSearchManager;

import com.galvotro.apps.R;

/**
 * Every job that starts from the home screen, through its real controls, in the free
 * edition with the unpaid billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The platform's search dialog: records which activity asked for it. */
	@Implements(SearchManager.class)
	public static class SearchDialogShadow extends ShadowSearchManager {
		/**
		 * Static so the test can read what the shadow instance saw. The test resets it to null
		 * before each click, so a value left by the previous control cannot make the assertion
		 * pass.
		 */
		static ComponentName requestedBy;

		/**
		 * Handles the search call in place of the platform and keeps only the launcher argument.
		 * The query, selection flag, data bundle and global flag are ignored.
		 */
		@Implementation
		protected void startSearch(String query, boolean select, ComponentName launcher,
				Bundle data, boolean global) {
			requestedBy = launcher;
		}
	}

	/**
	 * setup runs create, start and resume, so anything home shows at startup, such as the licence
	 * dialog, already exists when a test begins.
	 */
	private final PatientManagement home = Robolectric.buildActivity(PatientManagement.class)
			.setup().get();

	/** Clicks a home control and returns the screen it started (null if none). */
	private Intent click(int id) {
		home.findViewById(id).performClick();
		// Runs the messages posted to the main thread, so a control that starts a screen or dialog
		// through a handler has done so before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each click sees only what it
		// started itself.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Asserts the started screen and that it opens. */
	private static Activity opens(Intent intent, Class<? extends Activity> screen) {
		// A null intent fails here with a NullPointerException. A wrong target fails on the class
		// name before any screen is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private String shownTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is kept even after it is dismissed, so the isShowing check stops the
		// test from reading a title that is no longer on screen.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void startShowsEulaAndStaysUnpaid() {
		assertEquals(home.getString(R.string.eula_title), shownTitle());
		// Home starts unsubscribed, with an empty SKU and the wait view hidden, so the later
		// purchase test begins from this state.
		assertFalse(home.isSubscribed);
		assertEquals("", home.subscribedSku);
		assertEquals(View.GONE, home.findViewById(R.id.waitView).getVisibility());
	}

	@Test
	public void addPatientOpensPatientAdd() {
		opens(click(R.id.addPatientButton), PatientAdd.class);
	}

	@Test
	public void addPatientStopsAtSubscriptionLimitAndPurchaseFails() {
		// i runs from 1 to 99, adding 99 patients to those the database starts with. This is
		// enough for the add control to refuse and start nothing.
		for (int i = 1; i < 100; i++) {
			home.dbHelper.insertPatient("P" + i, "", "", "", "", "", "", "", "", "");
		}
		assertNull(click(R.id.addPatientButton));
		assertEquals(home.getString(R.string.subscribe_title), shownTitle());
		// The positive button of the subscribe dialog starts the purchase. After idling, a failed
		// purchase replaces that dialog with the error dialog, leaves the subscription off and
		// hides the wait view again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.errorTitle), shownTitle());
		assertFalse(home.isSubscribed);
		assertEquals(View.GONE, home.findViewById(R.id.waitView).getVisibility());
	}

	@Test
	@Config(shadows = SearchDialogShadow.class)
	public void searchControlsAskForTheSearchDialog() {
		// Three different controls must all make the same search request, each naming the home
		// activity as the launcher.
		for (int id : new int[] { R.id.homeSearchButton, R.id.findPatientButton, R.id.searchNameButton }) {
			SearchDialogShadow.requestedBy = null;
			click(id);
			assertEquals(home.getComponentName(), SearchDialogShadow.requestedBy);
		}
	}

	@Test
	public void advancedSearchFindsByCriteriaAndOpensTheHit() {
		// opens returns a plain Activity, so a cast is needed to reach AdvSearch's fields.
		AdvSearch adv = (AdvSearch) opens(click(R.id.advSearchButton), AdvSearch.class);
		((EditText) adv.findViewById(R.id.nameEdit)).setText("john");
		((RadioGroup) adv.findViewById(R.id.sexRadioGroup)).check(R.id.maleRadio);
		// The control with the id cancelButton starts the results screen with the entered
		// criteria.
		adv.findViewById(R.id.cancelButton).performClick();
		SearchPatient results = (SearchPatient) opens(shadowOf(adv).getNextStartedActivity(), SearchPatient.class);
		ListView list = results.findViewById(R.id.resultsList);
		// The name plus male criteria match exactly one patient, and clicking row 0 sends that
		// patient's id as the "_pid" extra, which is 1 here.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(1L, shadowOf(results).getNextStartedActivity().getLongExtra("_pid", 0));

		((RadioGroup) adv.findViewById(R.id.sexRadioGroup)).check(R.id.femaleRadio);
		adv.findViewById(R.id.cancelButton).performClick();
		results = (SearchPatient) opens(shadowOf(adv).getNextStartedActivity(), SearchPatient.class);
		assertEquals(0, ((ListView) results.findViewById(R.id.resultsList)).getAdapter().getCount());
	}

	@Test
	public void appointmentsOpenApptMain() {
		opens(click(R.id.apptButton), ApptMain.class);
	}

	@Test
	public void billingReportsOpenBillingMain() {
		opens(click(R.id.billingButton), BillingMain.class);
	}

	@Test
	public void backupStopsAtUpgradeDialogInFreeEdition() {
		// This is where a backup would land. It is checked at the end to show that neither path
		// wrote a file.
		File backup = new File(Environment.getExternalStorageDirectory(),
				home.getString(R.string.app_dir) + "/" + home.getString(R.string.backup_dir) + "/ardb17");
		assertNull(click(R.id.backupNowButton));
		assertEquals(home.getString(R.string.upgrade_title), shownTitle());
		// Dismissed so that the next shownTitle call can only pass on the dialog raised by the
		// Backup screen's own button.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Activity screen = opens(click(R.id.backupButton), Backup.class);
		screen.findViewById(R.id.backupButton).performClick();
		assertEquals(home.getString(R.string.upgrade_title), shownTitle());
		assertFalse(backup.exists());
	}

	@Test
	public void restoreOpensRestoreAndConfirmsInPlace() {
		opens(click(R.id.restoreButton), Restore.class);
		// Restore opens its screen, while restore-now stays on home and asks for confirmation.
		assertNull(click(R.id.restoreNowButton));
		assertEquals(home.getString(R.string.restoreConfirmTitle), shownTitle());
	}

	@Test
	public void exportImportOpensExportImport() {
		opens(click(R.id.exportButton), ExportImport.class);
	}

	@Test
	public void settingsAndClinicDetailsOpenSettings() {
		opens(click(R.id.settingsButton), Settings.class);
		// Two different controls lead to the same Settings screen.
		opens(click(R.id.clinicDetailsButton), Settings.class);
	}

	@Test
	public void helpShowsHelpDialog() {
		assertNull(click(R.id.helpButton));
		assertEquals(home.getString(R.string.ui_help), shownTitle());
	}

	@Test
	public void menuItemsOpenTheirScreensAndDialogs() {
		int[] titles = { R.string.tweetUsTitle, R.string.facebook_title, R.string.google_plus_title,
				R.string.info_title };
		// Item 0 starts Survey. Items 1 to 4 show dialogs whose titles are titles[item - 1]; for
		// example, item 2 is checked against titles[1].
		for (int item = 0; item < 5; item++) {
			// The menu is reopened on every pass, because choosing an item closes the dialog.
			click(R.id.moreButton);
			assertEquals(home.getString(R.string.homeMenuTitle), shownTitle());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(home).getNextStartedActivity();
			if (item == 0) {
				opens(started, Survey.class);
			} else {
				assertNull(started);
				assertEquals(home.getString(titles[item - 1]), shownTitle());
			}
		}
	}

	@Test
	public void rateShareResetAndNotice() {
		// Rate and the update notice both open the data string from Helpers.getPackageKey.
		assertEquals(Helpers.getPackageKey(home), click(R.id.rateButton).getDataString());
		Intent share = click(R.id.shareButton);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share wraps a plain-text send inside a chooser, read back through EXTRA_INTENT.
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(Helpers.getPackageKey(home), click(R.id.noticeUpdateButton).getDataString());
		click(R.id.homeResetButton);
		assertEquals(home.getString(R.string.resetAllTitle), shownTitle());
		// Closing the notice hides the whole notice layout.
		click(R.id.noticeCloseButton);
		assertEquals(View.GONE, home.findViewById(R.id.noticeLayout).getVisibility());
	}
}

/*
 * Opens each activity under Robolectric with the extras it reads, then checks the live screen
 * against a freshly inflated copy of its layout: every view that has an id must be found there, of
 * the same class. It also counts the screen's options menu items. The helper open drives this
 * check: with builds the intents, checkViews walks the layout, and the fixed item arrays give the
 * exact menu expected. Two further tests check that MenuIds matches R.menu and that each of six
 * theme choices in Settings yields a distinct primary color.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.galvotro.apps.R;
import com.galvotro.apps.res.MenuIds;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each screen of the manifest opens, with the extras its callers pass, on its own layout (every view
 * of that layout is found, of the same class) without a failed cast, and its options menu holds the
 * items Helpers.handleOptionsItem / handleMenuItem read.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Menu of most screens: exactly these four items, since open compares the menu size as well as
	 * each id.
	 */
	private static final int[] OPTIONS = { R.id.menu_home, R.id.menu_search, R.id.menu_patients, R.id.menu_info };
	/**
	 * Editing screens add save and delete, six items in all.
	 */
	private static final int[] EDIT_OPTIONS = { R.id.menu_home, R.id.menu_search, R.id.menu_patients,
			R.id.menu_info, R.id.menu_save, R.id.menu_delete };

	/**
	 * Chooses the putExtra overload from the runtime type, so a reader sees a long, int or string
	 * extra; e.g. with("_pid", 1L) stores a long that getLongExtra("_pid", 0) returns as 1. Any
	 * other type reaches the String cast and throws ClassCastException.
	 */
	private static Intent with(String key, Object value) {
		Intent i = new Intent();
		if (value instanceof Long) {
			i.putExtra(key, (Long) value);
		} else if (value instanceof Integer) {
			i.putExtra(key, (Integer) value);
		} else {
			i.putExtra(key, (String) value);
		}
		return i;
	}

	/**
	 * Walks the inflated tree depth first; a view without an id is not looked up, but its children
	 * still are. A missing view fails with its resource name, and a match of another class also
	 * fails.
	 */
	private static void checkViews(Activity screen, View expected) {
		if (expected.getId() != View.NO_ID) {
			View found = screen.findViewById(expected.getId());
			assertNotNull(screen.getResources().getResourceName(expected.getId()), found);
			assertEquals(expected.getClass(), found.getClass());
		}
		if (expected instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) expected).getChildCount(); i++) {
				checkViews(screen, ((ViewGroup) expected).getChildAt(i));
			}
		}
	}

	/**
	 * setClass fills the component on the passed intent in place, so the test's shared intents can
	 * serve several screens, each call retargeting them. A null menuItems skips the menu check.
	 */
	private static void open(Class<? extends Activity> type, Intent intent, int layout, int[] menuItems) {
		Activity screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
				.setup().get();
		checkViews(screen, screen.getLayoutInflater().inflate(layout, null));
		if (menuItems != null) {
			// A fresh RoboMenu is filled directly through onCreateOptionsMenu, apart from the
			// activity's own menu pass.
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			assertEquals(type + " menu", menuItems.length, menu.size());
			for (int item : menuItems) {
				assertNotNull(type + " menu", menu.findItem(item));
			}
		}
	}

	@Test
	public void everyScreenOpensOnItsLayoutWithItsMenu() {
		Intent plain = new Intent();
		Intent patient = with("_pid", 1L);
		// Carries both the patient id and a visit id, for screens that work on one visit.
		Intent visit = with("_pid", 1L).putExtra("_vid", 2L);
		open(PatientManagement.class, plain, R.layout.patient_management, OPTIONS);
		open(PatientAdd.class, plain, R.layout.patient_add, OPTIONS);
		open(PatientEdit.class, patient, R.layout.patient_edit, EDIT_OPTIONS);
		open(VisitEdit.class, visit, R.layout.patient_edit, EDIT_OPTIONS);
		open(PatientHistory.class, patient, R.layout.patient_history, EDIT_OPTIONS);
		open(FileAttacher.class, visit, R.layout.file_attacher, EDIT_OPTIONS);
		open(Save.class, patient, R.layout.save, OPTIONS);
		// The viewer gets a file URL, and its menu is not checked.
		open(WebViewHTML.class, with("FILE_TO_VIEW", "file:///sdcard/record.html"), R.layout.web_view_html, null);
		open(Settings.class, plain, R.layout.settings, OPTIONS);
		// The search screen gets its query together with ACTION_SEARCH.
		open(SearchPatient.class, with(SearchManager.QUERY, "John").setAction(Intent.ACTION_SEARCH),
				R.layout.search_patient, OPTIONS);
		open(AdvSearch.class, plain, R.layout.advsearchscreen, OPTIONS);
		open(ApptMain.class, plain, R.layout.apptmainscreen, OPTIONS);
		open(ApptReport.class, with("INC_APPT", ReportConstants.SEVEN), R.layout.appt_report, OPTIONS);
		open(BalanceReport.class, plain, R.layout.balance_report, OPTIONS);
		open(BillingMain.class, plain, R.layout.billing_main, OPTIONS);
		open(CollectionReport.class, plain, R.layout.collection_report, OPTIONS);
		open(MoreCollectionReportForm.class, plain, R.layout.more_collection_report_form, OPTIONS);
		open(MoreCollectionReportResults.class, with("fromDate", "2026-01-01").putExtra("toDate", "2026-12-31"),
				R.layout.more_collection_report_results, OPTIONS);
		open(ExportImport.class, plain, R.layout.export_import, OPTIONS);
		open(Backup.class, plain, R.layout.backup, OPTIONS);
		open(Restore.class, plain, R.layout.restore, OPTIONS);
		open(Survey.class, plain, R.layout.survey, OPTIONS);
	}

	@Test
	public void menuIdsNameTheSameMenus() {
		// Each MenuIds constant must hold the same value as the generated R.menu id.
		assertEquals(R.menu.visitMenuId, MenuIds.visitMenuId);
		assertEquals(R.menu.attachmentMenuId, MenuIds.attachmentMenuId);
		assertEquals(R.menu.navigationMenuId, MenuIds.navigationMenuId);
		assertEquals(R.menu.patientMenuId, MenuIds.patientMenuId);
	}

	/** Each theme picked in Settings applies to the next screen, six distinct ones. */
	@Test
	public void settingsColorThemesSelectSixThemes() {
		Set<Integer> primaries = new HashSet<Integer>();
		// Round i picks the i-th entry of the theme dialog, indices 0 to 5.
		for (int i = 0; i < 6; i++) {
			ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
			settings.get().findViewById(R.id.colorThemeButton).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
			// Settings runs its full closing lifecycle before another screen reads the theme.
			settings.pause().stop().destroy();
			Activity next = Robolectric.buildActivity(BillingMain.class).setup().get();
			TypedArray a = next.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorPrimary });
			// getColor returns 0 when colorPrimary is unset, so two unset themes would count once
			// and fail the size check.
			primaries.add(a.getColor(0, 0));
			a.recycle();
		}
		// Six distinct colors mean no two choices applied the same primary color.
		assertEquals(6, primaries.size());
		// No analytics log line may report an unknown theme.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			assertTrue(item.msg, !item.msg.contains("ERRUNKNOWNTheme"));
		}
	}
}

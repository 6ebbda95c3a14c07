/*
 * Checks how a billing screen uses the analytics tracker and the ad area, and how
 * MarketCheckCallback turns HTTP results into the stored MARKET property. trackerLog gathers the
 * messages logged under the tracker's tag, so assertions only look for an expected line among
 * them. availability reads the property back through a data store cursor after each callback.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.galvotro.apps.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The analytics and ad stand-ins as a screen joins them: page views and events reach the log, and
 * the failed ad load leaves the house button, whose upgrade prompt opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideCodeTest {

	private static List<String> trackerLog() {
		List<String> messages = new ArrayList<String>();
		// Only entries under this exact tag are gathered, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void pageViewAndHouseAdUpgrade() {
		BillingMain screen = Robolectric.buildActivity(BillingMain.class).setup().get();
		assertTrue(trackerLog().contains("pageview /billingMainScreen"));

		ViewGroup ads = screen.findViewById(R.id.ad_container);
		// The ad view, the container's first child, is hidden after its load fails, and the house
		// button is visible in its place.
		assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
		View house = screen.findViewById(R.id.houseAdButton);
		assertEquals(View.VISIBLE, house.getVisibility());

		house.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button logs an upgrade event carrying the screen name and androidId. It
		// then opens the URL built from the two upgradeUrl strings and finishes the screen.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(trackerLog().contains("event Upgrade | Bought:billingMain | " + screen.androidId + " | 0"));
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(screen.getString(R.string.upgradeUrlPrefix) + screen.getString(R.string.upgradeUrlSuffix),
				store.getDataString());
		assertTrue(screen.isFinishing());
	}

	/** The market check's answers as the HTTP client hands them to its response handler. */
	@Test
	public void marketCheckWritesAvailabilityFromTheResponse() {
		DataStore store = DataStoreProvider.getDataStore(RuntimeEnvironment.getApplication(), "/test", null, "");
		MarketCheckCallback callback = new MarketCheckCallback(store, GoogleAnalyticsTracker.getInstance(), "");
		// Every call overwrites the same MARKET property, so the order checks each mapping in
		// turn: 404 gives APP_NOT_AVAILABLE, 503 gives CHECK_AGAIN, and success gives
		// APP_AVAILABLE.
		callback.onFailure(404, null, "Not found".getBytes(), null);
		assertEquals("APP_NOT_AVAILABLE", availability(store));
		callback.onFailure(503, null, new byte[0], null);
		assertEquals("CHECK_AGAIN", availability(store));
		callback.onSuccess(200, null, new byte[0]);
		assertEquals("APP_AVAILABLE", availability(store));
	}

	private static String availability(DataStore store) {
		Cursor c = store.fetchByName("MARKET");
		// The result of moveToFirst is not checked, so this relies on the callbacks having written
		// the MARKET row before each read.
		c.moveToFirst();
		return c.getString(c.getColumnIndex("prop_value"));
	}
}

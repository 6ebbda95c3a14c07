package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvotro.apps.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
		View house = screen.findViewById(R.id.houseAdButton);
		assertEquals(View.VISIBLE, house.getVisibility());

		house.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(trackerLog().contains("event Upgrade | Bought:billingMain | " + screen.androidId + " | 0"));
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(screen.getString(R.string.upgradeUrlPrefix) + screen.getString(R.string.upgradeUrlSuffix),
				store.getDataString());
		assertTrue(screen.isFinishing());
	}
}

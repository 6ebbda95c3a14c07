/*
 * Checks that Settings stores its heading field when the screen pauses. It also checks that the
 * reset button, once confirmed, puts the default heading back in both the field and the stored
 * setting.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.galvotro.apps.R;
import com.galvotro.apps.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 19: the clinic fields are saved on pause and reset to the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The controller is kept so the test can pause and resume the same screen.
	 */
	private final ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class,
			new Intent(RuntimeEnvironment.getApplication(), Settings.class)).setup();
	private final Settings settings = controller.get();

	@Test
	public void fieldSavedOnPauseAndResetToDefaults() {
		EditText heading = settings.findViewById(IdRes.headingEdit);
		heading.setText("Lee Family Clinic");
		// Pausing writes the field to the HEADING setting.
		controller.pause();
		assertEquals("Lee Family Clinic", Helpers.getSetting("HEADING", settings, settings.dataHelper));

		controller.resume();
		settings.findViewById(IdRes.resetDetailsButton).performClick();
		// The reset takes effect only after the positive button, and idling runs its posted work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String defaultHeading = settings.getString(R.string.defaultHeading);
		assertEquals(defaultHeading, heading.getText().toString());
		assertEquals(defaultHeading, Helpers.getSetting("HEADING", settings, settings.dataHelper));
	}
}

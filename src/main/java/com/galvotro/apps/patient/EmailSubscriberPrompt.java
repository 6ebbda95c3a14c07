package com.galvotro.apps.patient;

import android.app.Dialog;
import android.content.Context;

/** Holds the e-mail subscriber prompt's dialog and context for its listeners */
final class EmailSubscriberPrompt {
	static Dialog dialog;
	static Context context;
}

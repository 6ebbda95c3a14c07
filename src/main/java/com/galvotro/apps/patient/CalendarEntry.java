package com.galvotro.apps.patient;

/** A calendar found on the device: its account and id */
final class CalendarEntry {
	final String account;
	final String calId;

	CalendarEntry(String account, String calId) {
		this.account = account;
		this.calId = calId;
	}
}

package com.galvotro.apps.patient;

/**
 * PatientEdit opened on one visit of the history (extras _pid and _vid).
 */
public class VisitEdit extends PatientEdit {
	public static String screenPath = "/editVisitScreen";
}

package com.galvotro.apps.patient;

/** One visit row of the history screen */
final class HistoryEntry {
	/* Written by PatientHistory.loadVisits */
	long id;
	long patientId;
	String details;
	String meds;
	String lbal;
	String fees;
	String payment;
	String cbal;
	String cdate;
	String notes;
	String apptDate;
	String attCount;

	/* Read by HistoryAdapter, Helpers.buildVisitHtml and the history listeners */
	long visitId;
	String visitDate;
	String visitAtLabel;
	String visitRowText;
	String medsLine;
	String apptLine;
	String visitNotesLine;
	String feesLine;
	String balanceLine;
	String attachmentsLine;
	String displayId;
}

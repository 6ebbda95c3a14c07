/*
 * Generated R.layout ids gathered as public int constants; each one resolves to a file under
 * res/layout and is the kind of id that setContentView or LayoutInflater.inflate take.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

/**
 * Layouts; camelCase members name the lowercase layout files.
 */
public final class LayoutIds {

	public static final int addTemplateDialog = R.layout.add_template_dialog;
	/**
	 * advsearchscreen and apptmainscreen copy their file names whole, with no camelCase split.
	 */
	public static final int advsearchscreen = R.layout.advsearchscreen;
	public static final int apptmainscreen = R.layout.apptmainscreen;
	public static final int apptReport = R.layout.appt_report;
	public static final int apptReportRow = R.layout.appt_report_row;
	public static final int backup = R.layout.backup;
	public static final int balanceReport = R.layout.balance_report;
	public static final int balanceReportRow = R.layout.balance_report_row;
	public static final int billingMain = R.layout.billing_main;
	public static final int collectionReport = R.layout.collection_report;
	public static final int editTemplateDialog = R.layout.edit_template_dialog;
	public static final int exportImport = R.layout.export_import;
	/**
	 * history_row keeps the underscore of its file name, so it does not follow the camelCase of
	 * its neighbours.
	 */
	public static final int history_row = R.layout.history_row;
	public static final int patientAdd = R.layout.patient_add;
	public static final int patientHistory = R.layout.patient_history;
	public static final int save = R.layout.save;
	public static final int searchPatient = R.layout.search_patient;
	public static final int searchPatientRow = R.layout.search_patient_row;
	public static final int settings = R.layout.settings;
	public static final int survey = R.layout.survey;
}

/*
 * Creates and upgrades the SQLite database named pms at schema version 17. It holds patients,
 * their visits, document links for each, and an app_props key/value table of settings and note
 * templates. The constructor stores the context in the static PRDAP.appContext, which every
 * seeding helper reads for string and integer resources, so it must run before onCreate or
 * onUpgrade. onCreate and the fuller upgrade branches follow one order: add columns, seed a sample
 * patient with two visits, create the settings tables, insert default settings, then insert
 * templates and reset the colour theme. Each step writes to tables or columns that the earlier
 * steps make.
 */
package com.galvotro.apps.patient;

import static com.galvotro.apps.patient.PRDAP.appContext;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.galvotro.apps.res.IntegerIds;
import com.galvotro.apps.res.StringIds;

final class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        // Database name pms and version 17; raising the version makes SQLiteOpenHelper call
        // onUpgrade, whose branches only handle a target of 17.
        super(context, "pms", null, 17);
        // Set here so that the static helpers below, which read appContext, see this context when
        // the framework later calls onCreate or onUpgrade.
        PRDAP.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // patient starts with only id, name and phone; the other columns are added by the alter
        // statements below, the same ones the oldest upgrade branch runs.
        db.execSQL("create table patient (_pid integer primary key autoincrement, "
                + "name text not null, " + "phone text " + ");");

        // visits already has the appointment columns here, so onCreate only adds notes to it
        // later, while the older upgrade branches must add the appointment columns themselves.
        db.execSQL("create table visits (_vid integer primary key autoincrement, "
                + "_pid integer not null, " + "details text, " + "meds text, "
                + "lbal integer, " + "fees integer, " + "payment integer, "
                + "cbal integer," + "cdate date, " + "month_appt integer, " + "day_appt integer, "
                + "year_appt integer, " + "hours_appt integer, " + "min_appt integer" + ");");
        // These columns must exist before insertDefaultPatient runs, because it writes every one
        // of them.
        db.execSQL("alter table patient add imageuri text;");
        db.execSQL("alter table patient add dobage text;");
        db.execSQL("alter table patient add sex text;");
        db.execSQL("alter table patient add email text;");
        db.execSQL("alter table patient add address text;");
        db.execSQL("alter table patient add hphone text;");
        db.execSQL("alter table patient add wphone text;");
        db.execSQL("alter table patient add fax text;");
        db.execSQL("alter table patient add notes text;");

        db.execSQL("alter table visits add notes text;");

        // Order matters: createSettingsTables makes app_props, which the next two calls write to,
        // and insertTemplates updates the COLOR_THEME row that insertDefaultSettings inserts.
        insertDefaultPatient(db);
        createSettingsTables(db);
        insertDefaultSettings(db);
        insertTemplates(db);
    }

	/**
	 * Inserts the patient notes, clinical notes, medication and visit notes templates as app_props
	 * rows, each with a name and value from string resources and a TEMPLATE_ type, then sets the
	 * SETTINGS COLOR_THEME value to the default theme resource.
	 */
	private static void insertTemplates(SQLiteDatabase db) {
		// Any throwable, such as a missing string resource, skips the remaining inserts and the
		// theme update; rows already inserted stay, and the error is swallowed so the schema work
		// is not aborted.
		try {
			insertProperty(db, appContext.getString(StringIds.patientNotesTemplate1Name), appContext.getString(StringIds.patientNotesTemplate1Value), "TEMPLATE_PATIENT_NOTES");
			insertProperty(db, appContext.getString(StringIds.patientNotesTemplate2Name), appContext.getString(StringIds.patientNotesTemplate2Value), "TEMPLATE_PATIENT_NOTES");
			insertProperty(db, appContext.getString(StringIds.patientNotesTemplate3Name), appContext.getString(StringIds.patientNotesTemplate3Value), "TEMPLATE_PATIENT_NOTES");
			insertProperty(db, appContext.getString(StringIds.patientNotesTemplate4Name), appContext.getString(StringIds.patientNotesTemplate4Value), "TEMPLATE_PATIENT_NOTES");
			insertProperty(db, appContext.getString(StringIds.patientNotesTemplate5Name), appContext.getString(StringIds.patientNotesTemplate5Value), "TEMPLATE_PATIENT_NOTES");

			insertProperty(db, appContext.getString(StringIds.clinicalNotesTemplate1Name), appContext.getString(StringIds.clinicalNotesTemplate1Value), "TEMPLATE_CLINICAL_NOTES");
			insertProperty(db, appContext.getString(StringIds.clinicalNotesTemplate2Name), appContext.getString(StringIds.clinicalNotesTemplate2Value), "TEMPLATE_CLINICAL_NOTES");
			insertProperty(db, appContext.getString(StringIds.clinicalNotesTemplate3Name), appContext.getString(StringIds.clinicalNotesTemplate3Value), "TEMPLATE_CLINICAL_NOTES");
			insertProperty(db, appContext.getString(StringIds.clinicalNotesTemplate4Name), appContext.getString(StringIds.clinicalNotesTemplate4Value), "TEMPLATE_CLINICAL_NOTES");
			
			insertProperty(db, appContext.getString(StringIds.medicationTemplate1Name), appContext.getString(StringIds.medicationTemplate1Value), "TEMPLATE_MEDICATION");
			insertProperty(db, appContext.getString(StringIds.medicationTemplate2Name), appContext.getString(StringIds.medicationTemplate2Value), "TEMPLATE_MEDICATION");
			insertProperty(db, appContext.getString(StringIds.medicationTemplate3Name), appContext.getString(StringIds.medicationTemplate3Value), "TEMPLATE_MEDICATION");
			insertProperty(db, appContext.getString(StringIds.medicationTemplate4Name), appContext.getString(StringIds.medicationTemplate4Value), "TEMPLATE_MEDICATION");

			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate1Name), appContext.getString(StringIds.visitNotesTemplate1Value), "TEMPLATE_VISIT_NOTES");
			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate2Name), appContext.getString(StringIds.visitNotesTemplate2Value), "TEMPLATE_VISIT_NOTES");
			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate3Name), appContext.getString(StringIds.visitNotesTemplate3Value), "TEMPLATE_VISIT_NOTES");
			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate4Name), appContext.getString(StringIds.visitNotesTemplate4Value), "TEMPLATE_VISIT_NOTES");
			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate5Name), appContext.getString(StringIds.visitNotesTemplate5Value), "TEMPLATE_VISIT_NOTES");
			insertProperty(db, appContext.getString(StringIds.visitNotesTemplate6Name), appContext.getString(StringIds.visitNotesTemplate6Value), "TEMPLATE_VISIT_NOTES");
			
			//Update Color Theme..
			String defaultTheme =  appContext.getString(StringIds.defaultColorTheme);
			// The update rewrites prop_value on every row named COLOR_THEME with type SETTINGS; if
			// no such row exists, nothing changes.
			ContentValues v = new ContentValues();
			v.put("prop_name", "COLOR_THEME");
			v.put("prop_value", defaultTheme);
			db.update("app_props", v, "prop_name"
					+ "='" + "COLOR_THEME" + "'" + " and "
					+ "prop_type" + "='" + "SETTINGS"
					+ "'", null);
						
		} catch (Throwable e) {
			//ignore exception thrown here..
		}
		

	}

	/**
	 * Adds the MARKET availability row and the SETTINGS COLOR_THEME row; inserts never check for
	 * existing keys, so calling this twice leaves two rows per key.
	 */
	private static void insertDefaultSettings(SQLiteDatabase db) {
		insertProperty(db, "APP_AVAILABLITY_SALE", appContext.getString(StringIds.appAvailabilitySale), "MARKET");
		insertProperty(db, "COLOR_THEME", appContext.getString(StringIds.defaultColorTheme), "SETTINGS");
	}

	/**
	 * Seeds one sample patient from string resources and, when the insert returns a nonzero row
	 * id, two visits for that patient whose texts and appointment parts come from the first-visit
	 * and second-visit resources.
	 */
	private static void insertDefaultPatient(SQLiteDatabase db) {
        String p1Name = appContext.getString(StringIds.samplePatientName);
        String p1Phone = appContext.getString(StringIds.samplePatientPhone);
        String p1imageuri = appContext.getString(StringIds.samplePatientImageUri);
        String p1DOB = appContext.getString(StringIds.samplePatientDobAge);
        String p1Sex = appContext.getString(StringIds.samplePatientSex);
        String p1Email = appContext.getString(StringIds.samplePatientEmail);
        String p1Address = appContext.getString(StringIds.samplePatientAddress);
        String p1HPhone = appContext.getString(StringIds.samplePatientHomePhone);
        String p1WPhone = appContext.getString(StringIds.samplePatientWorkPhone);
        String p1Notes = appContext.getString(StringIds.samplePatientNotes);

        ContentValues v = new ContentValues();
        v.put("name", p1Name);
        v.put("phone", p1Phone);
        v.put("imageuri", p1imageuri);
        v.put("dobage", p1DOB);
        v.put("sex", p1Sex);
        v.put("email", p1Email);
        v.put("address", p1Address);
        v.put("hphone", p1HPhone);
        v.put("wphone", p1WPhone);
        v.put("notes", p1Notes);

        // db.insert returns the new _pid, which becomes the patient id of both visits below.
        long pid = db.insert("patient", null, v);

        if (pid != 0) {
            // Appointment parts are integer resources; these locals are reused for the second
            // visit after the first insertVisit call has already stored their values.
            int patient1AppmntMonth = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.firstVisitApptMonth);
            int patient1AppmntDay = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.firstVisitApptDay);
            int patient1AppmntYear = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.firstVisitApptYear);
            int patient1AppmntHours = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.firstVisitApptHours);
            int patient1AppmntMin = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.firstVisitApptMinute);
            String p1Presentation = appContext.getString(StringIds.firstVisitDetails);
            String p1Medications = appContext.getString(StringIds.firstVisitMeds);
            String p1LastBalance = appContext.getString(StringIds.firstVisitLastBalance);
            String p1Fees = appContext.getString(StringIds.firstVisitFees);
            String p1Payment = appContext.getString(StringIds.firstVisitPayment);
            String p1CurrentBalance = appContext.getString(StringIds.firstVisitCurrentBalance);
            String p1AppmntString = appContext.getString(StringIds.firstVisitAppointment);
            String p1Notes1 =  appContext.getString(StringIds.firstVisitNotes);
            insertVisit(db, pid, p1Presentation, p1Medications, p1LastBalance,
                    p1Fees, p1Payment, p1CurrentBalance, patient1AppmntMonth,
                    patient1AppmntDay, patient1AppmntYear, patient1AppmntHours,
                    patient1AppmntMin, p1Notes1);

            patient1AppmntMonth = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.secondVisitApptMonth);
            patient1AppmntDay = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.secondVisitApptDay);
            patient1AppmntYear = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.secondVisitApptYear);
            patient1AppmntHours = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.secondVisitApptHours);
            patient1AppmntMin = PRDAP.appContext.getResources().getInteger(
                    IntegerIds.secondVisitApptMinute);
            p1Presentation = appContext.getString(StringIds.secondVisitDetails);
            p1Medications = appContext.getString(StringIds.secondVisitMeds);
            p1LastBalance = appContext.getString(StringIds.secondVisitLastBalance);
            p1Fees = appContext.getString(StringIds.secondVisitFees);
            p1Payment = appContext.getString(StringIds.secondVisitPayment);
            p1CurrentBalance = appContext.getString(StringIds.secondVisitCurrentBalance);
            p1AppmntString = appContext.getString(StringIds.secondVisitAppointment);
            String p1Notes2 =  appContext.getString(StringIds.secondVisitNotes);
            insertVisit(db, pid, p1Presentation, p1Medications, p1LastBalance,
                    p1Fees, p1Payment, p1CurrentBalance, patient1AppmntMonth,
                    patient1AppmntDay, patient1AppmntYear, patient1AppmntHours,
                    patient1AppmntMin, p1Notes2);

        }
    }

	/**
	 * Creates the tables that link document URIs to patients and to visits, then app_props, and
	 * fills app_props with the default SETTINGS rows: heading, name, clinic details, hours,
	 * currency, misc values and the SMS and email message texts.
	 */
	private static void createSettingsTables(SQLiteDatabase db) {
		// patient_many and visits_many use if not exists, so repeated calls skip them; app_props
		// has no such guard, so execSQL throws when it already exists and none of the defaults
		// below are inserted.
		db.execSQL("create table if not exists patient_many (_pidmany integer primary key autoincrement, "
                + "_pid integer not null, "
                + "docuri text not null, "
                + "misc text, "
                + "cdate date "             +
                ");");
		
		db.execSQL("create table if not exists visits_many (_vidmany integer primary key autoincrement, "
                + "_vid integer not null, "
                + "docuri text not null, "
                + "misc text, "
                + "cdate date "             +
                ");");
		
		db.execSQL("create table app_props(_propid integer primary key autoincrement, "
				+ "prop_name text, " + "prop_value text, " 
				+ "prop_type text, " + "created_by text, " + "updated_by text, " + "cdate date, " + "udate date "
                + ");");
		
		// Keys are stored verbatim as prop_name; renaming one here does not touch rows already
		// written under the old key in existing databases.
		insertProperty(db, "HEADING", appContext.getString(StringIds.defaultHeading),
				"SETTINGS");

        insertProperty(db, "NAME", appContext.getString(StringIds.defaultName), "SETTINGS");

		insertProperty(db, "CLINIC_NAME", appContext.getString(StringIds.defaultClinicName),
				"SETTINGS");

		insertProperty(db, "CLINIC_ADDRESS1", appContext
				.getString(StringIds.defaultClinicAddress1), "SETTINGS");
		
		insertProperty(db, "CLINIC_ADDRESS2", appContext
				.getString(StringIds.defaultClinicAddress2), "SETTINGS");

		insertProperty(db, "CLINIC_OFFICE_PHONES", appContext
				.getString(StringIds.defaultClinicOfficePhones), "SETTINGS");

		insertProperty(db, "CLINIC_MOBILE_PHONES", appContext
				.getString(StringIds.defaultClinicMobilePhones), "SETTINGS");


		insertProperty(db, "MISSION", appContext.getString(StringIds.defaultMission),
				"SETTINGS");

		insertProperty(db, "ESIGN", appContext.getString(StringIds.defaultEsign),
				"SETTINGS");

		insertProperty(db, "HOURS", appContext.getString(StringIds.defaultHours),
				"SETTINGS");

		insertProperty(db, "CURRENCY", appContext.getString(StringIds.defaultCurrency),
				"SETTINGS");
		

		insertProperty(db, "MISC1", appContext.getString(StringIds.defaultMisc1),
				"SETTINGS");
		
		insertProperty(db, "MISC2", appContext.getString(StringIds.defaultMisc2),
				"SETTINGS");
		
		insertProperty(db, "MISC3", appContext.getString(StringIds.defaultMisc3),
				"SETTINGS");

		insertProperty(db, "SMS_BAL_TEXT", appContext.getString(StringIds.defaultSmsBalanceText),
				"SETTINGS");
		
		insertProperty(db, "EMAIL_BAL_TEXT", appContext.getString(StringIds.defaultEmailBalanceText),
				"SETTINGS");

		insertProperty(db, "SMS_APPT_TEXT", appContext.getString(StringIds.defaultSmsApptText),
				"SETTINGS");
		
		insertProperty(db, "EMAIL_APPT_TEXT", appContext.getString(StringIds.defaultEmailApptText),
				"SETTINGS");

	}

	/**
	 * Each branch takes one old version straight to 17; any pair without a matching branch runs
	 * nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Below 10 TO 17
		if ((newVersion == 17) && (oldVersion < 10)) {
			// This branch adds every patient and visit column that onCreate adds beyond the base
			// tables, including the visit appointment columns, then runs the full seeding
			// sequence.
			db.execSQL("alter table patient add imageuri text;");
			db.execSQL("alter table patient add dobage text;");
			db.execSQL("alter table patient add sex text;");
			db.execSQL("alter table patient add email text;");
			db.execSQL("alter table patient add address text;");
			db.execSQL("alter table patient add hphone text;");
			db.execSQL("alter table patient add wphone text;");
			db.execSQL("alter table patient add fax text;");
			db.execSQL("alter table patient add notes text;");

			db.execSQL("alter table visits add notes text;");
			
			db.execSQL("alter table visits add month_appt integer;");
			db.execSQL("alter table visits add day_appt integer;");
			db.execSQL("alter table visits add year_appt integer;");
			db.execSQL("alter table visits add hours_appt integer;");
			db.execSQL("alter table visits add min_appt integer;");

			insertDefaultPatient(db);
			createSettingsTables(db);
		    insertDefaultSettings(db);
		    insertTemplates(db);
		    
		//10 TO 17
		} else if ((newVersion == 17) && (oldVersion == 10)) {
			// Same as the branch above except imageuri is not added, so the version 10 table must
			// already have it; adding a column that already exists makes execSQL throw.
			db.execSQL("alter table patient add dobage text;");
			db.execSQL("alter table patient add sex text;");
			db.execSQL("alter table patient add email text;");
			db.execSQL("alter table patient add address text;");
			db.execSQL("alter table patient add hphone text;");
			db.execSQL("alter table patient add wphone text;");
			db.execSQL("alter table patient add fax text;");
			db.execSQL("alter table patient add notes text;");

			db.execSQL("alter table visits add notes text;");
			
			db.execSQL("alter table visits add month_appt integer;");
			db.execSQL("alter table visits add day_appt integer;");
			db.execSQL("alter table visits add year_appt integer;");
			db.execSQL("alter table visits add hours_appt integer;");
			db.execSQL("alter table visits add min_appt integer;");

			insertDefaultPatient(db);
			createSettingsTables(db);
		    insertDefaultSettings(db);
		    insertTemplates(db);

		 //11 TO 17
		} else if ((newVersion == 17) && (oldVersion == 11)) {
			// From version 11, only the two notes columns and the appointment columns are added;
			// the other patient columns must already be present for the seeding insert to fill
			// them.
			db.execSQL("alter table patient add notes text;");
			db.execSQL("alter table visits add notes text;");
			
			db.execSQL("alter table visits add month_appt integer;");
			db.execSQL("alter table visits add day_appt integer;");
			db.execSQL("alter table visits add year_appt integer;");
			db.execSQL("alter table visits add hours_appt integer;");
			db.execSQL("alter table visits add min_appt integer;");

			insertDefaultPatient(db);
			createSettingsTables(db);
		    insertDefaultSettings(db);
		    insertTemplates(db);

		  //12 TO 17
		} else if ((newVersion == 17) && (oldVersion == 12)) {
			
			// From version 12, only the appointment columns are added before the full seeding
			// sequence.
			db.execSQL("alter table visits add month_appt integer;");
			db.execSQL("alter table visits add day_appt integer;");
			db.execSQL("alter table visits add year_appt integer;");
			db.execSQL("alter table visits add hours_appt integer;");
			db.execSQL("alter table visits add min_appt integer;");

			insertDefaultPatient(db);
			createSettingsTables(db);
		    insertDefaultSettings(db);
		    insertTemplates(db);

		 //14 TO 17
		} else if ((newVersion == 17) && (oldVersion == 14)) {
			
			// From version 14, no columns are added; only the settings tables, their defaults and
			// the templates are created.
			createSettingsTables(db);
			insertDefaultSettings(db);
			insertTemplates(db);

		}  else if ((newVersion == 17) && (oldVersion == 15)) {
			
			// From version 15, createSettingsTables is skipped, since recreating app_props would
			// throw; defaults and templates are inserted into the existing table.
			insertDefaultSettings(db);
			insertTemplates(db);
			
		} 
		//16 TO 17
		else if ((newVersion == 17) && (oldVersion == 16)) {
					
			// From version 16, only the templates are inserted and the existing COLOR_THEME row is
			// reset to the default theme.
			insertTemplates(db);
					
		} 
		
	}

	/**
	 * Inserts one app_props row and leaves created_by, updated_by, cdate and udate null;
	 * SQLiteDatabase.insert returns -1 on error instead of throwing, so a failed row goes
	 * unreported.
	 */
	private static void insertProperty(SQLiteDatabase db, String key,
            String value, String type) {

	    ContentValues v = new ContentValues();
        v.put("prop_name", key);
        v.put("prop_value", value);
        v.put("prop_type", type);
        
        db.insert("app_props", null, v);
    }

	/**
	 * Inserts one visits row for patient pid and returns its row id, or -1 on failure; the boxing
	 * warning is suppressed because the int and long arguments are autoboxed for
	 * ContentValues.put.
	 */
	@SuppressWarnings("boxing")
	private static long insertVisit(SQLiteDatabase db, Long pid,
                                    String details, String meds, String lbal, String fees,
                                    String payment, String cbal, int nmonth, int nday, int nyear,
                                    int nhours, int nmin, String notes) {
        // cdate records when the row was created; the appointment itself lives in the separate
        // month, day, year, hour and minute columns.
        String cdate = Helpers.getTimestamp();

        ContentValues v = new ContentValues();

        v.put("_pid", pid);
        v.put("details", details);
        v.put("meds", meds);
        // lbal, fees, payment and cbal arrive as strings, but the columns have integer affinity,
        // so SQLite stores numeric text such as 100 as an integer and keeps other text unchanged.
        v.put("lbal", lbal);
        v.put("fees", fees);
        v.put("payment", payment);
        v.put("cbal", cbal);
        v.put("cdate", cdate);

        v.put("month_appt", nmonth);
        v.put("month_appt", "0" + nmonth);
        v.put("day_appt", nday);
        v.put("year_appt", nyear);
        v.put("hours_appt", nhours);
        v.put("min_appt", nmin);
        v.put("notes", notes);

        return db.insert("visits", null, v);
    }
}

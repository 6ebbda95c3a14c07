/*
 * Contract for the app's store of patients, their visits, attachments to visits, named props and
 * settings. Callers open it with a Context, which returns a DataStore to work with, and close it
 * when done. Inserts return a long, updates and deletes return a boolean, and every fetch or
 * search hands back a Cursor for the caller to read.
 */
package com.galvotro.apps.patient;

import android.content.Context;
import android.database.Cursor;

public interface DataStore {
	/**
	 * Returns a DataStore, so the open call can be chained straight into the calls that follow it.
	 */
	public DataStore open(Context context); 
	public void close(); 
	public long insertPatient(String name, String phone, String imageuri, 
			String dobAge, String sex, String email, String address, String homePhone, String workPhone, 
			String notes); 
	/**
	 * Money values go in as Strings, while the appointment date and time go in as separate int
	 * parts.
	 */
	public long insertVisit(Long patientId, String details, String meds, String lbal, 
			String fees, String payment, String cbal, int monthAppt, int dayAppt, int yearAppt, 
			int hoursAppt, int minAppt, String notes);
	public long insertAttachment(Long visitId, String photoName, String notes); 
	public boolean deletePatient(long patientId);
	public boolean deleteVisit(long visitId);
	public boolean deleteAttachment(long attachmentId);
	public Cursor fetchByCode(String propName);
	public Cursor fetchByName(String propType);
	public Cursor fetchByCriteria(String criteria);
	public Cursor fetchAllVisits();
	public Cursor fetchBalancesDue();
	public Cursor fetchVisit(Long visitId);
	public Cursor fetchAttachmentsForVisit(Long visitId);
	public Cursor fetchAppointments(Integer days);
	public Cursor fetchVisitsForPatient(Long patientId);
	public Cursor fetchTodaysTotals();
	public Cursor fetchAllPatientsWithVisits(); 
	public Cursor searchPatientsByName(String name, String columns[]); 
	public Cursor fetchAll(); 
	public Cursor fetchLastPatientIdWithVisits(); 
	public Cursor fetchAttachmentsForPatient(Long patientId);
	public Cursor fetchTotalsBetween(String from, String to);
	public boolean updatePatient(long patientId, String name, String phone, String imageuri,
			String dobAge, String sex, String email, String address, String homePhone, String workPhone, String notes);
	/**
	 * Needs both the patient id and the visit id, while deleteVisit takes only the visit id.
	 */
	public boolean updateVisit(Long patientId, Long visitId, String details, 
			String meds, String lbal, String fees, String payment, String cbal,
			int monthAppt, int dayAppt, int yearAppt, int hoursAppt, int minAppt, String notes);
	/**
	 * Props are addressed by name together with type, the same pair deleteProp takes.
	 */
	public boolean updateNote(String propName, String propValue, String propType);
	public Cursor fetchByPatientId(Long patientId);
	public boolean deleteProp(String propName, String propType); 
	public void saveSetting(String settingName, String settingValue, String settingDataType);
	public Cursor fetchPatient(Long patientId);
}

package com.galvotro.apps.patient;

import android.content.Context;
import android.database.Cursor;

public interface DataStore {
	public DataStore open(Context context); 
	public void close(); 
	public long insertPatient(String firstName, String surname, String address, 
			String phone, String workPhone, String homePhone, String dBKey, String dBTag, String dBSensitive, 
			String dBRetention); 
	public long insertVisit(Long patientId, String visitDate, String visitTime, String visitDetails, 
			String feesThisVisit, String amountPaid, String balance, int year, int month, int day, 
			int hour, int minute, String visitContacts);
	public long insertNote(Long patientId, String noteTitle, String noteBody); 
	public boolean deleteVisit(long rowId);
	public boolean deletePatient(long rowId);
	public boolean deleteNote(long rowId);
	public Cursor fetchByCode(String propName);
	public Cursor fetchByName(String propType);
	public Cursor fetchByTitle(String criteria);
	public Cursor fetchAllVisits();
	public Cursor fetchAllNotes();
	public Cursor fetchVisitsForPatient(Long rowId);
	public Cursor fetchNotesForPatient(Long rowId);
	public Cursor fetchPage(Integer days);
	public Cursor fetchPhotosForPatient(Long rowId);
	public Cursor fetchAllPhotos();
	public Cursor fetchAllAppointments(); 
	public Cursor queryWithArgs(String name, String columns[]); 
	public Cursor fetchAll(); 
	public Cursor fetchAllBills(); 
	public Cursor fetchBillsForPatient(Long rowId);
	public Cursor fetchByNameAndDate(String name, String date);
	public boolean updateVisit(long rowId, String visitDate, String visitTime, String visitDetails,
			String feesThisVisit, String amountPaid, String balance, String visitContacts, String dBKey, String dBTag, String dBSensitive);
	public boolean updatePatient(Long rowId, Long visit_rowId, String surname, 
			String firstName, String address, String phone, String workPhone, String homePhone,
			int year, int month, int day, int hour, int minute, String visitContact);
	public boolean updateNote(String rowId, String title, String note);
	public Cursor fetchByPatientId(Long rowId);
	public boolean deleteByKey(String propName, String propType); 
	public void saveSetting(String settingName, String settingValue, String settingDataType);
	public Cursor fetchNotes(Long rowId);
}

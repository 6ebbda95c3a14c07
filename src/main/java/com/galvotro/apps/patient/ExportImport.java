/*
 * Moves patient and visit data between the app's database and CSV files in the app folder on
 * external storage. onCreate attaches listeners, each given this activity, to the export, import
 * and action buttons, creates the import folder and rewrites a demo CSV there. importCsv checks a
 * 13-column header, inserts one patient per distinct source pid and one visit per accepted row,
 * writes a results file and deletes the input; exportCsv writes every row of
 * fetchAllPatientsWithVisits to one fixed file. Both report their outcome by dialog and analytics
 * event.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;

public class ExportImport extends Activity {
 private AdView adView;
 private GoogleAnalyticsTracker tracker;
 /**
  * Restored in onCreate from saved state or the launching intent under the key "_pid".
  */
 private Long patientId;
 private DataStore database;
 protected String androidId="";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A VmPolicy built with no detect or penalty options replaces any earlier VM policy,
    	// leaving VM-level StrictMode checks off.
    	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //set user id
        androidId = android.provider.Settings.Secure.getString(getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
        androidId = Helpers.buildAidString(this, androidId);
        setTitle(StringIds.appTitle);
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(StringIds.analyticsAccount), this);
        database = DataStoreProvider.getDataStore(this, "/exportimportScreen", tracker, androidId);
        Helpers.applyColorTheme(this, "/exportimportScreen", database, tracker, androidId);
        setContentView(LayoutIds.exportImport);
        tracker.trackPageView("/exportimportScreen");
        Helpers.applyFonts((ViewGroup) findViewById(IdRes.rootLayout));
        // Saved state wins over the launching intent; the intent is consulted only when no saved
        // value exists.
        patientId = (savedInstanceState == null) ? null :
             (Long) savedInstanceState.getSerializable("_pid");
         if (patientId == null) {
             Bundle extras = getIntent().getExtras(); 
             // When extras exist but hold no "_pid" entry, getLong returns 0, so patientId becomes
             // 0; it stays null only when the intent has no extras at all.
             patientId = extras != null ? extras.getLong("_pid") : null;
         }

         final Button buttonExport = (Button) findViewById(IdRes.exportButton);
         // Unlike the action button below, the export and import buttons get no null check, so the
         // layout must contain both.
         buttonExport.setOnClickListener(new ExportClickListener(this));

         final Button buttonImport = (Button) findViewById(IdRes.importButton);
         buttonImport.setOnClickListener(new ImportClickListener(this));

         // Import folder path: external storage root, then the app folder resource, then the
         // import folder resource; importCsv rebuilds the same path.
         String importDirectoryPath =Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(StringIds.appDirectory) + File.separator + getString(StringIds.importDirectory);  
        //create CSV import directory
       File importDirectory = new File(importDirectoryPath);
       // mkdirs also creates missing parents; its result is ignored, so a failure shows up only
       // when the demo file write throws.
       importDirectory.mkdirs();

       //populate import demo file
       String importFileName = File.separator + "importdemo.csv";
       // new File(parent, child) normalizes the doubled separator from the leading File.separator,
       // so the file lands directly inside the import folder.
       File importDemoFile = new File(importDirectory , importFileName);
      StringBuffer importBuffer = new StringBuffer(getString(StringIds.importDemoContent));

         try {
          // FileWriter without append truncates, so the demo file is rewritten with the resource
          // text on every onCreate; a write failure is only tracked, with no dialog.
          BufferedWriter outDemo = new BufferedWriter(new FileWriter(importDemoFile));
          outDemo.write(importBuffer.toString());
          outDemo.close();
         }catch (IOException ise){     
          tracker.trackEvent("/exportimportScreen", "ImportDemoFileERROR", androidId, 0);
         }

         final Button importbutton = (Button) findViewById(IdRes.actionButton);
         if (importbutton != null) {
        	 importbutton.setOnClickListener(new ExportImportManagementListener(this));
        	 } 

      //Setup Ads
        Helpers.setupAds(this, tracker, "exportImport", database, androidId);
    } //end of onCreate

    /**
     * Imports patientimport.csv from the import folder. The header is validated first; only when
     * it passes are records read, stored, summarized in importresults.txt and the input deleted.
     */
    protected final void importCsv() {
    DataStore db = database;
    GoogleAnalyticsTracker tr = tracker;
    String aId= androidId;

    // importcount counts rows stored, each adding one visit; failedCount counts rows skipped for a
    // wrong column count.
    int importcount =0;
    int failedCount =0;
    // Both buffers stay null unless the header passes, and they are only used inside that branch.
    StringBuffer importErrorBuffer =null;
    StringBuffer importResultsBuffer =null;

    try {
  	  //define import directory
      String importDirectoryPath =Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(StringIds.appDirectory) + File.separator + getString(StringIds.importDirectory);  
      //create import directory 
      File importDirectory = new File(importDirectoryPath);
      importDirectory.mkdirs();
      
      //define import file
      String importFileName = File.separator + "patientimport.csv";
      // The file is read as UTF-8 with comma delimiters; a missing file throws
      // FileNotFoundException, which ends in the importFileError dialog below.
      CsvReader csvImportReader = new CsvReader((importDirectoryPath + importFileName), ',', Charset.forName("UTF-8"));
      //read header
      csvImportReader.readHeaders();

      // After readHeaders, getHeaderCount is the number of columns on the first line. Anything but
      // 13 stops the import before any record is read, and the event value carries the count
      // found.
      int iColumnCount = csvImportReader.getHeaderCount();
      //verify header columns
       if (!(iColumnCount == 13)){
        tr.trackEvent("/importcsv", "ImportERRORHeaderCount", aId, iColumnCount);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderCountError, new Object[] { iColumnCount, 13 }));
       } else if (!(getString(StringIds.columnImportPid).equalsIgnoreCase(csvImportReader.getHeader(0)))){
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 0);
        Helpers.showMessageDialog(this,StringIds.importTitle,  getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(0)), getString(StringIds.columnImportPid)));
       } else if (!(getString(StringIds.columnName).equalsIgnoreCase(csvImportReader.getHeader(1)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 0);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(1)), getString(StringIds.columnName)));
       } else if (!(getString(StringIds.columnPhone).equalsIgnoreCase(csvImportReader.getHeader(2)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 1);
        Helpers.showMessageDialog(this, StringIds.importTitle,  getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(2)), getString(StringIds.columnPhone)));
       } else if (!(getString(StringIds.columnDobAge).equalsIgnoreCase(csvImportReader.getHeader(3)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 2);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(3)), getString(StringIds.columnDobAge)));
       } else if (!(getString(StringIds.columnSex).equalsIgnoreCase(csvImportReader.getHeader(4)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 3);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(4)), getString(StringIds.columnSex)));
       } else if (!(getString(StringIds.columnEmail).equalsIgnoreCase(csvImportReader.getHeader(5)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 4);
        Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(5)), getString(StringIds.columnEmail)));
       } else if (!(getString(StringIds.columnAddress).equalsIgnoreCase(csvImportReader.getHeader(6)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 5);
        Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(6)), getString(StringIds.columnAddress)));
       } else if (!(getString(StringIds.columnHomePhone).equalsIgnoreCase(csvImportReader.getHeader(7)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 6);
        Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(7)), getString(StringIds.columnHomePhone)));
       } else if (!(getString(StringIds.columnWorkPhone).equalsIgnoreCase(csvImportReader.getHeader(8)))){
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 7);
        Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(8)), getString(StringIds.columnWorkPhone)));
       } else if (!(getString(StringIds.columnPatientNotes).equalsIgnoreCase(csvImportReader.getHeader(9)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 8);
        Helpers.showMessageDialog(this,StringIds.importTitle,  getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(9)), getString(StringIds.columnPatientNotes)));
       } else if (!(getString(StringIds.columnImportDetails).equalsIgnoreCase(csvImportReader.getHeader(10)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 0);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(10)), getString(StringIds.columnImportDetails)));
       } else if (!(getString(StringIds.columnMeds).equalsIgnoreCase(csvImportReader.getHeader(11)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 0);
        Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(11)), getString(StringIds.columnMeds)));
       } else if (!(getString(StringIds.columnVisitNotes).equalsIgnoreCase(csvImportReader.getHeader(12)))) {
        tr.trackEvent("/importcsv", "ImportERRORHeaderColumn", aId, 0);
        Helpers.showMessageDialog(this, StringIds.importTitle, getString(StringIds.importHeaderColumnError, (csvImportReader.getHeader(12)), getString(StringIds.columnVisitNotes)));
       }else {
         // Each buffer starts with a newline and its header resource, so the results file has two
         // labelled sections.
         importErrorBuffer = new StringBuffer("\n" + getString(StringIds.importErrorsHeader)+ "\n");
         importResultsBuffer = new StringBuffer("\n" + getString(StringIds.importResultsHeader) + "\n");
         // Maps each source pid string to the database id created for it during this run only. For
         // rows with pids 7, 7, 9 this creates two patients and three visits, and importcount ends
         // at 3.
         final HashMap<String, Long> pids = new HashMap<String, Long>();
       while (csvImportReader.readRecord()) { 

       //read next data record
       String newPid = csvImportReader.get(getString(StringIds.columnImportPid));
       StringBuffer newPidInfo =  new StringBuffer(getString(StringIds.importedPidPrefix));
       newPidInfo.append(newPid).append("\n");
       String importName=csvImportReader.get(getString(StringIds.columnName));
       String  importPhone=csvImportReader.get(getString(StringIds.columnPhone));
       String importDobage=csvImportReader.get(getString(StringIds.columnDobAge));
       String importSex=csvImportReader.get(getString(StringIds.columnSex));
       String importEmail=csvImportReader.get(getString(StringIds.columnEmail));
       String importAddress=csvImportReader.get(getString(StringIds.columnAddress));
       String importHphone=csvImportReader.get(getString(StringIds.columnHomePhone));
       String importWphone=csvImportReader.get(getString(StringIds.columnWorkPhone));
       // Stored patient notes are the importedPidPrefix text, the source pid and a newline,
       // followed by the file's notes. For pid 7 with notes "allergic" that is the prefix plus
       // "7", a newline, then "allergic", which keeps the source id visible.
       String importPnotes=newPidInfo.append(csvImportReader.get(getString(StringIds.columnPatientNotes))).toString();
       String importDetails=csvImportReader.get(getString(StringIds.columnImportDetails));
       String importMeds=csvImportReader.get(getString(StringIds.columnMeds));
       String importVnotes=csvImportReader.get(getString(StringIds.columnVisitNotes));
       
       // The column count is checked only after the fields are read; a row with any other count is
       // written raw to the error buffer and skipped, leaving the database and the pids map
       // untouched.
       int iImportColumnCount = csvImportReader.getColumnCount(); 
       if (!(iImportColumnCount == 13)){
         //skip to next row
        tr.trackEvent("/importcsv", "ImportERRORColumnCount", aId, iImportColumnCount);
        importErrorBuffer.append(csvImportReader.getRawRecord() + "\n");
        failedCount++;
        continue;
       }
       Long dbpid = pids.get(newPid);
       // First sighting of this pid: a new patient is inserted and remembered, and the row's visit
       // is attached to that new id.
       if (dbpid == null) {
         Long newPatientId = db.insertPatient(importName, importPhone, "", importDobage, importSex, importEmail, 
          importAddress, importHphone, importWphone, importPnotes);   
         pids.put(newPid, newPatientId);
         Calendar cal =  Calendar.getInstance();
         cal.getTime().toLocaleString();
         db.insertVisit(newPatientId, importDetails, importMeds, "", "", "", "0", 0, 0, 0, 0, 0, importVnotes);
         importcount++;
         importResultsBuffer.append(importcount + " ");
       }else{
        Calendar cal =  Calendar.getInstance();
        cal.getTime().toLocaleString();
        db.insertVisit(dbpid, importDetails, importMeds, "", "", "", "0", 0, 0, 0, 0, 0, importVnotes);
        importcount++;
        // The results section lists the running count of stored rows, so three stored rows read "1
        // 2 3 ".
        importResultsBuffer.append(importcount + " ");
       }  
       } //end of while reader
      //close import reader
      csvImportReader.close();
     
      // Any skipped row turns the outcome into a partial success whose dialog shows both counts;
      // otherwise the dialog shows the stored count only.
      if (failedCount != 0 ){
       tr.trackEvent("/importcsv",  "PartialSuceess", aId, importcount);
       tr.trackEvent("/importcsv",  "PartialERROR", aId, failedCount);
       Helpers.showMessageDialog(this,StringIds.importTitle,  getString(StringIds.importPartialSuccess, (importcount), (failedCount)));
      } else{ 
       tr.trackEvent("/importcsv", "ImportSuceess", aId, importcount);
       Helpers.showMessageDialog(this,StringIds.importTitle, getString(StringIds.importSuccess, (importcount)));
      } 

      //create import results file
      String importResultsFileName = File.separator + "importresults.txt";
      File importResultsFile = new File(importDirectory , importResultsFileName);
      try {
    BufferedWriter outImport = new BufferedWriter(new FileWriter(importResultsFile));
    // The results file holds the results section, a blank line, then the error section with each
    // skipped row's raw text.
    outImport.write(importResultsBuffer.append("\n").append(importErrorBuffer).toString());
    outImport.close();
        tr.trackEvent("/importcsv", "ImportResultsFile", aId, (importcount + failedCount));     
      }catch (IOException importResError){
          tr.trackEvent("/importcsv", "ERR:importIOE:" + importResError.getMessage(), aId, (importcount + failedCount));
          tr.trackEvent("/importcsv",  "ERR:importIOE:" + Helpers.getDeviceInfo(), aId, (importcount + failedCount));
        // This dialog follows the success dialog already shown, and the database inserts stay in
        // place.
        Helpers.showMessageDialogRes(this, StringIds.importTitle, StringIds.fileWriteError);       
  }
  
  //Delete Import File
   String importDelFileName = File.separator + "patientimport.csv";
   File deleteImportFile = new File(importDirectory, importDelFileName); 
   // Runs after every import that passed the header check, whether or not the results file was
   // written, and the delete result is not checked. A file rejected at the header stays in place.
   deleteImportFile.delete();  
   tr.trackEvent("/importcsv", "DELETEImportFile", aId, (importcount + failedCount));
      } //end of header verification
      // Reached after both a header rejection and a completed import, so the reader is closed on
      // either path.
      csvImportReader.close();
       }catch (FileNotFoundException fnfe){
        tr.trackEvent("/importcsv", "ERR:importFNFE:" + fnfe.getMessage(), aId, 0);       
        tr.trackEvent("/importcsv",  "ERR:importFNFE:" + Helpers.getDeviceInfo(), aId, 0);
        Helpers.showMessageDialogRes(this,StringIds.importTitle, StringIds.importFileError);
       }catch (IOException importError){
        tr.trackEvent("/importcsv", "ERR:ImportIOED:" + importError.getMessage(), aId, 0);
        tr.trackEvent("/importcsv",  "ERR:ImportIOED:" + Helpers.getDeviceInfo(), aId, 0);
        Helpers.showMessageDialogRes(this,StringIds.importTitle, StringIds.importFileError);
     }
    } //end of importCsv

    /**
     * Writes every row of fetchAllPatientsWithVisits to export.csv in the export folder, with a
     * header row first.
     */
    protected final void exportCsv() {
      DataStore db = database;
      GoogleAnalyticsTracker tr = tracker;
      String aId = androidId;
      int exportcount =0;
       String exportDirectoryPath =Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(StringIds.appDirectory) + File.separator + getString(StringIds.exportDirectory);  
       File exportDirectory = new File(exportDirectoryPath);
       // mkdirs creates the export folder and any missing parents; its result is ignored.
       exportDirectory.mkdirs();
       String exportFileName = File.separator + "export.csv";
       File exportFilePatients = new File(exportDirectory, exportFileName);

       try {
        // append is false, so each export truncates and replaces the previous export.csv.
        CsvWriter csvExportWriter = new CsvWriter(new FileWriter(exportFilePatients, false), ',');

        // The header row has 14 columns, including the visit id, one more than the 13 that
        // importCsv's header check accepts.
        csvExportWriter.write(getString(StringIds.columnPid));
        csvExportWriter.write(getString(StringIds.columnName));
        csvExportWriter.write(getString(StringIds.columnPhone));
        csvExportWriter.write(getString(StringIds.columnDobAge));
        csvExportWriter.write(getString(StringIds.columnSex));
        csvExportWriter.write(getString(StringIds.columnEmail));
        csvExportWriter.write(getString(StringIds.columnAddress));
        csvExportWriter.write(getString(StringIds.columnHomePhone));
        csvExportWriter.write(getString(StringIds.columnWorkPhone));
        csvExportWriter.write(getString(StringIds.columnPatientNotes));
        csvExportWriter.write(getString(StringIds.columnVisitId));

        csvExportWriter.write(getString(StringIds.columnDetails));
        csvExportWriter.write(getString(StringIds.columnMeds));
        csvExportWriter.write(getString(StringIds.columnVisitNotes));
        csvExportWriter.endRecord();
        
      	String newpid;
      	String newname;
      	String newphone;
      	String newdobage;
      	String newsex;
      	String newemail;
      	String newaddress;
      	String newhphone;
      	String newwphone;
      	String newpnotes;
      	String newvid;
      	String newdetails;
      	String newmeds;
      	String newvnotes;
      	
      	   int exportcollcount = 0;
           Cursor cExport = db.fetchAllPatientsWithVisits();
           startManagingCursor(cExport);
           // A null cursor still produces a header-only file and a success dialog with a count of
           // 0.
           if (!(cExport==null)) {
            // moveToFirst both positions the cursor and reports whether it has rows; getCount is
            // used only when it returns true, so an empty result gives 0 and only the header row
            // is written.
            exportcollcount=(cExport.moveToFirst()) ? cExport.getCount() : 0;
            exportcount = exportcollcount;
                    if (exportcount > 0) {
                     // The loop runs by count rather than on moveToNext's result; each pass writes
                     // one record from the current row, then advances.
                     for(int ii=0; ii<exportcollcount; ii++){
                      // Cursor columns are fixed names here, unlike the resource-based CSV
                      // headers. getColumnIndexOrThrow throws IllegalArgumentException for a
                      // missing column, which the IOException handler below does not catch.
                      newpid = cExport.getString(cExport.getColumnIndexOrThrow("_pid"));
                      newname = cExport.getString(cExport.getColumnIndexOrThrow("name"));
                  	  newphone = cExport.getString(cExport.getColumnIndexOrThrow("phone"));
                  	  newdobage = cExport.getString(cExport.getColumnIndexOrThrow("dobage"));
                  	  newsex = cExport.getString(cExport.getColumnIndexOrThrow("sex"));
                      newemail = cExport.getString(cExport.getColumnIndexOrThrow("email"));
                      newaddress = cExport.getString(cExport.getColumnIndexOrThrow("address"));

                  	  newhphone = cExport.getString(cExport.getColumnIndexOrThrow("hphone"));
                  	  newwphone = cExport.getString(cExport.getColumnIndexOrThrow("wphone"));
                  	  newpnotes = cExport.getString(cExport.getColumnIndexOrThrow("pnotes"));
                   
                  	  newvid = cExport.getString(cExport.getColumnIndexOrThrow("_vid"));
                      newdetails = cExport.getString(cExport.getColumnIndexOrThrow("details"));
                      newmeds = cExport.getString(cExport.getColumnIndexOrThrow("meds"));
                  	  newvnotes = cExport.getString(cExport.getColumnIndexOrThrow("vnotes"));

                  	  csvExportWriter.write(newpid);
                  	  csvExportWriter.write(newname);
                  	  csvExportWriter.write(newphone);
                  	  csvExportWriter.write(newdobage);
                  	  csvExportWriter.write(newsex);

                  	  csvExportWriter.write(newemail);
                  	  csvExportWriter.write(newaddress);
                  	  csvExportWriter.write(newhphone);
                  	  csvExportWriter.write(newwphone);
                  	  csvExportWriter.write(newpnotes);

                  	  csvExportWriter.write(newvid);
                      csvExportWriter.write(newdetails);
                  	  csvExportWriter.write(newmeds);
                      csvExportWriter.write(newvnotes);
                  	  csvExportWriter.endRecord();
                     cExport.moveToNext();
                     } //end of for
                    } //end of if 
                   } //end of cursor 
      // The close flushes the buffered output, so the file is complete only once this line
      // succeeds.
      csvExportWriter.close();
        
      tr.trackEvent("/exportcsv", "ExportSuceess20", aId, exportcount);
      // The dialog shows the path relative to the storage root: separator, app folder, separator,
      // export folder, then exportFileName, which already starts with a separator.
      Helpers.showMessageDialog(this, StringIds.exportTitle, getString(StringIds.exportSuccess, File.separator + getString(StringIds.appDirectory) + 
       File.separator + getString(StringIds.exportDirectory) + exportFileName));
       }catch (IOException ExportE){
        // An IOException from opening, writing or closing the file ends here; the event carries
        // the row count read before the failure.
        tr.trackEvent("/exportcsv",  "ERR:xport:20" + ExportE.getMessage(), aId, exportcount);
        tr.trackEvent("/exportcsv",  "ERR:xport:20" + Helpers.getDeviceInfo(), aId, 0);
        Helpers.showMessageDialogRes(this, StringIds.exportTitle, StringIds.fileWriteError);
       }
     } //end of exportCsv 

    @Override
    protected void onDestroy() {
     super.onDestroy();
     // The data store and tracker created in onCreate are handed over with adView so they are
     // released once per activity instance.
     Helpers.releaseResources(database, tracker, adView);
    }
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(MenuIds.optionsMenu, menu);
       return true;
     }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
       // Items that Helpers does not handle fall through to the framework default.
       if (Helpers.handleOptionsItem(this, item)) {
         return true;
 } else {
         return super.onOptionsItemSelected(item);
 }
     }  
}

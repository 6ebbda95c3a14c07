/*
 * Lets the user attach camera photos, audio, video and other picked files to one visit of a
 * patient, then list, open, delete, email or share them. The patient and visit ids arrive as
 * intent extras, and onCreate hands this activity to one listener per button. The capture methods
 * start other activities, and their results come back through onActivityResult by request code: 0
 * photo, 1 file, 2 audio, 3 video. Each accepted result is stored through dataStore and followed
 * by reloadAttachments, which rebuilds the parallel filePaths and attachmentIds arrays from the
 * database and rebinds the grid. Context-menu actions index those arrays with the selected item's
 * id, so the arrays must be rebuilt after every change.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Screen on which the user selects and manages the attachments.
 */
public class FileAttacher extends Activity {
	
	long attachmentLimit = 10L;
    /**
     * Event category used by most tracker and helper calls on this screen; the launch-failure
     * events in recordVideo and recordAudio use screenName instead.
     */
    public String category = "File Attach";
    protected String resumeScreenName = "/fileAttacherScreenResume";
    protected String cameraScreenName = "/fileAttacherScreenCamera";
    
    /* List of attachment paths */
    String[] filePaths = null;
    /**
     * Parallel to filePaths: index i holds the database id of the attachment whose path is
     * filePaths[i]. Both are replaced together in reloadAttachments and stay null until its first
     * run.
     */
    Long[] attachmentIds = null;
    /**
     * Patient id from the "_pid" extra, used in folder names, file copies and navigation; stays
     * null if the activity starts without extras.
     */
    protected Long parentId;
    /**
     * Visit id from the "_vid" extra; attachments are fetched and inserted under this id.
     */
    protected Long visitId;
    protected GoogleAnalyticsTracker tracker;
    protected DataStore dataStore;
    private AdView adView;
    protected String selectedPath = "";
    /**
     * Device id read from Settings.Secure and reshaped by Helpers.buildAidString in onCreate; sent
     * as the label of analytics events.
     */
    protected String androidId = ""; 
    /**
     * Absolute path the camera is told to write to. It is mirrored in SharedPreferences under
     * "file_path_key", so it survives if this activity is recreated while the camera app runs, and
     * it is reset to empty once the result is handled.
     */
    String pendingFilePath = "";
    /**
     * Static screen name passed to the data store, theme and menu helpers, and used as the
     * category for capture launch-failure events.
     */
    public static String screenName = "/fileAttacherScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	    .build());		
        androidId = Settings.Secure.getString(this.getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        androidId = Helpers.buildAidString(this, androidId);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(this.getString(R.string.ga_account_id), this);
	    // The data store is created before the theme is applied because applyColorTheme takes it
	    // as an argument.
	    dataStore = DataStoreProvider.getDataStore(FileAttacher.this, screenName, tracker, androidId);
	    Helpers.applyColorTheme(this, screenName, dataStore, tracker, androidId);
		// When Helpers.isKindleFire reports true, a separate layout is used; both layouts need
		// every button id looked up below except backButton, which is null-checked.
		if(Helpers.isKindleFire()){
			this.setContentView(R.layout.file_attacher_kindle);
		}else{
	    	this.setContentView(R.layout.file_attacher);
		}
		this.setTitle(R.string.app_name);

        ViewGroup layout = (ViewGroup)findViewById(R.id.rootLayout);
        Helpers.applyFonts(layout);
	    // Without extras both ids stay null; with a bundle, getLong returns 0 for a missing key.
	    Bundle extras = getIntent().getExtras();
	      if (extras != null) {
	    	  parentId = extras.getLong("_pid");
	    	  visitId = extras.getLong("_vid");
	      }
		
	      /* Set up all the main click listeners, starting with the ones that add the attachments. */
          ((Button) findViewById(R.id.cameraButton))
          .setOnClickListener(new CameraAttachListener(FileAttacher.this));
          ((Button) findViewById(R.id.imageButton))
          .setOnClickListener(new ImageAttachListener(FileAttacher.this));
          ((Button) findViewById(R.id.audioButton))
          .setOnClickListener(new AudioAttachListener(FileAttacher.this));
          ((Button) findViewById(R.id.fileButton))
          .setOnClickListener(new FileAttachListener(FileAttacher.this));
          ((Button) findViewById(R.id.videoButton))
          .setOnClickListener(new VideoAttachListener(FileAttacher.this));
          
          ((Button) findViewById(R.id.helpButton))
          .setOnClickListener(new HelpAttachListener(FileAttacher.this));
          ((Button) findViewById(R.id.nextButton))
          .setOnClickListener(new NextAttachListener(FileAttacher.this));
          
          Button backButton = (Button)findViewById(R.id.backButton);
          // The back button may be absent from the inflated layout, so it is only wired when
          // found.
          if (backButton != null){
        	  backButton.setOnClickListener(new FileAttacherManagementListener(this));
          }
          
	      /* Once we've added all of our listeners, let's go get the attachments. */
	      this.reloadAttachments();
	      /* Now the ads. */
	      Helpers.setupAds(FileAttacher.this, tracker, category, dataStore, androidId);
		
	}

	/* Refresh the parent by starting the patient history screen. */
	protected final void refreshParent() {
			Helpers.startPatientHistory(FileAttacher.this, parentId);
	}

	/**
	 * Called for the attachment grid, which reloadAttachments registers; the chosen item is
	 * handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.attachmentMenuId, menu);
	      menu.setHeaderTitle(getString(R.string.attachment_menu_title));
	}
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = null;
	    boolean selected = false;
	 	// Only menus opened from an AdapterView carry AdapterContextMenuInfo; any other menu info
	 	// makes the cast fail, and the item is reported as not handled (false).
	 	try{
	    info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	 	} catch (ClassCastException e){
	 	    return selected;
	 	}
	   // info.id is used directly as an index into filePaths and attachmentIds, so the adapter's
	   // item ids must equal positions in those arrays.
	   int itemId = item.getItemId();
	   if (itemId == R.id.deleteAttachmentItem) {
	  	       // Deletes by database id, then reloads so the arrays and grid drop the removed
	  	       // entry and later menu indexes still line up.
	  	       dataStore.deleteAttachment(attachmentIds[(int)info.id]);
		   	   tracker.trackEvent(category, "deleteAttachment", androidId, 0);       
		   	   this.reloadAttachments();
	  	       selected = true;
	   } else if (itemId == R.id.emailAttachmentItem) {
	  	   /* Email the current file. */
		   	   this.sendEmail(info.id);
		   	   selected = true;
	   } else if (itemId == R.id.shareAttachmentItem) {
	  		      // Builds an ACTION_SEND whose MIME type comes from the file, with the file as
	  		      // the stream and the app name as text and title; the chooser lets the user pick
	  		      // the target app.
	  		      long shareId = info.id; 
	  			  String shareTitle = "Sent from " +this.getString(R.string.app_name);	  			  
	  		      Intent shareIntent = new Intent(Intent.ACTION_SEND);
	  		      shareIntent.setType(Helpers.getMimeType(new File(filePaths[(int)shareId])));
	  		      shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
	  		      shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
	  		      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePaths[(int)shareId])));
	  		      startActivity(Intent.createChooser(shareIntent, "Share using:"));
		  	   tracker.trackEvent(category, "sendEmailAttachment", androidId, 0);    
		  	   selected = true; 		  	   
	   } else if (itemId == R.id.fileNameItem) {
	  		   // Shows the stored absolute path of the selected attachment in a message dialog.
	  		   Helpers.showMessageDialog(FileAttacher.this, R.string.file_name_title, this.getString(R.string.file_name_message,filePaths[(int)info.id]));
	  		   selected = true;
	   } else {
	  	   // Unrecognised items fall through to the platform handler.
	  	   selected = super.onContextItemSelected(item);
	   }
       return selected;
	 }
	/**
	 * id is an index into filePaths, as in onContextItemSelected. The empty EXTRA_EMAIL array
	 * leaves the recipients to the user; the declared type is text/plain and the file goes in
	 * EXTRA_STREAM.
	 */
	private void sendEmail(long id){
		String emailBody = this.getString(R.string.attachment_email_body);
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
	    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.attachment_email_subject));
	    emailIntent.putExtra(Intent.EXTRA_TEXT,emailBody);
	    Uri uri = Uri.fromFile(new File(this.filePaths[(int)id]));
	    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
	    startActivity(Intent.createChooser(emailIntent, this.getString(R.string.send_email_chooser_title)));
	    tracker.trackEvent(category, "sendEmailAttachment", androidId, 0);
	}
	/**
	     * Allows the user to take a photo and attach it to the record directly.
	     */
	    protected final void captureImage(){
	        // When the helper reports that the camera cannot be opened, a message is shown and no
	        // capture starts.
	        if (!Helpers.canOpenCamera(FileAttacher.this)){
	        Helpers.showMessageDialogRes(FileAttacher.this, R.string.camera_unavailable_title, R.string.camera_unavailable_message);
	        }else{
	  	
	    	  // Capture image from camera     
	        	String status = Environment.getExternalStorageState();
	        	// The photo is written to external storage, so capture only starts when it is
	        	// mounted; otherwise a dialog shows the current state string.
	        	if (status.equals(Environment.MEDIA_MOUNTED)){
	        	      // Create a folder and store it in our custom directory instead
	        		  String ourPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
	        				  File.separator + getString(R.string.storage_root_folder) + File.separator + 
	        				  getString(R.string.storage_data_folder) +
	                       File.separator + getString(R.string.patient_folder_prefix) + parentId + 
	                       File.separator + getString(R.string.visit_folder_prefix) + visitId + 
	                       File.separator + getString(R.string.attachment_folder) + File.separator + 
	                       getString(R.string.camera_folder);
	              // The folder encodes patient and visit; for example, parentId 12 and visitId 34
	              // give <storage>/<root>/<data>/<patient prefix>12/<visit
	              // prefix>34/<attachments>/<camera>, and mkdirs creates any missing level.
	              File pathEntity = new File(ourPath);
	              pathEntity.mkdirs();
	        	  // A random UUID file name keeps each photo from overwriting an earlier one in
	        	  // the same folder.
	        	  File imageEntity = new File(pathEntity, UUID.randomUUID()+".jpg");
	              // Image path on SD card  				
	        	  pendingFilePath = imageEntity.getAbsolutePath();
	      	  	  // The path is committed synchronously before the camera starts, so
	      	  	  // onActivityResult can read it even if this instance is destroyed and recreated
	      	  	  // in the meantime.
	      	  	  SharedPreferences prefStore = getSharedPreferences("FileAttacherPrefStore", Context.MODE_PRIVATE); 
	      		  SharedPreferences.Editor editor = prefStore.edit();
	      		  editor.putString("file_path_key", pendingFilePath);
	      		  editor.commit();
	        	  try{
	        	  // Creates an empty file at the target path. If that throws, an error dialog and
	        	  // two events are sent, but the capture intent below is still started.
	        	  if(!imageEntity.exists()){
	        		  imageEntity.getParentFile().mkdirs();
	        		  imageEntity.createNewFile();
	        	  }
	        	  } catch (IOException ise){
		        		Helpers.showBackupErrorDialog(FileAttacher.this, R.string.camera_error_title,
		        				R.string.camera_error_message, category,
		        				tracker, "3033 - SD Camera Exception", androidId ); 		        		
		        		tracker.trackEvent(category, "ERR:SDCamCap:"+pendingFilePath, androidId, 0);
		        		tracker.trackEvent(category, "ERR:SDCamCap:"+Helpers.getDeviceInfo(), androidId, 0);
	        	  }
	        	  // EXTRA_OUTPUT tells the camera app to write the full image to this file Uri;
	        	  // request code 0 routes the result to the first case of onActivityResult.
	        	  Uri uriSavedImage = Uri.fromFile(imageEntity);
				  Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				  imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

				  startActivityForResult(imageIntent, 0);
	        	}else{
	        	 new AlertDialog.Builder(FileAttacher.this)
	        	          .setMessage("External Storeage (SD Card) is required.\n\nCurrent state: " + status)
	        	          .setCancelable(true).create().show();
	        	}
	        }

	    }
	    
	    protected final void showNotice(){
		  
		  // Shows the notice through the same dialog helper used for errors, logging
		  // notice_event_label as its event.
		  Helpers.showBackupErrorDialog(FileAttacher.this, R.string.notice_title,
  				R.string.notice_message, category,
  				tracker, this.getString(R.string.notice_event_label), androidId);

	    }
	    
	    /**
	     * Open the video capture application
	     */
	    protected final void recordVideo(){
	        if (!Helpers.canOpenCamera(FileAttacher.this)){
	            Helpers.showMessageDialogRes(FileAttacher.this, R.string.camera_unavailable_title, R.string.camera_unavailable_message);
	        }else{
	        	// Request code 3 selects the video case in onActivityResult.
	        	int recordVideoRequestCode = 3;
		        try {
	        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		    // Quality 0 asks the recorder for low quality.
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		    startActivityForResult(intent, recordVideoRequestCode);
		        } catch (ActivityNotFoundException anfe) {
			  	   // No activity handles video capture: log the device info and the exception
			  	   // message, then show the camera-unavailable message.
			  	   tracker.trackEvent(screenName, "ERR:ANFE:"+Helpers.getDeviceInfo(), androidId,0);		  
			  	   tracker.trackEvent(screenName, "ERR:ANFE:"+anfe.getMessage(), androidId,0);
		        	Helpers.showMessageDialogRes(FileAttacher.this, R.string.camera_unavailable_title, R.string.camera_unavailable_message);
		        }
	        }
	    }
	    
	    /**
	     * Open the voice capture application.
	     */
	    protected final void recordAudio(){
	    	Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	     	// audioIntent is only used for this resolution check; an identical intent is started
	     	// below, and the try/catch still covers a failed launch.
	     	boolean canResolveIntent = Helpers.canResolveIntent(FileAttacher.this, audioIntent);
	    		if (!canResolveIntent){
		            Helpers.showMessageDialogRes(FileAttacher.this, R.string.recorder_unavailable_title, R.string.recorder_unavailable_message);
	    		}else{
	    	    	// Request code 2 selects the audio case in onActivityResult.
	    	    	int recordAudioRequestCode = 2;
			        try {
		        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			    startActivityForResult(intent, recordAudioRequestCode);
			        } catch (ActivityNotFoundException anfe) {
				  	   tracker.trackEvent(screenName, "ERR:ANFE:"+Helpers.getDeviceInfo(), androidId,0);		  
				  	   tracker.trackEvent(screenName, "ERR:ANFE:"+anfe.getMessage(), androidId,0);
		            Helpers.showMessageDialogRes(FileAttacher.this, R.string.recorder_unavailable_title, R.string.recorder_unavailable_message);	  				
			  	   }
	    		}
	    }
	    
	    /**
	     * Callback function triggered by some of the other activities ending.
	     */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Each case matches a request code from the launchers, and results other than
			// RESULT_OK are ignored. Cases 1 to 3 share one shape: a missing Intent, a missing Uri
			// or an unresolvable path shows an error dialog with its own code; otherwise the file
			// is copied into the visit's directory, recorded, and the grid is reloaded.
			switch (requestCode) {
				/**
				 * Result of the camera capture; the path of the image was stored in the preferences
				 * before the capture was started.
				 */
				case 0:	
					// The camera writes the image to the file given by EXTRA_OUTPUT, so the path
					// is read from preferences rather than from data, falling back to the field's
					// current value.
					SharedPreferences prefStore = getSharedPreferences("FileAttacherPrefStore", Context.MODE_PRIVATE);
	        		if (resultCode == RESULT_OK) {
	        			// Saved image path is in the SharedPreferences store.
		        		  pendingFilePath = prefStore.getString("file_path_key", pendingFilePath);		        		
		        		  
	        			  // With no stored path nothing is inserted, and this break also skips the
	        			  // reset below.
	        			  if(pendingFilePath == null || "".equalsIgnoreCase(pendingFilePath)){
	        		        	tracker.trackEvent(category, "ERR:SDCamCap:"+pendingFilePath, androidId, 0);
	        		        	tracker.trackEvent(category, "ERR:SDCamCap:"+Helpers.getDeviceInfo(), androidId, 0);  		        	      		
	        		        	break;
	        			  }
	        			  // The camera file already sits in the visit folder, so its path is
	        			  // stored without copying.
	        			  dataStore.insertAttachment(visitId, pendingFilePath, ""); 	        				        		
	        			  this.reloadAttachments();
	        		}
	        		// Reached for both RESULT_OK and a cancelled capture; the field and the stored
	        		// preference are both cleared.
	        		pendingFilePath = "";
		    		SharedPreferences.Editor editor = prefStore.edit();
		    		editor.putString("file_path_key", pendingFilePath);
		    		editor.commit();
	    		break;
				
			case 1:
	        	if (resultCode == RESULT_OK){
	        		if (data == null) {
	      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.file_error_title,
	        				R.string.file_error_message, category,
	        				tracker, "FA3044 - File Error", androidId ); 		        		
		        		tracker.trackEvent(category, "ERR:FileAdd:"+Helpers.getDeviceInfo(), androidId, 0);
		        		break;
	        		} else {
	          	      Uri uri = data.getData();
	          	      if (uri == null) {
		      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.file_error_title,
		      				R.string.file_error_message, category,
		      				tracker, "FA3045 - File Error", androidId ); 	 
			        		tracker.trackEvent(category, "ERR:FileAdd:"+Helpers.getDeviceInfo(), androidId, 0);
			        		break;

	          	      } else {
	      		      	// The helper turns the Uri into a file path; null or empty means no usable
	      		      	// path and leads to the FA3046 error.
	      		      	String path = Helpers.getPathFromUri(FileAttacher.this, uri);
	      		      	if(path != null && !"".equalsIgnoreCase(path)){
	      		      	  // The attachment row stores the path of the copy returned by the helper,
	      		      	  // not the source path.
	      		      	  String storedPath = Helpers.copyAttachmentToPatientDir(path, parentId, visitId, FileAttacher.this, category, tracker, androidId );	      		      	  
	    		        	  dataStore.insertAttachment(visitId, storedPath, "");	      		      	  
	  		        	  this.reloadAttachments();
	      		      	} else {
	      		      		Helpers.showBackupErrorDialog(FileAttacher.this, R.string.file_error_title,
				        				R.string.file_error_message, category,
				        				tracker, "FA3046 - File Error", androidId ); 
				        		tracker.trackEvent(category, "ERR:FileAdd:"+Helpers.getDeviceInfo(), androidId, 0);
	      		      	}
	          	      }	        			
	        		}
	        	}
	    		break;
				
			case 2:
	        	if (resultCode == RESULT_OK){
	        		if (data == null) {
	      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.voice_error_title,
	        				R.string.voice_error_message, category,
	        				tracker, "FA3054 - Voice Error", androidId ); 		        		
		        		tracker.trackEvent(category, "ERR:VoiceAdd:"+Helpers.getDeviceInfo(), androidId, 0);
		        		break;
	        		} else {
	          	      Uri uri = data.getData();
	          	      if (uri == null) {
		      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.voice_error_title,
		      				R.string.voice_error_message, category,
		      				tracker, "FA3055 - Voice Error", androidId ); 	 
			        		tracker.trackEvent(category, "ERR:VoiceAdd:"+Helpers.getDeviceInfo(), androidId, 0);
			        		break;

	          	      } else {
	      		      	String path = Helpers.getPathFromUri(FileAttacher.this, uri);
	      		      	if(path != null && !"".equalsIgnoreCase(path)){
	      		      	  // Same flow as case 1, with the voice error codes.
	      		      	  String storedPath = Helpers.copyAttachmentToPatientDir(path, parentId, visitId, FileAttacher.this, category, tracker, androidId );	      		      	  
	    		        	  dataStore.insertAttachment(visitId, storedPath, "");	      		      	  
	  		        	  this.reloadAttachments();
	      		      	} else {
	      		      		Helpers.showBackupErrorDialog(FileAttacher.this, R.string.voice_error_title,
				        				R.string.voice_error_message, category,
				        				tracker, "FA3056 - Voice Error", androidId ); 
				        		tracker.trackEvent(category, "ERR:VoiceAdd:"+Helpers.getDeviceInfo(), androidId, 0);
	      		      	}
	          	      }	        			
	        		}
	        	}
	    		break;
			case 3:
	        	if (resultCode == RESULT_OK){
		        	   if (data == null) {
	      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.video_error_title,
	        				R.string.video_error_message, category,
	        				tracker, "FA3067 - Video Error", androidId ); 		        		
		        		tracker.trackEvent(category, "ERR:VideoAdd:"+Helpers.getDeviceInfo(), androidId, 0);
		        		break;
		        	   } else {
	          	      Uri uri = data.getData();
	          	      if (uri == null) {
		      				Helpers.showBackupErrorDialog(FileAttacher.this, R.string.video_error_title,
		      				R.string.video_error_message, category,
		      				tracker, "FA3068 - Video Error", androidId ); 	 
			        		tracker.trackEvent(category, "ERR:VideoAdd:"+Helpers.getDeviceInfo(), androidId, 0);
			        		break;

	          	      } else {
	      		      	String path = Helpers.getPathFromUri(FileAttacher.this, uri);
	      		      	if(path != null && !"".equalsIgnoreCase(path)){
	      		      		// Same flow as case 1, with the video error codes.
	      		      		String storedPath = Helpers.copyAttachmentToPatientDir(path, parentId, visitId, FileAttacher.this, category, tracker, androidId );
	      		      		dataStore.insertAttachment(visitId, storedPath, "");	      		      		
		  		        	  this.reloadAttachments();
	      		      	} else {
	      		      		Helpers.showBackupErrorDialog(FileAttacher.this, R.string.video_error_title,
				        				R.string.video_error_message, category,
				        				tracker, "FA3069 - Video Error", androidId ); 
				        		tracker.trackEvent(category, "ERR:VideoAdd:"+Helpers.getDeviceInfo(), androidId, 0);
	      		      	}
	          	      }
		        	   }
	        	}
	    		break;
    		default:
    			break;
			}
			// The superclass is called after every case, including the early breaks.
			super.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * Assemble the list of attachments.
		 */
		private void reloadAttachments(){

	        // the cursor is read into the arrays and closed here, as each reload opens a new one
	        Cursor addCurs = dataStore.fetchAttachmentsForVisit(visitId);
	        /* Have to go through collections and convert to arrays. */
	        ArrayList<String> fileList = new ArrayList<String>();
	        ArrayList<Long> idList = new ArrayList<Long>();
			// A null cursor or one with no rows yields empty arrays and an empty grid.
			if (addCurs!=null && addCurs.moveToFirst()) {
	        	do{
	          // Column docuri holds the stored path and _vidmany the attachment's id; both column
	          // indexes are looked up on each row.
	          String path = addCurs.getString(addCurs.getColumnIndex("docuri"));
	          long gnoteid = addCurs.getLong(addCurs.getColumnIndex("_vidmany"));
	          fileList.add(path);
	          idList.add(gnoteid);	          
	        	}while(addCurs.moveToNext());     
	        }
			if (addCurs != null) {
				addCurs.close();
			}

			// Both arrays are built from the lists in cursor order, so index i in each refers to
			// the same row.
			filePaths = fileList.toArray(new String[fileList.size()]);
			/* Ids of the attachments, in the same order as the paths. */
			attachmentIds = idList.toArray(new Long[idList.size()]);
			/* Put the images grid from the cursor loaded. */
			GridView gridview = (GridView) findViewById(R.id.attachmentGrid);
			// Registration makes long presses on grid items open the context menu built in
			// onCreateContextMenu.
			registerForContextMenu(gridview);
			// A new adapter is bound on each reload, with the fresh arrays.
			gridview.setAdapter(new AttachmentAdapter(this,FileAttacher.this, filePaths, attachmentIds, tracker, category, androidId));
	        
			gridview.setOnItemClickListener(new AttachmentItemClickListener(FileAttacher.this));	
			
		}

			/* Open the file. */
		    protected final void openAttachment(int position){
		      // position is an index into filePaths as of the last reload.
		      File pathToImage = new File(filePaths[position]);
		      Helpers.openFile(pathToImage, FileAttacher.this, category, tracker, androidId );
		    }
	/**
	 * The application state is about to unload.  Clean things up.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Hands the data store, tracker and ad view to the helper for release.
		Helpers.releaseResources(dataStore, tracker, adView);
	}
	/**
	 * Save the application state.
	 * @param outState The Bundle to contain the application data to restore later.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * The activity is being paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * The activity resumed; reload the attachments.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first start loads the list twice; later
		// resumes pick up changes made while another screen was in front.
		this.reloadAttachments();
	}
	
    // Defines the options menu of this screen.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.patientMenuId, menu);
        return true;
	}
	
	/**
	 * Handles the menu selections.
	 * @param mi The menu item selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// The helper gets the patient id for its actions; if it reports the item as unhandled, the
		// platform default runs.
		boolean selected = Helpers.handleMenuItem(FileAttacher.this, mi, screenName, parentId, dataStore, tracker, androidId);
		if(selected){
			return selected;
		}
	    return super.onOptionsItemSelected(mi);
	}
}

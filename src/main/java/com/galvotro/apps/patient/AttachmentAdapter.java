/*
 * Builds one grid cell per path in filePaths: image files become decoded thumbnails, other
 * existing files become text cells with a media or generic file icon, and missing files get a text
 * placeholder. getCount follows the filePaths array. The activity, tracker, category, label and
 * rowIds are read only in getView's catch block, which shows an error dialog and logs analytics
 * events. Cell size depends on Helpers.isTablet. Every Throwable inside getView is caught, so the
 * list still receives a view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ColorIds;
import com.galvotro.apps.res.DrawableIds;
import com.galvotro.apps.res.StringIds;

import java.io.File;

//ATTACHMENT IMAGE ADAPTER
public final class AttachmentAdapter extends BaseAdapter {

	private Context context;
	private String[] filePaths;
	/**
	 * Only read into the error message built in getView's catch block.
	 */
	private Long[] rowIds;
	private GoogleAnalyticsTracker tracker;
	private String category;
	private String label;
	private Activity activity;
	
	/**
	 * Stores the arrays as given; filePaths must be non-null because getCount reads its length.
	 */
	public AttachmentAdapter(Context context, Activity activity,String[] filePaths,Long[] rowIds, GoogleAnalyticsTracker tracker,String category, String label) {
		this.context = context;
		this.filePaths = filePaths;
		this.rowIds = rowIds;
		this.tracker = tracker;
		this.category = category;
		this.label = label;
		this.activity=activity;
	}

	@Override
	public final int getCount() {
		return this.filePaths.length;
	}

	@Override
	public final Object getItem(int position) {
		// No item object is exposed, so callers can identify cells only by position.
		return null;

	}

	@Override
	public final long getItemId(int position) {

		// The id is the position itself, so it does not follow rowIds.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// Built up front as the fallback that the catch block returns when no not-found view
		// exists yet.
		TextView errorView=new TextView(context);
		errorView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
		errorView.setBackgroundResource(DrawableIds.textCellBackgroundId);
		errorView.setPadding(1,0,1,0);
		errorView.setTextColor(ColorIds.textColor);
		errorView.setText("ERROR"+position+"FILE="+filePaths);
		TextView tempView=null;
		try
		{

			final int ImageWidth;
			final int ImageHeight;

			// Tablets get 250-pixel square cells and other devices get 85, so a phone gives 85 by
			// 85 layout params to every fresh cell.
			if (Helpers.isTablet(context)) {
				ImageWidth = 250;
			} else {
				ImageWidth = 85;
			}

			if (Helpers.isTablet(context)) {
				ImageHeight = 250;
			} else {
				ImageHeight = 85;
			}

			// An index beyond filePaths throws here, and the catch block handles it.
			File tempFile = new File(filePaths[position]);

			// The not-found view is only kept in tempView and execution continues; the view is
			// returned only if a later step throws.
			if (tempFile.getAbsolutePath() == null
					|| tempFile.getAbsolutePath().equalsIgnoreCase("")) {

				TextView notFoundView=new TextView(context);
				notFoundView.setLayoutParams(new AbsListView.LayoutParams(ImageWidth, ImageHeight));
				notFoundView.setBackgroundResource(DrawableIds.textCellBackgroundId);
				notFoundView.setPadding(1,0,1,0);
				notFoundView.setTextColor(ColorIds.textColor);
				notFoundView.setText("NOT FOUND AT="+position+ "AND FILE="+tempFile);
				tempView=notFoundView;
			}

			// A recycled view is reused only for a file of its kind (an ImageView for an image);
			// it is matched by exact class name, so subclasses of TextView or ImageView fall to
			// the unknown branch and get a fresh view.
			if (convertView != null && (convertView instanceof ImageView) == Helpers.isImageFile(tempFile)) {

				String ClassName=convertView.getClass().getName();
				if (ClassName.equalsIgnoreCase("android.widget.TextView")) {

					// view is a TextView
					TextView tv = (TextView) convertView;

					// A reused TextView only has its text replaced, so its size, background and
					// icon stay as set for its earlier file.
					String DisplayName=tempFile.getName();

					tv.setText(" "+DisplayName);
					return tv;
					
				} else if (ClassName.equalsIgnoreCase("android.widget.ImageView")) {

					ImageView mImage = (ImageView) convertView;
					// The bitmap is requested with a 185 by 185 target, whatever the cell size.
					mImage.setImageBitmap(Helpers.decodeSampledBitmap(tempFile
							.getAbsolutePath(), 185,185));
					return mImage;

				} else {
					// unknown view
					
					TextView unknownView=new TextView(context);
					
					unknownView.setLayoutParams(new AbsListView.LayoutParams(ImageWidth, ImageHeight));
					unknownView.setBackgroundResource(DrawableIds.textCellBackgroundId);
					unknownView.setPadding(1,0,1,0);
					unknownView.setTextColor(ColorIds.textColor);
					unknownView.setText("UNKNOWN"+position+" FILE="+tempFile);
					return unknownView;

				}
			} else {

				if (tempFile.exists()) {

					if (Helpers.isImageFile(tempFile)) {

						ImageView mImage = new ImageView(context);
						mImage.setLayoutParams(new AbsListView.LayoutParams(
								ImageWidth, ImageHeight));
						mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImage.setImageBitmap(Helpers.decodeSampledBitmap(tempFile
								.getAbsolutePath(), 185,185));
						return mImage;

					} else {

						TextView fileView=new TextView(context);
						fileView.setLayoutParams(new AbsListView.LayoutParams(ImageWidth, ImageHeight));
						fileView.setBackgroundResource(DrawableIds.textCellBackgroundId);
						fileView.setPadding(1,0,1,0);
						
						// A MIME type starting with video or audio, such as video/mp4, selects the
						// media icon; any other type, or none at all, gets the generic file icon.
						boolean isMedia = false;
						String mimeType = Helpers.getMimeType(tempFile);

						if (mimeType != null) {
							String type = mimeType.toLowerCase();
							if (type.startsWith("video")
									|| type.startsWith("audio")) {
								isMedia = true;
							}
						}

						if (isMedia) {
							fileView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,DrawableIds.mediaIconId);
						} else {
							fileView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,DrawableIds.fileIconId);
						}

						fileView.setTextColor(ColorIds.textColor);
						fileView.setText(" " + tempFile.getName());
						return fileView;

					}

				} else {
					TextView missingView=new TextView(context);
					missingView.setLayoutParams(new AbsListView.LayoutParams(ImageWidth, ImageHeight));
					missingView.setBackgroundResource(DrawableIds.textCellBackgroundId);
					missingView.setPadding(1,0,1,0);
					missingView.setTextColor(ColorIds.textColor);
					missingView.setText(" FILE DOES NOT EXIST at INDEX ="
							+ position);
					return missingView;
				}

			}
		}

		catch (Throwable error)
		{

			// Builds a report from the stack trace and position, shows it in an error dialog, and
			// sends two tracker events: one with the error message and one with device info.
			String message=Helpers.getStackTraceString(error)+"\n POSITION ="+position+"\n Filepaths ="+filePaths+"\n ROWID="+rowIds;		
			Helpers.showBackupErrorDialog(activity, StringIds.errorDialogTitle,StringIds.errorDialogMessage ,category, tracker,"5000 - Attachment Error :"+"\n\n"+message,label);
			tracker.trackEvent(category, "ERR:FileAtt:"+error.getMessage(), label, 0);
			String deviceinfo=	Helpers.getDeviceInfo();
			tracker.trackEvent(category, "ERR:FileAtt:"+deviceinfo, label, 0);

			// A not-found view created before the failure is returned instead of the generic error
			// view.
			if(tempView==null)
			{

				return errorView;

			}
			else

			{
				return tempView;
			}
		}
	}

	

}

/*
 * Shows a dialog listing the templates of one kind read from the data store. It also holds the
 * shared state for the chain of dialog handlers built from it. Picking an item stores its name and
 * value in selectedName and selectedValue, and the insert, options, add, edit, save, delete and
 * cancel handlers read and reset those fields through their owner reference. Each call to
 * showTemplates reloads the names, so changes saved by those handlers appear the next time the
 * list opens.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.galvotro.apps.res.StringIds;

import java.util.ArrayList;

public final class TemplateNotesClickHandler implements View.OnClickListener {
    
    /**
     * Target of the insert button. It may be null, and then showTemplates offers no insert button.
     */
    EditText noteField;
    DataStore dataStore;
    Activity activity;
    /**
     * Name and value of the current pick, empty when nothing is picked. InsertTemplateListener
     * treats an empty name as no selection.
     */
    String selectedName = "";
    String selectedValue = "";
    String templateKind = "";
    String extra = "";
    com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
    String category;
    String prefix;
    String label;
    
    public TemplateNotesClickHandler(
            String templateKind, 
            String category,
            String prefix,
            Activity activity, 
            EditText notes, 
            String extra, 
            DataStore data, 
            com.google.android.apps.analytics.GoogleAnalyticsTracker tracker,  
            String label
            ) {
        this.templateKind = templateKind;
        this.activity = activity;
        this.extra = extra;
        this.dataStore = data;
        this.tracker = tracker;
        this.label = label;
        this.category = category;
        this.prefix = prefix;
        this.noteField = notes;
    }

    @Override
    public final void onClick(View v) {
        showTemplates();
    }
    
    /**
     * Hands the cursor to the activity to manage. Names are read from the prop_name column in
     * cursor order, and a null or empty cursor gives an empty array.
     */
    private String[] loadTemplateNames(String kind) {
        Cursor cur = dataStore.fetchByName(kind);
        activity.startManagingCursor(cur);
        ArrayList<String> names = new ArrayList<String> ();
        if ((cur != null) && cur.moveToFirst()) {
            do {
                String name = cur.getString(cur.getColumnIndex("prop_name"));
                names.add(name);
            } while (cur.moveToNext());
        }
        return names.toArray(new String[names.size()]);
    }
    
    /**
     * Returns the prop_value of the first row matching key, or an empty string when the cursor is
     * null or has no rows.
     */
    protected final String loadTemplateValue(String key) {
        Cursor cur = dataStore.fetchByCode(key);
        activity.startManagingCursor(cur);
        if ((cur != null) && cur.moveToFirst()) {
            String theValue = cur.getString(cur.getColumnIndex("prop_value"));
            return theValue;
        } else {
            return "";
        }
    }
    
    public final void showTemplates() {
        tracker.trackEvent(category, prefix + "_PatientTemplate", label, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.templatesTitle);
        String[] templateNames = loadTemplateNames(templateKind);
        // -1 starts the list with no item checked. The same array goes to the item handler so a
        // clicked index maps back to its name.
        builder.setSingleChoiceItems(templateNames, -1, new TemplateItemListener(this, templateNames));
        if (noteField != null) {
            builder.setPositiveButton(StringIds.insertTemplate, new InsertTemplateListener(this));
        }
        builder.setNeutralButton(StringIds.templateOptions, new TemplateOptionsListener(this));
        builder.setNegativeButton(StringIds.cancel, new ClearSelectionListener(this));
        builder.create().show();
    }
    
}

/*
 * Supplies one row view for each slot of a HistoryEntry array to a list. getView first inflates a
 * placeholder row. For a non-null entry it inflates a second row, fills its text fields from the
 * entry, and wires four buttons to listeners that hold this adapter and the entry so they can
 * reach the parent activity. If filling fails, the failure is reported through an error dialog and
 * two analytics events, and the placeholder row is returned instead.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.StringIds;

/**
 * Populates the history screen data from an array
 */
public final class HistoryAdapter extends BaseAdapter {
    /** The context used to inflate rows */
    private Context context;
    /** The array of visits to display */
    private HistoryEntry[] items;
    /** Tracker */
    private GoogleAnalyticsTracker tracker;
    /** Analytics category */
    private String category;
    /** Analytics label */
    private String label;
    /** Parent activity */
    Activity activity;

    /** Instantiates a new data holder */
    public HistoryAdapter
            (final Context context,
             final Activity activity,
             final HistoryEntry[] items,
             final GoogleAnalyticsTracker tracker,
             final String category,
             final String label) {
        this.context = context;
        this.items = items;
        this.tracker = tracker;
        this.category = category;
        this.label = label;
        // The button listeners read this field and cast it to PatientHistory, so the adapter must
        // be created with that activity.
        this.activity = activity;
    }

    // how many items are in the data set represented by this Adapter
    public final int getCount() {
        // Every slot is counted, null entries included; getView shows a null entry as the
        // placeholder row.
        return items.length;
    }

    // get the data item associated with the specified position in the data set
    public final Object getItem(final int position) {
        // No item object is exposed; getView fills rows directly from the items array.
        return null;
    }

    // get the row id associated with the specified position in the list
    public final long getItemId(final int position) {
        // The position also serves as the row id, so ids follow the order of the array.
        return position;
    }

    // get a View that displays the data at the specified position in the data
    // set
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        // Make sure custom fonts are applied
        Helpers.applyFonts((ViewGroup) activity.findViewById(IdRes.root_layout));

        // Obtain LayoutInflater from the Context that is passed in
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        ( Context.LAYOUT_INFLATER_SERVICE);

        // The placeholder row is built first so that getView always has a view to return, even if
        // filling fails.
        View rowView = inflater.inflate(LayoutIds.history_row, parent, false);
        Helpers.applyFonts((ViewGroup) rowView);
        TextView errorView = (TextView) rowView.findViewById(IdRes.hospital_admitted);
        errorView.setText("DEFAULT" + position + "HIS=" + items);

        try {
            // The index is read before the bounds check, so an out-of-range position throws here
            // and ends up in the catch block. For example, with 3 items, position 3 is reported as
            // a history error.
            final HistoryEntry historyEntry = items[position];
            if (position >= getCount() || historyEntry == null) {
                errorView.setText("NO DATA FOUND OR POS TOO HIGH"
                        + position);
            } else { // Inflate the view with data if list has data
                // Filled separately so that a failure still returns the placeholder row
                final View dataView = inflater.inflate(LayoutIds.history_row, parent, false);
                Helpers.applyFonts((ViewGroup) dataView);
                TextView lblVisitAt = (TextView) dataView
                        .findViewById(IdRes.visit_at);
                lblVisitAt.setText(historyEntry.visitAtLabel);
                TextView visitRow = (TextView) dataView
                        .findViewById(IdRes.visit_row);
                visitRow.setText(historyEntry.visitRowText);
                TextView medsView = (TextView) dataView
                        .findViewById(IdRes.hospital_admitted);
                medsView.setText(historyEntry.medsLine);
                TextView visitDateView = (TextView) dataView
                        .findViewById(IdRes.visit_date);
                visitDateView.setText(historyEntry.visitDate);
                TextView apptView = (TextView) dataView
                        .findViewById(IdRes.visit_day_sign);
                apptView.setText(historyEntry.apptLine);
                TextView visitNotesView = (TextView) dataView
                        .findViewById(IdRes.doctor_notes);
                visitNotesView.setText(historyEntry.visitNotesLine);
                TextView feesView = (TextView) dataView
                        .findViewById(IdRes.ward_room_bed);
                feesView.setText(historyEntry.feesLine);
                TextView balanceView = (TextView) dataView
                        .findViewById(IdRes.department);
                balanceView.setText(historyEntry.balanceLine);
                TextView attachmentsView = (TextView) dataView
                        .findViewById(IdRes.doctor_sign);
                attachmentsView.setText(historyEntry.attachmentsLine);
                TextView patientId = (TextView) dataView
                        .findViewById(IdRes.patient_id);
                // The display id is wrapped in parentheses, so a display id of 42 shows as (42).
                patientId.setText("(" + historyEntry.displayId + ")");
                final Button viewBt = (Button) dataView
                        .findViewById(IdRes.view_button);
                // Every button gets a new listener bound to this entry, because convertView is
                // never reused and each call inflates fresh rows.
                viewBt
                        .setOnClickListener(new HistoryViewListener(this, historyEntry));

                final Button emailBt = (Button) dataView
                        .findViewById(IdRes.email_button);
                emailBt
                        .setOnClickListener(new HistoryEmailListener(this, historyEntry));

                Button visitEditBt = (Button) dataView
                        .findViewById(IdRes.visit_edit_button);
                visitEditBt
                        .setOnClickListener(new HistoryVisitEditListener(this, historyEntry));

                Button prescriptionBt = (Button) dataView
                        .findViewById(IdRes.prescription_button);
                prescriptionBt
                        .setOnClickListener(new HistoryVisitDeleteListener(this, historyEntry));
                // dataView replaces the placeholder only after every field and button is set, so
                // an exception partway through leaves the placeholder as the result.
                rowView = dataView;
            }
        } catch (final Throwable error) {
            // Catching Throwable sends errors as well as exceptions to the placeholder fallback;
            // the report attaches the position to the stack trace for diagnosis.
            String errorReport = Helpers.getStackTraceString(error)
                    + "\n POSITION =" + position + "\n History =" + items;

            // The error dialog carries the full report together with this adapter's analytics
            // category, tracker and label.
            Helpers.showBackupErrorDialog(activity,
                    StringIds.history_error_title, StringIds.history_error_message,
                    this.category, this.tracker, "5000 - History Error :\n\n"
                    + errorReport,
                    this.label);

            // Two separate events record the error message and the device description under the
            // same category and label.
            tracker.trackEvent(this.category, "ERR:History:" + error.getMessage(), label, 0);

            tracker.trackEvent(this.category, "ERR:History:" + Helpers.getDeviceInfo(), label,
                    0);
        } finally {
            // This runs on every path but changes only the placeholder's text; when dataView is
            // returned, the change has no visible effect.
            errorView.setText("NO DATA FOUND FINALLY");
        }
        return rowView;
    }

}

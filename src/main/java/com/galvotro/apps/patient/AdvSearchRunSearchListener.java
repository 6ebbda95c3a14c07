package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galvotro.apps.res.StringIds;

final class AdvSearchRunSearchListener implements View.OnClickListener {
    final AdvSearch search;

    AdvSearchRunSearchListener(AdvSearch search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        String query = search.buildQuery();
        // An empty query starts no search and only shows the empty-search title. Otherwise the
        // query and its display criteria go to SearchPatient.
        if (query.length() > 0) {
            Intent in = new Intent(search, SearchPatient.class);
            in.putExtra("ADV_SEARCH", query);
            in.putExtra(ReportConstants.DISPLAY_CRITERIA_KEY, search.reportBuffer.toString());
            search.startActivity(in);
        } else {
            new AlertDialog.Builder(search).setTitle(StringIds.emptySearchTitle).show();
        }
    }
}

package com.galvotro.apps.patient;

import android.view.View;

final class AdvSearchManagementListener implements View.OnClickListener
{
    final AdvSearch search;
    
    AdvSearchManagementListener(final AdvSearch searchIn)
    {
        search = searchIn;
    }

    @Override
    public final void onClick(View view)
    {
        Helpers.startPatientManagement(search);
    }

}

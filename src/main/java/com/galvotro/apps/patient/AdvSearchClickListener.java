package com.galvotro.apps.patient;

import android.view.View;

final class AdvSearchClickListener implements View.OnClickListener
{
    final AdvSearch search;
    
    AdvSearchClickListener(final AdvSearch searchIn)
    {
        search = searchIn;
    }

    @Override
    public final void onClick(View view)
    {
        Helpers.startPatientManagement(search);
    }

}

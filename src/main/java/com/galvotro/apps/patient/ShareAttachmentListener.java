/*
 * Button handler that forwards each click to shareHtmlAttachment on the Save screen.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class ShareAttachmentListener implements View.OnClickListener {
    final Save save;

    ShareAttachmentListener(Save save) {
        this.save = save;
    }

    @Override
    public final void onClick(View v) {
        save.shareHtmlAttachment();
    }
}

package com.galvotro.apps.patient;

import android.view.View;
import android.widget.AdapterView;

/** Listener that opens the file when a item is clicked in the list */
final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
	final FileAttacher attacher;

	AttachmentItemClickListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		attacher.openAttachment(position);
	}
}

package com.norridor.fvhd.utils;

import com.norridor.fvhd.ui.DAVideoActivity;

public interface DANoteDialogInterface {

	/**
	 * item is the dialog's MarkNoteInfo with the typed title and details already written into it.
	 */
	public void onSaveButtonClicked(DAVideoActivity.MarkNoteInfo item);

}

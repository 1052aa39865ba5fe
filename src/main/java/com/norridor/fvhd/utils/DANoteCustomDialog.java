package com.norridor.fvhd.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.ui.DAVideoActivity;

/**
 * Shows a mark's time with its note title and details. Save writes the fields back into the
 * mark given to addMarkNoteToMarkNoteDialog and reports it through DANoteDialogInterface.
 */
public class DANoteCustomDialog extends Dialog {

	DAVideoActivity.MarkNoteInfo mMarkNote;
	TextView mMarkTime;
	EditText mNoteTitle;
	EditText mNoteDetails;

	/**
	 * isActionSheet places the dialog at the bottom, as DACustomDialog does. isEditable opens the
	 * fields for typing at once; otherwise the note is shown first and a tap on a field opens it.
	 */
	public DANoteCustomDialog(Context context, final DANoteDialogInterface target,
			boolean isActionSheet, boolean isEditable) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_note_dialog);
		if (isActionSheet)
			getWindow().setGravity(Gravity.BOTTOM);

		mMarkTime = (TextView) findViewById(R.id.tvNoteDialogTime);
		mNoteTitle = (EditText) findViewById(R.id.etNoteDialogTitle);
		mNoteDetails = (EditText) findViewById(R.id.etNoteDialogDetails);
		setFieldsEditable(isEditable);

		View.OnClickListener openForTyping = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFieldsEditable(true);
				v.requestFocus();
				((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			}
		};
		mNoteTitle.setOnClickListener(openForTyping);
		mNoteDetails.setOnClickListener(openForTyping);

		((Button) findViewById(R.id.btNoteDialogSave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarkNote.setMarkNote(mNoteTitle.getText().toString());
				mMarkNote.setMarkDetails(mNoteDetails.getText().toString());
				target.onSaveButtonClicked(mMarkNote);
				DANoteCustomDialog.this.dismiss();
			}
		});
		((Button) findViewById(R.id.btNoteDialogCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DANoteCustomDialog.this.dismiss();
			}
		});
	}

	private void setFieldsEditable(boolean editable) {
		for (EditText field : new EditText[] { mNoteTitle, mNoteDetails }) {
			field.setFocusable(editable);
			field.setFocusableInTouchMode(editable);
			field.setCursorVisible(editable);
		}
	}

	/**
	 * Mark times are seconds, so they are multiplied by 1000 for the formatter.
	 */
	public void addMarkNoteToMarkNoteDialog(DAVideoActivity.MarkNoteInfo markNote) {
		mMarkNote = markNote;
		mMarkTime.setText(DATimeDateFormatter.formatTimeFromMillis(markNote.getMarkTime() * 1000));
		mNoteTitle.setText(markNote.getMarkNote());
		mNoteDetails.setText(markNote.getMarkDetails());
	}
}

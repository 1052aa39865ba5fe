package com.norridor.fvhd.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.ui.DAMarksNotesBaseAdapter;

/**
 * Lists the video's marks and notes through the player's own adapter, so it shows the marks as
 * they are now.
 */
public class DANotesListCustomDialog extends Dialog {

	public DANotesListCustomDialog(Context context, DAMarksNotesBaseAdapter adapter) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_notes_list_dialog);
		((ListView) findViewById(R.id.lvNotesList)).setAdapter(adapter);
		((Button) findViewById(R.id.btNotesListClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DANotesListCustomDialog.this.dismiss();
			}
		});
	}
}

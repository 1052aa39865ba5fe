/*
 * Shows the static help layout under a custom title bar. The title bar's left button and the OK
 * button both just finish the activity, returning to whichever screen started it.
 */
package com.norridor.fvhd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.utils.DACustomButton;

public class DAHelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar and its back button are set up only when the custom title feature is
		// granted. The OK button works either way.
		boolean isTitleSet = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_help);
		Button bt_OK;

		if (isTitleSet) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.layout_titlebar);
			TextView title = (TextView) findViewById(R.id.WindowTitle)
					.findViewById(R.id.tv_titlebar_title);
			title.setText(R.string.strHelp);

			DACustomButton left = (DACustomButton) findViewById(R.id.ib_titlebar_left_button);
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			left.setVisibility(View.VISIBLE);
		}

		bt_OK = (Button) findViewById(R.id.buttonOk);

		bt_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

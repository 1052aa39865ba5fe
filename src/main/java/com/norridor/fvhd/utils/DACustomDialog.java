/*
 * Builds a borderless dialog in one of three layouts: a bottom action sheet, a popup with a
 * length-limited edit box, or a plain message popup. It reports the chosen button to a
 * DADialogInterface. The constructor flags decide which views are looked up, so mMessage exists
 * only for the plain popup, and setMessage writes into the edit box in edit mode. OK reports true
 * with the typed text or its own label. Cancel is shown only when requested or for action sheets
 * and reports false with its label.
 */
package com.norridor.fvhd.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.fvhd.R;

public class DACustomDialog extends Dialog{
	
	Context mContext;
	Button okButton;
	Button cancelButton;
	View decorView = null;
	TextView mMessage = null;
	TextView mTitle = null;
	boolean mIsActionSheet = false;
	boolean editDialog = false;
	EditText editView;
	private final int MARGIN_BOTTOM = 20;
	View viewButtonDivider;
	
	public DACustomDialog(Context context, final DADialogInterface target,
			boolean hasNegativeButton, boolean isActionSheet, boolean hasEditBox, int editBoxLimit) {
		super(context,R.style.CustomTheme);	
		
		mContext = context;
		mIsActionSheet = isActionSheet;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(mIsActionSheet){
			// Action sheets always get a cancel button, whatever the caller passed.
			hasNegativeButton = true;
			setContentView(R.layout.layout_actionsheet_dialog);
			
			super.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			
			final WindowManager.LayoutParams params = getWindow().getAttributes();
			// With the bottom gravity set in show, y lifts the sheet 20 pixels off the screen
			// edge.
			params.y=MARGIN_BOTTOM;
			
			getWindow().setAttributes(params);
			
		}else{
			if(hasEditBox)
			{
				editDialog=true;
				setContentView(R.layout.layout_popup_edit_dialog);
				editView=(EditText)findViewById(R.id.editBox);
				editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxLimit) });
				
			}
			else
				setContentView(R.layout.layout_popup_dialog);
		}
		
		decorView = this.getWindow().getDecorView();
		// A transparent decor view leaves only the layout's own background visible.
		decorView.setBackgroundResource(android.R.color.transparent);
		
		mTitle = (TextView)findViewById(R.id.dialogTitle);
		
		// Only the plain popup has a message view; the other layouts leave mMessage null.
		if((mIsActionSheet)||(editDialog)){}
		else
			mMessage = (TextView)findViewById(R.id.dialogMessage);
		
		// The divider is looked up unless this is an action sheet without an edit box.
		if((mIsActionSheet)&&(!hasEditBox)){}
		else
			viewButtonDivider = findViewById(R.id.button_divider_view);
			
		okButton = (Button)findViewById(R.id.OkButton);
		cancelButton = (Button)findViewById(R.id.CancelButton);
		
		if(hasNegativeButton){
			
			if(!mIsActionSheet)viewButtonDivider.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

	        	@Override
	        	public void onClick(View v) {
	        		
		        	DACustomDialog.this.dismiss();
		        	
		        	// Cancel dismisses before calling back, the opposite order to OK.
		        	target.onButtonClicked(false, cancelButton.getText().toString());
				    
		        }
		    });
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		StringBuffer buttonTag = null;
        		if(editDialog){
        			
        			// In edit mode the callback gets the typed text, which may be empty, instead
        			// of the button label.
        			buttonTag = new StringBuffer(editView.getText());
        		}else buttonTag=new StringBuffer(okButton.getText().toString());
        		target.onButtonClicked(true, buttonTag.toString());
        		DACustomDialog.this.dismiss();
        	}
        });
		

	}
	
	public void setMessage(int resId) {
		setMessage(mContext.getResources().getString(resId));
	}
	
	public void setMessage(CharSequence charSeq) {
		if(editDialog)
		{
			editView.setText(charSeq);
		// Putting the cursor after the text means typing appends to the preset value.
		editView.setSelection(editView.getText().length());}
			else {
				// Action sheets have no message view, so their message is dropped.
				if(!mIsActionSheet)
					mMessage.setText(charSeq);
			}
	}
	
	public void setNegativeButtonTitle(int resId) {
		
		cancelButton.setText(mContext.getResources().getString(resId));
		
	}
	
	public void setNegativeButtonTitle(CharSequence charSeq) {
		
		cancelButton.setText(charSeq);
		
	}
	
	public void setPositiveButtonTitle(int resId) {
		
		okButton.setText(mContext.getResources().getString(resId));
		
	}
	
	public void setPositiveButtonTitle(CharSequence charSeq) {
		
		okButton.setText(charSeq);
		
	}
	
	@Override
	public void setTitle(int title) {
		
		super.setTitle(title);
		
		// The window title feature was removed, so the layout's own title view must also be
		// filled.
		mTitle.setText(mContext.getResources().getString(title));
	}
	
	@Override
	public void setTitle(CharSequence title) {
		
		super.setTitle(title);
		
		mTitle.setText(title);
	}
	
	@Override
	public void show(){
		
		super.show();
		
		// The bottom gravity is applied after super.show has run.
		if(mIsActionSheet)super.getWindow().setGravity(Gravity.BOTTOM);	
		
	}

}

/*
 * Receives DACustomDialog button presses: true for OK, with the edit text or button label.
 */
package com.norridor.fvhd.utils;

public interface DADialogInterface {

	public void onButtonClicked(boolean positiveButton, String tag);
	
}

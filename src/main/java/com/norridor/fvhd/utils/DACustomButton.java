/*
 * A Button that wraps each background given to either setter in a single-layer drawable that
 * reacts to state changes: a grey tint while pressed, low alpha while disabled and full opacity
 * otherwise. This gives pressed and disabled looks without separate images for each state.
 */
package com.norridor.fvhd.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DACustomButton extends Button {
	
	public DACustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DACustomButton(Context context) {
		super(context);
		
	}

	public DACustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(new SAutoBgButtonBackgroundDrawable(background));

	}

	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(new SAutoBgButtonBackgroundDrawable(d));

	}

	protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {

		/**
		 * Alpha runs 0 to 255, so 60 shows the disabled background at about a quarter opacity.
		 */
		protected int _disabledAlpha = 60;
		protected int _enabledAlpha = 255;
		/**
		 * Multiplies each colour channel by 0x88/0xFF, about 53 percent, which darkens the pressed
		 * background.
		 */
		protected ColorFilter _pressedFilter = new LightingColorFilter(Color.GRAY, 1);

		public SAutoBgButtonBackgroundDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		public boolean isStateful() {
			// Reporting stateful makes the view pass its state changes down, so onStateChange runs
			// on press and enable changes.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {

			boolean enabled = false;
			boolean pressed = false;

			for (int state : states)
				
				if (state == android.R.attr.state_enabled)
					enabled = true;
				else if (state == android.R.attr.state_pressed)
					pressed = true;

			// mutate keeps the filter and alpha changes from reaching other drawables that share
			// the same constant state.
			mutate();
			// The pressed case sets only the filter and keeps whatever alpha was last applied.
			if (enabled && pressed) {
				setColorFilter(_pressedFilter);
			} else if (!enabled) {
				setColorFilter(null);
				setAlpha(_disabledAlpha);
			} else {
				setColorFilter(null);
				setAlpha(_enabledAlpha);
			}
			invalidateSelf();

			return super.onStateChange(states);
		}
	}
}

/*
 * Lets the user choose a text size with a SeekBar dialog and stores it as an int under the
 * preference key. onSetInitialValue seeds oldSize from storage or from the declared default. Each
 * finger lift on the row builds a new Dialog from R.layout.size_pref with the bar set to oldSize.
 * OK reads the bar at click time and passes that value to updatePreference, which saves it and
 * refreshes oldSize. Cancel only dismisses the dialog, so storage and oldSize stay unchanged.
 */
package com.dratelix.ScrollingMarqueeLW;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SizePreference extends EditTextPreference implements View.OnTouchListener 
{
	/**
	 * Used when storage holds no value for the key, and as oldSize before initialization runs.
	 */
	public static final int DEFAULT_SIZE = 100;
	public static final int SIZE_RANGE = 256;
	
	private int oldSize = DEFAULT_SIZE;
	
	public SizePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		v.setOnTouchListener(this);
		return v;
	}
	
	private void updatePreference(int newValue) {
		// Updating oldSize means the next dialog starts at the size confirmed here.
		oldSize = newValue;
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Read a declared default as an int; the inherited reader gives a String.
		return a.getInt(index, DEFAULT_SIZE);
	}
	
	@Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
	    int temp;
        // When not restoring, defaultValue is the Integer from onGetDefaultValue.
        if(restore)
            temp = getPersistedInt(DEFAULT_SIZE);
        else 
            temp = (Integer)defaultValue;

        // When restoring, the value came from storage, so only a declared default needs writing.
        if(!restore)
            persistInt(temp);
        
        oldSize = temp;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Declared final so both click handlers below can reach and dismiss this same dialog.
			final Dialog d = new Dialog(v.getContext());
			d.setTitle("Set Text Size");
			d.setContentView(R.layout.size_pref);
			
			((SeekBar)d.findViewById(R.id.size_bar)).setProgress(oldSize);
			
			d.findViewById(R.id.size_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updatePreference(((SeekBar)d.findViewById(R.id.size_bar)).getProgress());
					d.dismiss();
				}
			});
			
			d.findViewById(R.id.size_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
		}
		// Consumes every touch event on the row, not just the lift that opens the dialog.
		return true;
	}

}

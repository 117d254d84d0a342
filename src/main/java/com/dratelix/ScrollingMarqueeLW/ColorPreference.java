/*
 * Lets the user pick a color and stores it as an int under the preference key, instead of the
 * String the inherited text preference keeps. onSetInitialValue seeds oldColor from storage or
 * from the declared default. Each finger lift on the row opens an AmbilWarnaDialog that starts at
 * oldColor, and confirming it calls updatePreference.
 */
package com.dratelix.ScrollingMarqueeLW;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorPreference extends EditTextPreference implements View.OnTouchListener 
{
	/**
	 * Opaque black in ARGB form, also the fallback when nothing is persisted for the key.
	 */
	private static final int DEFAULT_COLOR = 0xFF000000;
	
	/**
	 * Holds the last stored color so the picker opens on it; only onSetInitialValue and
	 * updatePreference change it.
	 */
	private int oldColor = DEFAULT_COLOR;
	
	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		// The listener is attached to every view this preference creates, so a rebuilt row still
		// opens the picker.
		v.setOnTouchListener(this);
		return v;
	}
	
	private void updatePreference(int newValue) {
		// Refreshing oldColor here makes the next dialog open on the color just chosen.
		oldColor = newValue;
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Read a declared default as an int; the inherited reader gives a String.
		return a.getInt(index, DEFAULT_COLOR);
	}
	
	@Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
	    int temp;
        // When not restoring, defaultValue is the Integer from onGetDefaultValue.
        if(restore)
            temp = getPersistedInt(DEFAULT_COLOR);
        else 
            temp = (Integer)defaultValue;

        // A restored value already sits in storage, so only a fresh declared default is written.
        if(!restore)
            persistInt(temp);
        
        oldColor = temp;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
		    AmbilWarnaDialog dialog = new AmbilWarnaDialog(v.getContext(), 
		            oldColor, 
		            new AmbilWarnaDialog.OnAmbilWarnaListener() {
		                @Override
		                public void onOk(AmbilWarnaDialog dialog, int color) {
		                    updatePreference(color);
		                }
		                @Override
		                public void onCancel(AmbilWarnaDialog dialog) {
		                    // Do nothing here
		                }
		            });
		    dialog.show();
		}
		// Returning true consumes every touch event on the row, not only the lift that opens the
		// dialog.
		return true;
	}

}

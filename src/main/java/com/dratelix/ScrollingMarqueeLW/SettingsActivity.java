package com.dratelix.ScrollingMarqueeLW;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Screen that puts the color, size and speed rows in front of the user.
 */
public class SettingsActivity extends PreferenceActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

}

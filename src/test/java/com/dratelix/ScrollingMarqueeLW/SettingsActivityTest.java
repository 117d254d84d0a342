/*
 * Robolectric tests that start the settings screen, open each row by sending it real touch events,
 * and check both what the dialog shows and what lands in default shared preferences. Every test
 * calls start() first, because the activity field that tap() reads is set there. Each open helper
 * taps a row, drains the main looper, and then picks up the newest dialog from the shadows. Stored
 * values are always read back through prefs(), so OK and Cancel are judged only by what was
 * persisted.
 */
package com.dratelix.ScrollingMarqueeLW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each job driven as a user would, from the started settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest 
{
	/**
	 * Null until start() runs, so every helper that reads rows needs start() first.
	 */
	private SettingsActivity activity;
	
	private void start() {
		activity = Robolectric.setupActivity(SettingsActivity.class);
		// Draining the looper lets work posted during setup run before the tests read list
		// children.
		idle();
	}
	
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	
	/**
	 * The down time and the event time share one uptime stamp, and meta state is zero.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
	
	private void tap(int row) {
		// The row index counts visible list children, which opensWithThreeRows checks are exactly
		// the three preference rows.
		View v = activity.getListView().getChildAt(row);
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
		idle();
	}
	
	private static int background(Dialog d, int id) {
		// The cast holds only for views whose background is a ColorDrawable, such as the picker's
		// old and new swatches.
		return ((ColorDrawable)d.findViewById(id).getBackground()).getColor();
	}
	
	private AlertDialog openColor() {
		tap(0);
		// This relies on the color row opening an AlertDialog; a plain Dialog would not be
		// returned here.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private SeekBar openBar(int row, String title, int barId) {
		tap(row);
		Dialog d = ShadowDialog.getLatestDialog();
		// Checking the title first makes sure the tapped row opened the expected dialog before its
		// bar is used.
		assertEquals(title, shadowOf(d).getTitle());
		return d.findViewById(barId);
	}
	
	private static void press(SeekBar bar, int buttonId) {
		// OK and Cancel are found from the bar's root view because they sit in the same dialog
		// window as the bar.
		bar.getRootView().findViewById(buttonId).performClick();
		idle();
	}
	
	@Test
	public void opensWithThreeRows() {
		start();
		assertEquals(3, activity.getListView().getChildCount());
		String[] keys = {"color", "size", "speed"};
		for(int i = 0; i < keys.length; i++)
			assertEquals(keys[i], activity.getPreferenceScreen().getPreference(i).getKey());
	}
	
	@Test
	public void colorOkStoresPickedColorAndCancelStoresNothing() {
		start();
		AlertDialog d = openColor();
		// With nothing stored, the old swatch starts opaque black.
		assertEquals(0xFF000000, background(d, yuku.ambilwarna.R.id.ambilwarna_oldColor));
		View hue = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		View satVal = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// Touches at a third of the hue height and at 80% width, 20% height of the square move the
		// pick away from black; only inequality is asserted, never an exact color.
		touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 3f);
		touch(satVal, MotionEvent.ACTION_DOWN, satVal.getWidth() * 0.8f, satVal.getHeight() * 0.2f);
		int picked = background(d, yuku.ambilwarna.R.id.ambilwarna_newColor);
		assertNotEquals(0xFF000000, picked);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(picked, prefs().getInt("color", 0));
		
		d = openColor();
		assertEquals(picked, background(d, yuku.ambilwarna.R.id.ambilwarna_oldColor));
		// Changing the pick before Cancel proves that Cancel discards a real edit.
		touch(d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), MotionEvent.ACTION_DOWN, 0, 0);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(picked, prefs().getInt("color", 0));
	}
	
	/**
	 * The first round moves the bar to 30 and saves it with OK. The second round reopens at 30,
	 * moves to 200 and cancels, so the stored value must stay 30.
	 */
	private void checkBar(int row, String title, String key, int initial, int barId, int okId, int cancelId) {
		start();
		SeekBar bar = openBar(row, title, barId);
		assertEquals(initial, bar.getProgress());
		bar.setProgress(30);
		press(bar, okId);
		assertEquals(30, prefs().getInt(key, 0));
		
		bar = openBar(row, title, barId);
		assertEquals(30, bar.getProgress());
		bar.setProgress(200);
		press(bar, cancelId);
		assertEquals(30, prefs().getInt(key, 0));
	}
	
	@Test
	public void sizeOkStoresBarAndCancelLeavesIt() {
		checkBar(1, "Set Text Size", "size", SizePreference.DEFAULT_SIZE, R.id.size_bar, R.id.size_ok, R.id.size_cancel);
	}
	
	@Test
	public void speedOkStoresBarAndCancelLeavesIt() {
		checkBar(2, "Set Scroll Speed", "speed", SpeedPreference.DEFAULT_SPEED, R.id.speed_bar, R.id.speed_ok, R.id.speed_cancel);
	}
	
	@Test
	public void savedValuesComeBackAndSizePastMaxOpensAtMax() {
		// commit() runs before start() so the rows open on these values; size 300 is above the
		// range, so its bar is expected to show SIZE_RANGE.
		prefs().edit().putInt("color", 0xFF336699).putInt("size", 300).putInt("speed", 20).commit();
		start();
		assertEquals(0xFF336699, background(openColor(), yuku.ambilwarna.R.id.ambilwarna_oldColor));
		assertEquals(SizePreference.SIZE_RANGE, openBar(1, "Set Text Size", R.id.size_bar).getProgress());
		assertEquals(20, openBar(2, "Set Scroll Speed", R.id.speed_bar).getProgress());
	}
	
	/**
	 * Builds the key and defaultValue attributes as an XML declaration would supply them.
	 */
	private static AttributeSet declared(String key, String value) {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, key)
				.addAttribute(android.R.attr.defaultValue, value).build();
	}
	
	@Test
	public void defaultsDeclaredInXmlAreStoredOnFirstRun() {
		start();
		// The asserts expect each row, once added to the screen, to write its declared default:
		// color parsed from "#AARRGGBB", and size and speed from decimal text.
		Preference[] rows = {new ColorPreference(activity, declared("color", "#FF336699")),
				new SizePreference(activity, declared("size", "120")),
				new SpeedPreference(activity, declared("speed", "40"))};
		for(Preference row : rows)
			activity.getPreferenceScreen().addPreference(row);
		assertEquals(0xFF336699, prefs().getInt("color", 0));
		assertEquals(120, prefs().getInt("size", 0));
		assertEquals(40, prefs().getInt("speed", 0));
	}
}

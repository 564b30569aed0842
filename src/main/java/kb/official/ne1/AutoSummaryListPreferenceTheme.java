/*
 * Lists the keyboard's ten themes in a dialog of icon rows and stores the chosen theme as an int,
 * not as the String a ListPreference normally keeps. The adapter is handed this preference.
 * SetResult saves the int, shows the label as the summary and closes the dialog, which is what
 * SettingsTest sees after a row tap.
 */
package kb.official.ne1;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The keyboard settings' theme list: one costom_demo row a theme, the chosen theme stored as an int
 * under the preference's key, and its label shown as the summary.
 */
public class AutoSummaryListPreferenceTheme extends ListPreference {

	/**
	 * Row icons in entry order; the settings rows and the picker previews at index i are both
	 * compared with the icon at index i.
	 */
	static final int[] THEME_ICONS = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4,
			R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9,
			R.drawable.bg_10};

	public AutoSummaryListPreferenceTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ListPreference reads its key as a String; the theme is stored as an int.
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// The stored int indexes the entries directly, so a stored 6 shows entry 6, "Theme 7".
			setSummary(getEntries()[getPersistedInt(0)]);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setAdapter(new ThemeArrayAdapter(getContext(), R.layout.costom_demo, getEntryValues(),
				getEntries(), getPersistedInt(0), this, THEME_ICONS), null);
		// A null label with a null listener adds no positive button, so only a row tap makes a
		// choice.
		builder.setPositiveButton(null, null);
	}

	public void SetResult(String label, int value) {
		persistInt(value);
		setSummary(label);
		getDialog().dismiss();
	}
}

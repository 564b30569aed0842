/*
 * Robolectric tests of the theme preference on the settings screen. Tapping it opens a dialog of
 * ten rows, and a row tap stores that row's index under SET_THEMES and shows its label as the
 * summary. The summary is read back from the stored int, whether the int came from a row tap or
 * from CustomSettingTheme.
 */
package kb.official.ne1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static LatinIMESettings open() {
		return Robolectric.buildActivity(LatinIMESettings.class).setup().get();
	}

	private static CharSequence summary(LatinIMESettings settings) {
		return settings.findPreference("SET_THEMES").getSummary();
	}

	/** Taps the theme preference and returns the list it opens. */
	private static AlertDialog tapThemePreference(LatinIMESettings settings) {
		ListView list = settings.getListView();
		// The theme preference is the list's first row, and clicking it opens the dialog as a
		// user's tap would.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// ListPreference shows its choices in an AlertDialog, which Robolectric records as the
		// latest dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static View row(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		// Builds the row straight from the adapter, so the rows need not be laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void tapShowsTenLabelledRowsWithTheirIcons() {
		LatinIMESettings settings = open();
		AlertDialog dialog = tapThemePreference(settings);
		ListAdapter rows = dialog.getListView().getAdapter();
		assertEquals(10, rows.getCount());
		for (int i = 0; i < 10; i++) {
			View row = row(dialog, i);
			assertEquals("Theme " + (i + 1), ((TextView) row.findViewById(R.id.txt_themes)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_show_theme)).getBackground();
			BitmapDrawable placeholder = (BitmapDrawable) settings.getDrawable(AutoSummaryListPreferenceTheme.THEME_ICONS[i]);
			// The row icon is compared with the drawable at the same index of THEME_ICONS by a
			// single corner pixel.
			assertEquals(placeholder.getBitmap().getPixel(0, 0), icon.getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void tappedThemeIsStoredShownAndKept() {
		LatinIMESettings settings = open();
		AlertDialog dialog = tapThemePreference(settings);
		row(dialog, 6).performClick();
		// Row 6 stores the int 6 and shows entry 6, "Theme 7", because the values count from 0 and
		// the labels from 1.
		assertEquals(6, PreferenceManager.getDefaultSharedPreferences(settings).getInt("SET_THEMES", -1));
		assertEquals("Theme 7", summary(settings).toString());
		assertFalse(dialog.isShowing());

		// A newly opened settings screen reads the stored int back through onSetInitialValue.
		assertEquals("Theme 7", summary(open()).toString());
	}

	@Test
	public void themeSetByThePickerShowsAsSummary() {
		// The fourth set button stores 3, so the settings screen opened afterwards shows "Theme
		// 4".
		Robolectric.buildActivity(CustomSettingTheme.class).setup().get().findViewById(R.id.img_set_theme_4).performClick();
		assertEquals("Theme 4", summary(open()).toString());
	}
}

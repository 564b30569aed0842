/*
 * Shows the preferences from R.xml.prefs, including the SET_THEMES theme list that SettingsTest
 * opens.
 */
package kb.official.ne1;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The input method's settings screen, named in method.xml. */
public class LatinIMESettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}

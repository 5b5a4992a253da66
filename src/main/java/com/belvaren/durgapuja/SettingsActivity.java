/*
 * Shows the wallpaper's check-box settings as a preference list built from the settings XML
 * resource.
 */
package com.belvaren.durgapuja;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    // The check boxes write the audio, shake, dhoop, rotate and durga keys of the default
    // SharedPreferences, which LWP reads every frame.
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must set the activity up before preferences can be
        // added.
        addPreferencesFromResource(R.xml.settings);
    }
}

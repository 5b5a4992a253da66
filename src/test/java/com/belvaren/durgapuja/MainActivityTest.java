/*
 * Checks the launcher activity. On first launch it writes a default of false for each feature key
 * and a set flag. On later launches it keeps the user's values. Every launch opens the live
 * wallpaper picker for LWP and finishes.
 */
package com.belvaren.durgapuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchWritesDefaultsLaterLaunchesKeepThemAndBothOpenThePreview() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(first);
        // The set flag records that the defaults have already been written.
        assertTrue(preferences.getBoolean("set", false));
        for (String key : new String[] {"audio", "shake", "dhoop", "rotate", "durga"}) {
            assertTrue(key, preferences.contains(key));
            // The fallback value is true, so a false here proves that false was stored.
            assertFalse(key, preferences.getBoolean(key, true));
        }
        Intent preview = shadowOf(first).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(first, LWP.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The launcher finishes right after starting the picker.
        assertTrue(first.isFinishing());

        preferences.edit().putBoolean("audio", true).commit();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second launch must not write the defaults again over the audio value set above.
        assertTrue(preferences.getBoolean("audio", false));
        assertEquals(preview.getAction(), shadowOf(later).getNextStartedActivity().getAction());
        assertTrue(later.isFinishing());
    }
}

/*
 * Finds the settings activity that LWP's wallpaper metadata names, opens it, and clicks its first
 * preference. The test then checks that the already shown engine draws the silent speaker on the
 * next frame, which shows that settings changes reach a running engine.
 */
package com.belvaren.durgapuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    @Test
    public void settingsNamedByTheWallpaperTurnSoundOnAndTheNextFrameShowsTheSpeaker() throws Exception {
        LWP.Durga engine = Host.launch();
        Host.show(engine);
        // With audio off, the speaker point shows some colour other than SILENT.
        assertNotEquals(Host.SILENT, Host.pixel(engine, 445, 425));

        Application app = RuntimeEnvironment.getApplication();
        Intent wallpapers = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ResolveInfo lwp = app.getPackageManager().queryIntentServices(wallpapers, PackageManager.GET_META_DATA).get(0);
        // The settings class name comes from the wallpaper's WallpaperInfo, not from a hard-coded
        // class.
        String settings = new WallpaperInfo(app, lwp).getSettingsActivity();
        PreferenceActivity activity = (PreferenceActivity) Robolectric
                .buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();
        // The click toggles the first check box, which the final assertion expects to be the audio
        // key.
        activity.getListView().performItemClick(null, 0, 0);

        Host.frames(1);
        assertEquals(Host.SILENT, Host.pixel(engine, 445, 425));
    }
}

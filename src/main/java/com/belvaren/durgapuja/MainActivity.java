/*
 * Seeds the five wallpaper preference flags, all false, plus a set marker on first launch, then
 * hands the user to the system wallpaper screen and closes itself. On API 16 and above it opens
 * the preview for the LWP component directly; on older releases it opens the generic live
 * wallpaper chooser with a hint toast.
 */
package com.belvaren.durgapuja;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class MainActivity extends Activity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    boolean set;
    boolean audio;
    boolean shake;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // set guards the seeding, so later launches keep whatever values have been stored since.
        set = preferences.getBoolean("set",false);
        if(!set){
            editor.putBoolean("set",true);
            editor.commit();
            editor.putBoolean("audio", false);
            editor.commit();
            editor.putBoolean("shake",false);
            editor.commit();
            editor.putBoolean("dhoop",false);
            editor.commit();
            editor.putBoolean("rotate",false);
            editor.commit();
            editor.putBoolean("durga",false);
            editor.commit();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The package and class names are written out here and must match the wallpaper
            // service's declared component.
            ComponentName component = new ComponentName("com.belvaren.durgapuja","com.belvaren.durgapuja.LWP");
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
            startActivity(intent);
            // finish closes this activity, so it never shows a screen of its own.
            finish();


        }
        else{
            Intent intent = new Intent();
		    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		    Toast.makeText(getApplicationContext(), "Please select Ma Durga Puja Live Wallpaper", Toast.LENGTH_SHORT).show();
		    startActivity(intent);
		    finish();

        }

    }



}

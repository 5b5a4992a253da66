/*
 * Drives LWP's engine through Host and checks what it draws, frame by frame. Each test calls shown
 * with the settings it needs, then taps, shakes or steps frames. It then asserts on pixel colours,
 * on engine fields, and on the services and toasts that Robolectric records. The preferences are
 * written before show, so the first drawn frame already uses them.
 */
package com.belvaren.durgapuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LWPTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LWP.Durga engine;

    /** Launches the app, turns the given settings on as the settings screen does, and shows the wallpaper. */
    private void shown(String... settings) throws Exception {
        engine = Host.launch();
        for (String key : settings) {
            // commit writes synchronously, so the value is stored before the engine draws.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        }
        Host.show(engine);
    }

    private void shake(long seconds, float... readings) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < readings.length; i++) {
            // Each reading goes on the x axis with gravity on z. Timestamps start at the given
            // second and step 100 ms apart, so shake(2, 30, -30) sends readings at 2.0 s and 2.1
            // s.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {readings[i], 0, SensorManager.GRAVITY_EARTH})
                    .setTimestamp(seconds * 1000000000L + i * 100000000L).build());
        }
    }

    private boolean anyLit() {
        for (int lamp = 0; lamp < 7; lamp++) {
            if (Host.lit(engine, lamp)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shownWallpaperDrawsEveryPartAndAnimatesUntilHidden() throws Exception {
        shown();
        // Samples one point inside each part of the placeholder art; all lamps start unlit.
        assertEquals(Host.DURGA1, Host.pixel(engine, 240, 100));
        assertEquals(Host.BG, Host.pixel(engine, 460, 790));
        assertTrue(Host.any(Host.pixel(engine, 250, 600), Host.DHOL));
        assertTrue(Host.any(Host.pixel(engine, 50, 500), Host.DHOOP));
        assertTrue(Host.any(Host.pixel(engine, 450, 500), Host.DHOOP));
        for (int[] lamp : Host.LAMPS) {
            assertEquals(Host.DIYAOFF, Host.pixel(engine, lamp[0] + 25, lamp[1] + 23));
        }
        // Durga's two colours alternate on every frame.
        Host.frames(1);
        assertEquals(Host.DURGA2, Host.pixel(engine, 240, 100));
        Host.frames(1);
        assertEquals(Host.DURGA1, Host.pixel(engine, 240, 100));

        Host.hide(engine);
        // Hiding the engine stops the drum service even though it was never started.
        assertEquals(new ComponentName(app, PlayAudio.class), shadowOf(app).getNextStoppedService().getComponent());
        // The bitmap is cleared so any frame drawn while the engine is hidden would show up as
        // non-zero.
        Host.of(engine).frame.eraseColor(0);
        Host.frames(3);
        assertEquals(0, Host.pixel(engine, 240, 100));
    }

    @Test
    public void tapBelowDurgaLightsTheLampsLeftToRightAndTheNextPutsThemOut() throws Exception {
        shown();
        Host.tap(engine, 240, 780);
        for (int frame = 1; frame <= 8; frame++) {
            Host.frames(1);
            for (int lamp = 0; lamp < 7; lamp++) {
                // After frame k, lamps 0 to k-1 are lit, so frame 7 lights all seven and frame 8
                // changes nothing.
                assertEquals("lamp " + lamp + " at frame " + frame, lamp < frame, Host.lit(engine, lamp));
            }
        }
        Host.tap(engine, 240, 780);
        Host.frames(1);
        assertFalse(anyLit());
    }

    @Test
    public void shakeTogglesTheLampsOnceAndGentleReadingsDoNothing() throws Exception {
        shown("shake");
        // With z at gravity, even the strongest of these readings (4) is only about 1.08 g, under
        // 2.5 g.
        shake(1, 3, -2, 4);
        Host.frames(1);
        assertFalse(anyLit());
        // Both readings are about 3.22 g, but the second comes 100 ms after the first and falls
        // inside the slop, so the lamps toggle once.
        shake(2, 30, -30);
        Host.frames(1);
        assertTrue(Host.lit(engine, 0));
        // This reading is a full second later, past the 500 ms slop, so it toggles the lamps off.
        shake(3, 30);
        Host.frames(1);
        assertFalse(anyLit());
    }

    @Test
    public void tapOnEitherRestingStickSetsItCirclingAndATapOnTheCirclingStickBringsItBack() throws Exception {
        shown("dhoop");
        // Each resting stick in turn is tapped and then brought back, which checks both of them.
        for (int[] stick : new int[][] {{50, 470}, {400, 600}}) {
            Host.tap(engine, stick[0], stick[1]);
            Host.frames(1);
            // Both resting spots lose the stick's colours once it starts circling.
            assertFalse(Host.any(Host.pixel(engine, 50, 640), Host.DHOOP));
            assertFalse(Host.any(Host.pixel(engine, 450, 640), Host.DHOOP));
            int x = engine.rx, y = engine.ry;
            assertTrue(Host.any(Host.pixel(engine, x + 100, y + 100), Host.DHOOP));
            Host.frames(1);
            // Both coordinates are joined into one string, so the assertion fails only if neither
            // of them moved.
            assertNotEquals(x + "," + y, engine.rx + "," + engine.ry);
            // The tap lands 5 px inside the stick's current position, read after it moved.
            Host.tap(engine, engine.rx + 5, engine.ry + 5);
            Host.frames(1);
            assertTrue(Host.any(Host.pixel(engine, 50, 640), Host.DHOOP));
            assertTrue(Host.any(Host.pixel(engine, 450, 640), Host.DHOOP));
        }
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void circlingStickKeepsTheBaseLayoutsPlaceOnALargerScreen() throws Exception {
        shown("dhoop");
        Host.tap(engine, 50, 800);
        Host.frames(1);
        // The orbit starts at (120, 70) on the 480x800 base: (180, 112) here, with the 300x320 stick's middle 150, 160 on.
        assertTrue(Host.any(Host.pixel(engine, 330, 272), Host.DHOOP));
    }

    @Test
    public void tapOnTheDholSetsItDrummingAndTravellingBetweenTheEdgesAndTheNextStopsIt() throws Exception {
        shown("rotate");
        Host.tap(engine, 250, 670);
        boolean turnedAtRight = false, turnedAtLeft = false;
        for (int frame = 0; frame < 80; frame++) {
            int index = engine.dh_index;
            float x = engine.dhx;
            Host.frames(1);
            // dh_index cycles through 0 to 4, one value for each of the five dhol colours.
            assertEquals((index + 1) % 5, engine.dh_index);
            assertEquals(10, Math.abs(engine.dhx - x), 0);
            assertTrue(engine.dhx >= -10 && engine.dhx <= engine.disx);
            turnedAtRight |= engine.direction < 0;
            // A left turn only counts after a right turn, so the 80 frames must include a full
            // bounce.
            turnedAtLeft |= turnedAtRight && engine.direction > 0;
        }
        assertTrue(turnedAtRight && turnedAtLeft);

        // The tap is aimed 5 px into the dhol's current x, wherever it stopped moving.
        Host.tap(engine, (int) engine.dhx + 5, 670);
        float x = engine.dhx;
        int index = engine.dh_index;
        Host.frames(3);
        assertEquals(x, engine.dhx, 0);
        assertEquals(index, engine.dh_index);
    }

    @Test
    public void tapOnDurgaHoldsHerFrameAndTheNextLetsHerMove() throws Exception {
        shown("durga");
        Host.tap(engine, 240, 300);
        Host.frames(1);
        int held = Host.pixel(engine, 240, 100);
        Host.frames(1);
        // While held, the pixel sampled on Durga keeps the colour it had.
        assertEquals(held, Host.pixel(engine, 240, 100));
        Host.tap(engine, 240, 300);
        Host.frames(2);
        assertNotEquals(held, Host.pixel(engine, 240, 100));
    }

    @Test
    public void speakerTapPlaysTheLoopingDrumAndTheNextStopsItButNotInPreview() throws Exception {
        // The provider gives every media source a 1000 ms duration and no preparation delay, so
        // MediaPlayer.create succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shown("audio");
        assertEquals(Host.SILENT, Host.pixel(engine, 445, 425));
        Host.tap(engine, 445, 425);
        Host.frames(1);
        assertEquals(Host.PLAY, Host.pixel(engine, 445, 425));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PlayAudio.class), start.getComponent());
        // Robolectric only records the start intent, so the service is built and started here by
        // hand with that intent.
        ServiceController<PlayAudio> audio = Robolectric.buildService(PlayAudio.class, start).create().startCommand(0, 1);
        MediaPlayer player = audio.get().player;
        assertTrue(player.isPlaying() && player.isLooping());

        Host.tap(engine, 445, 425);
        Host.frames(1);
        assertEquals(Host.SILENT, Host.pixel(engine, 445, 425));
        assertEquals(start.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        audio.destroy();
        // Destroying the service released the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        Host.of(engine).preview = true;
        Host.tap(engine, 445, 425);
        assertEquals("Audio cannot be heard in preview mode", ShadowToast.getTextOfLatestToast());
        // In preview, the tap only shows the toast and starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withTheirSettingsOffTapsAndShakesChangeNothing() throws Exception {
        shown();
        Host.tap(engine, 400, 600);
        Host.tap(engine, 250, 670);
        Host.tap(engine, 240, 300);
        Host.tap(engine, 445, 425);
        shake(1, 30);
        Host.frames(1);
        int durga = Host.pixel(engine, 240, 100);
        Host.frames(1);
        assertNotEquals(durga, Host.pixel(engine, 240, 100));
        // None of the tapped or shaken features turn on, and Durga keeps animating.
        assertFalse(engine.dhoop_on || engine.man || anyLit());
        assertNotEquals(Host.SILENT, Host.pixel(engine, 445, 425));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void statusBarHeightIsThePlatformsInPixels() {
        LWP wallpaper = Robolectric.buildService(LWP.class).create().get();
        // The expected 24 is the platform's status bar height in pixels at the test's default
        // screen density.
        assertEquals(24, wallpaper.getStatusBarHeight());
    }
}

/*
 * Acts as a Robolectric shadow that stands in for the wallpaper host around LWP's engine. The
 * engine draws into a bitmap through a proxy SurfaceHolder, and isVisible and isPreview report
 * flags that the tests set directly. The static helpers launch the app, show or hide the engine,
 * and advance the main looper one frame at a time. Other helpers read pixels back and match them
 * against the placeholder colours. The tests must call launch, then show, before they tap, step
 * frames or read pixels, because show creates the bitmap.
 */
package com.belvaren.durgapuja;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part of a live wallpaper, which Robolectric leaves out: the surface that the engine
 * draws into (a bitmap here), whether it is shown, whether it is a preview, the taps, and the
 * phone's accelerometer. The tests and the start example share it; the app's own classes run as
 * Android joins them.
 */
@Implements(WallpaperService.Engine.class)
public class Host {

    // The placeholder art's colours, as the frames show them.
    static final int BG = Color.rgb(26, 35, 126), DURGA1 = Color.rgb(255, 152, 0), DURGA2 = Color.rgb(194, 24, 91);
    static final int DIYAOFF = Color.rgb(66, 66, 66), PLAY = Color.rgb(0, 200, 83), SILENT = Color.rgb(245, 245, 245);
    static final int[] DHOL = {Color.rgb(121, 85, 72), Color.rgb(141, 110, 99), Color.rgb(109, 76, 65), Color.rgb(161, 136, 127), Color.rgb(93, 64, 55)};
    static final int[] DHOOP = {Color.rgb(120, 144, 156), Color.rgb(144, 164, 174), Color.rgb(96, 125, 139)};
    static final int[] DIYA = {Color.rgb(255, 235, 59), Color.rgb(255, 193, 7), Color.rgb(255, 213, 79)};
    // The seven lamps' top left corners on the 480x800 screen that robolectric.properties sets.
    static final int[][] LAMPS = {{70, 650}, {110, 680}, {160, 700}, {220, 720}, {280, 700}, {335, 680}, {375, 650}};

    /**
     * Created by show at the engine's screen size, so pixel and lit are only usable after show.
     */
    Bitmap frame;
    /**
     * Tests flip these fields directly to change what the shadowed isVisible and isPreview report.
     */
    boolean visible, preview;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        // Only lockCanvas does anything: it returns a new Canvas over the same bitmap, so each
        // frame paints over the last. Every other SurfaceHolder call returns null and has no
        // effect.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }

    /** Starts the app from its launcher and follows the preview intent to a new engine of the wallpaper. */
    static LWP.Durga launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the launcher runs, so the engine can find a sensor to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent preview = shadowOf(launcher).getNextStartedActivity();
        ComponentName component = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The wallpaper class is taken from the launcher's preview intent rather than named here,
        // so the test follows whatever the app opens.
        Class<? extends WallpaperService> wallpaper = Class.forName(component.getClassName()).asSubclass(WallpaperService.class);
        return (LWP.Durga) Robolectric.buildService(wallpaper).create().get().onCreateEngine();
    }

    static Host of(WallpaperService.Engine engine) {
        // Returns the Host attached to that engine; this only works in test classes that list Host
        // in @Config(shadows).
        return Shadow.extract(engine);
    }

    /** Gives the engine a surface of the screen's size and shows it, which draws the first frame. */
    static void show(LWP.Durga engine) {
        Host host = of(engine);
        // disx and disy are floats on the engine and are truncated; on the default screen this
        // gives 480x800.
        host.frame = Bitmap.createBitmap((int) engine.disx, (int) engine.disy, Bitmap.Config.ARGB_8888);
        host.visible = true;
        engine.onVisibilityChanged(true);
        // Running the queued work draws the first frame before show returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void hide(LWP.Durga engine) {
        of(engine).visible = false;
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets n more frames be drawn: the engine posts each next frame 1 ms ahead. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each 1 ms step runs one posted frame, because the engine schedules its next frame 1
            // ms ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    static void tap(LWP.Durga engine, int x, int y) {
        engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
    }

    static int pixel(LWP.Durga engine, int x, int y) {
        return of(engine).frame.getPixel(x, y);
    }

    static boolean any(int colour, int[] colours) {
        for (int c : colours) {
            if (c == colour) {
                return true;
            }
        }
        return false;
    }

    static boolean lit(LWP.Durga engine, int lamp) {
        // Samples a point 25 px right of and 23 px below a lamp's corner; for lamp 0 that is pixel
        // (95, 673).
        return any(pixel(engine, LAMPS[lamp][0] + 25, LAMPS[lamp][1] + 23), DIYA);
    }
}

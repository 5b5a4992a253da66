/*
 * Runs a live wallpaper whose Durga engine repaints a festival scene on a Handler loop. render
 * decodes and scales the current animation frames, draws background, goddess, drum, an optional
 * speaker icon, incense and seven lamps, then advances the frame indexes and re-posts itself one
 * millisecond later while the wallpaper is visible. onVisibilityChanged starts and stops that loop
 * and the accelerometer listener, whose shake callback toggles the lamps. onCommand turns taps
 * into toggles of fields that render reads on the next frame, and starts or stops the PlayAudio
 * service. Five boolean preferences, reread every frame, gate which toggles have any effect.
 */
package com.belvaren.durgapuja;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

public class LWP extends WallpaperService {

    /**
     * Replaced on every onCreateEngine call, so only the most recently created engine is held
     * here.
     */
    private Durga engine;
    Handler handler;
    Runnable runnable;
    Intent audio;


    @Override
    public Engine onCreateEngine() {
        // A fresh Handler bound to the calling thread is made each time an engine is created; the
        // engine posts its frames on its own handler field, not this one.
        handler = new Handler();

        /*Cleanup if ever engine is re-initialized!*/
        if(engine != null){
            engine = null;
        }
        engine = new Durga();
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // audio is assigned in the Durga constructor, so stopping it here depends on an engine
        // having been created first.
        stopService(audio);

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels,
     * or 0 when the lookup yields no resource id.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Holds all scene state. render, onCommand, the shake callback and onVisibilityChanged all
     * read and write these fields, and render applies any change on its next frame.
     */
    class Durga extends Engine {

        float disx, disy; // this is Screen Width and Screen Height in Pixel
        float mx, my; //This is multiplier which helps in scaling with screen Resolution, logic is, resolution/480x800
        /**
         * Decoded source bitmaps and their s-prefixed scaled copies; soff is the unlit lamp image
         * that every off slot reuses.
         */
        Bitmap bg, sbg, diya, soff, sdiya, sdiya2, sdiya3, sdiya4;
        Bitmap durga, sdurga;
        Bitmap dhol, sdhol;
        Bitmap dhoop, sdhoop, sdhoop2;
        SurfaceHolder holder;
        Canvas canvas;
        Handler handler;
        float dhx = 0; //This is the start point for dhol x-coordinate
        /**
         * Either +1 or -1. render multiplies it by 10 pixels per frame and flips it at the screen
         * edges.
         */
        int direction = +1; //This is movement for dhol
        boolean durgaf = false;


        /**
         * Frame resource tables; du_index, dh_index and dhoop_index pick the current entry. The
         * four lamp tables are indexed by dhoop_index, so they must keep the same three entries as
         * dhoop_arr.
         */
        int[] dhol_arr = {R.drawable.dhol_1, R.drawable.dhol_2, R.drawable.dhol_3, R.drawable.dhol_4, R.drawable.dhol_5};
        int[] durga_arr = {R.drawable.durga1, R.drawable.durga2};
        int[] dhoop_arr = {R.drawable.dhoop01_400x400, R.drawable.dhoop02_400x400, R.drawable.dhoop03_400x400};
        int[] dhoop2_arr = {R.drawable.dhoop03_r400x400, R.drawable.dhoop01_r400x400, R.drawable.dhoop02_r400x400};
        int[] diya_arr = {R.drawable.diya1, R.drawable.diya2, R.drawable.diya3};
        int[] diya2_arr = {R.drawable.diya2, R.drawable.diya1, R.drawable.diya3};
        int[] diya3_arr = {R.drawable.diya3_r, R.drawable.diya2_r, R.drawable.diya1_r};
        int[] diya4_arr = {R.drawable.diya1_r, R.drawable.diya3_r, R.drawable.diya2_r};

        /**
         * count is how many lamps are lit in the light-up sequence and is capped at 6 in render;
         * the three indexes cycle through 0..1, 0..4 and 0..2.
         */
        int count = 0, du_index = 0, dh_index = 0, dhoop_index = 0;

        /**
         * on means the lamps are lit, dhoop_on means the incense orbits instead of resting, and
         * running means a speaker tap started the audio service.
         */
        boolean on = false;
        boolean dhoop_on = false;
        boolean dhoopf = false;
        boolean running = false;
        private SensorManager mSensorManager;
        private ShakeDetector mSensorListener;
        private Bitmap speaker;
        private Bitmap s_speaker;
        private int sdx, sdy;
        /**
         * Top-left corners of the seven lamp slots, fixed in the constructor from the 480x800
         * layout.
         */
        int dx2, dy2, dx3, dy3, dx4, dy4, dx5, dy5, dx6, dy6, dx7, dy7, dx8, dy8;
        float dhoop1x, dhoop1y, dhoop2x, dhoop2y;
        private float spx, spy;
        boolean audiof = false;
        boolean shake = false;
        /**
         * x and y are the orbit centre. rx and ry hold the last drawn orbit position in screen
         * pixels and also serve as the hit box onCommand tests to stop the orbit.
         */
        int acc_y, x, y, radius = 180, rx = 0, ry = 0;
        float dhy;
        /**
         * theta starts at 0, so the first orbit point is (120, 250 - 180) = (120, 70) in base
         * units.
         */
        double thetaincr = 0.2f, theta = 0;
        boolean man = false, rotate = false, stop = false;
        SharedPreferences preferences;
        Runnable runnable;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Sizes everything from the display, decodes the static background and the unlit lamp
         * once, reads the five flags, and wires up the shake listener and the frame runnable; the
         * per-frame sprites are left to render.
         */
        public Durga() {
            super();

            audio = new Intent(getApplicationContext(), PlayAudio.class);
            Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            disx = d.getWidth(); //This is the width of display
            disy = d.getHeight(); //This is the height of the display

            // Example: a 1080x1920 display gives mx = 2.25 and my = 2.4, so the first lamp at base
            // (70, 650) lands at (157, 1560) after the int casts below.
            mx = (disx / 480); //This is the multiplier against a base width of 480
            my = (disy / 800); //This is the multiplier against a base height of 800

            bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            // The background is stretched to exactly the display size with filtering, ignoring its
            // aspect ratio.
            sbg = Bitmap.createScaledBitmap(bg, (int) disx, (int) disy, true);

            diya = BitmapFactory.decodeResource(getResources(), R.drawable.diyaoff);
            soff = Bitmap.createScaledBitmap(diya, (int) (50 * mx), (int) (47 * my), true);
            // The unscaled source is released once its scaled copy exists; soff is kept for every
            // frame.
            diya.recycle();

            handler = new Handler();

            radius = 180;
            direction = +1;

            dx2 = (int) (70 * mx);
            dy2 = (int) (650 * my);
            dx3 = (int) (110 * mx);
            dy3 = (int) (680 * my);
            dx4 = (int) (160 * mx);
            dy4 = (int) (700 * my);
            dx5 = (int) (220 * mx);
            dy5 = (int) (720 * my);
            dx6 = (int) (280 * mx);
            dy6 = (int) (700 * my);
            dx7 = (int) (335 * mx);
            dy7 = (int) (680 * my);
            dx8 = (int) (375 * mx);
            dy8 = (int) (650 * my);


            // The two resting incense sprites sit at base x 0 and 300, both at y 455, and
            // onCommand hit-tests these same positions.
            dhoop1x = 0 * mx;
            dhoop1y = 455 * my;
            dhoop2x = 300 * mx;
            dhoop2y = 455 * my;

            // This is the centre of the dhoop orbit on the 480x800 base, used by getX and getY with
            // radius 180. render scales the orbit point by mx and my.
            x = 120;
            y = 250;

            // The drum starts at base (100, 480). dhx then moves by 10 pixels per frame while man
            // is true, and dhy stays fixed.
            dhy = 480 * my;
            dhx = 100 * mx;

            spx = 420 * mx;
            spy = 400 * my;
            // Keys must match those seeded by MainActivity; a missing key reads as false.
            preferences = PreferenceManager.getDefaultSharedPreferences(LWP.this);

            audiof = preferences.getBoolean("audio", false);
            shake = preferences.getBoolean("shake", false);
            dhoopf = preferences.getBoolean("dhoop", false);
            rotate = preferences.getBoolean("rotate", false);
            durgaf = preferences.getBoolean("durga", false);
            if (running) {
                startService(audio);
            }

            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); //Initialize the SensorManager and SensorEventListener
            mSensorListener = new ShakeDetector();
            // A shake flips the lamps only when the shake preference is on. It flips the same on
            // field as a tap outside the goddess area, so either input can undo the other.
            mSensorListener.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    if (shake) {
                        if (!on)
                            on = true;
                        else if (on)
                            on = false;
                    }
                }
            });
            // A single reused Runnable lets render remove and re-post itself by identity on the
            // handler.
            runnable = new Runnable() {
                @Override
                public void run() {
                    render();
                }
            };
        }

        /**
         * Draws one frame and schedules the next. Layers are painted back to front: background,
         * goddess, drum, speaker, incense, then lamps. Indexes advance only after drawing, so each
         * frame shows the values left by the previous one.
         */
        void render(){

            holder = getSurfaceHolder();
            // Flags are reread every frame, so changes made in settings take effect without
            // restarting the engine.
            audiof = preferences.getBoolean("audio", false);
            shake = preferences.getBoolean("shake", false);
            dhoopf = preferences.getBoolean("dhoop", false);
            rotate = preferences.getBoolean("rotate", false);
            durgaf = preferences.getBoolean("durga", false);

            canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Clears the whole surface to transparent before painting, so nothing from the
                    // previous frame survives.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


                    // The speaker icon reflects running: the play image after a tap started the
                    // service, the silent image otherwise. It is decoded and rescaled again on
                    // every frame.
                    if (running) {
                        speaker = BitmapFactory.decodeResource(getResources(), R.drawable.play_100x100);
                        s_speaker = Bitmap.createScaledBitmap(speaker, (int) (50 * mx), (int) (50 * my), true);
                        speaker.recycle();
                    }
                    else if (!running) {
                        speaker = BitmapFactory.decodeResource(getResources(), R.drawable.slient_100x100);
                        s_speaker = Bitmap.createScaledBitmap(speaker, (int) (50 * mx), (int) (50 * my), true);
                        speaker.recycle();
                    }

                    durga = BitmapFactory.decodeResource(getResources(), durga_arr[du_index]);
                    // The goddess spans the full width and 700 base units of height from the top;
                    // onCommand uses this bitmap's size as the tap area for freezing her.
                    sdurga = Bitmap.createScaledBitmap(durga, (int) disx, (int) (700 * my), true);
                    durga.recycle();

                    dhol = BitmapFactory.decodeResource(getResources(), dhol_arr[dh_index]);
                    // Each drum frame has its own base width (174, 115, 114, 126 and 113) at a
                    // fixed base height of 200. sdx and sdy also form the drum's tap box in
                    // onCommand.
                    if (dh_index == 0) {
                        sdx = (int) (174 * mx);
                        sdy = (int) (200 * my);
                    } else if (dh_index == 1) {
                        sdx = (int) (115 * mx);
                        sdy = (int) (200 * my);
                    } else if (dh_index == 2) {
                        sdx = (int) (114 * mx);
                        sdy = (int) (200 * my);
                    } else if (dh_index == 3) {
                        sdx = (int) (126 * mx);
                        sdy = (int) (200 * my);
                    } else if (dh_index == 4) {
                        sdx = (int) (113 * mx);
                        sdy = (int) (200 * my);
                    }
                    sdhol = Bitmap.createScaledBitmap(dhol, sdx, sdy, true);
                    dhol.recycle();

                    // Both incense sprites share dhoop_index but read differently ordered tables,
                    // so they show different frames at the same time.
                    dhoop = BitmapFactory.decodeResource(getResources(), dhoop_arr[dhoop_index]);
                    sdhoop = Bitmap.createScaledBitmap(dhoop, (int) (200 * mx), (int) (200 * my), true);
                    dhoop.recycle();

                    dhoop = BitmapFactory.decodeResource(getResources(), dhoop2_arr[dhoop_index]);
                    sdhoop2 = Bitmap.createScaledBitmap(dhoop, (int) (200 * mx), (int) (200 * my), true);

                    // acc_y is the shared vertical offset for the background and the goddess.
                    canvas.drawBitmap(sbg, 0, acc_y, null); //Background is drawn first
                    canvas.drawBitmap(sdurga, 0, (acc_y), null); //Durga has to be drawn
                    canvas.drawBitmap(sdhol, dhx, dhy, null); //Drum is drawn
                    // The speaker is drawn only while the audio preference is on, and onCommand
                    // ignores speaker taps under the same condition.
                    if (audiof) {
                        canvas.drawBitmap(s_speaker, spx, spy, null);
                    }
                    // While resting, both incense sprites draw at their fixed spots. While
                    // orbiting, only sdhoop is drawn, at the point getX and getY give for the
                    // current theta.
                    if (!dhoop_on) {
                        canvas.drawBitmap(sdhoop, dhoop1x, dhoop1y, null);
                        canvas.drawBitmap(sdhoop2, dhoop2x, dhoop2y, null);
                    } else if (dhoop_on) {
                        // The orbit point is scaled from the 480x800 base here. Each frame the angle
                        // drops by 0.2 rad, so one turn takes about 31 frames.
                        rx = (int) (getX() * mx);
                        ry = (int) (getY() * my);
                        canvas.drawBitmap(sdhoop, rx, ry, null);
                        // After the first step theta is -0.2. sin gives -0.199, so getX = 120 + 35
                        // = 155; cos gives 0.980, so getY = 250 - 176 = 74. The point moves from
                        // the top toward the right.
                        theta -= thetaincr;
                    }

                    // Switching the lamps off resets count, so the next time they are lit the
                    // sequence starts again from a single lamp.
                    if (!on) {
                        count = 0;
                        canvas.drawBitmap(soff, dx2, dy2, null);
                        canvas.drawBitmap(soff, dx3, dy3, null);
                        canvas.drawBitmap(soff, dx4, dy4, null);
                        canvas.drawBitmap(soff, dx5, dy5, null);
                        canvas.drawBitmap(soff, dx6, dy6, null);
                        canvas.drawBitmap(soff, dx7, dy7, null);
                        canvas.drawBitmap(soff, dx8, dy8, null);

                    } else if (on) {
                        // The four lit images are keyed by dhoop_index, so lit lamps flicker
                        // through three frames in step with the incense.
                        diya = BitmapFactory.decodeResource(getResources(), diya_arr[dhoop_index]);
                        sdiya = Bitmap.createScaledBitmap(diya, (int) (50 * mx), (int) (47 * my), true);
                        diya.recycle();
                        diya = BitmapFactory.decodeResource(getResources(), diya2_arr[dhoop_index]);
                        sdiya2 = Bitmap.createScaledBitmap(diya, (int) (50 * mx), (int) (47 * my), true);
                        diya.recycle();
                        diya = BitmapFactory.decodeResource(getResources(), diya3_arr[dhoop_index]);
                        sdiya3 = Bitmap.createScaledBitmap(diya, (int) (50 * mx), (int) (47 * my), true);
                        diya.recycle();
                        diya = BitmapFactory.decodeResource(getResources(), diya4_arr[dhoop_index]);
                        sdiya4 = Bitmap.createScaledBitmap(diya, (int) (50 * mx), (int) (47 * my), true);
                        diya.recycle();

                        // count selects how many slots are lit, from left to right: 0 lights the
                        // first lamp, each higher value lights one more, and any value above 5
                        // lights all seven.
                        if (count == 0) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(soff, dx3, dy3, null);
                            canvas.drawBitmap(soff, dx4, dy4, null);
                            canvas.drawBitmap(soff, dx5, dy5, null);
                            canvas.drawBitmap(soff, dx6, dy6, null);
                            canvas.drawBitmap(soff, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);
                        } else if (count == 1) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(soff, dx4, dy4, null);
                            canvas.drawBitmap(soff, dx5, dy5, null);
                            canvas.drawBitmap(soff, dx6, dy6, null);
                            canvas.drawBitmap(soff, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);
                        } else if (count == 2) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(sdiya3, dx4, dy4, null);
                            canvas.drawBitmap(soff, dx5, dy5, null);
                            canvas.drawBitmap(soff, dx6, dy6, null);
                            canvas.drawBitmap(soff, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);

                        } else if (count == 3) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(sdiya3, dx4, dy4, null);
                            canvas.drawBitmap(sdiya, dx5, dy5, null);
                            canvas.drawBitmap(soff, dx6, dy6, null);
                            canvas.drawBitmap(soff, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);
                        } else if (count == 4) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(sdiya3, dx4, dy4, null);
                            canvas.drawBitmap(sdiya, dx5, dy5, null);
                            canvas.drawBitmap(sdiya2, dx6, dy6, null);
                            canvas.drawBitmap(soff, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);
                        } else if (count == 5) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(sdiya3, dx4, dy4, null);
                            canvas.drawBitmap(sdiya, dx5, dy5, null);
                            canvas.drawBitmap(sdiya2, dx6, dy6, null);
                            canvas.drawBitmap(sdiya, dx7, dy7, null);
                            canvas.drawBitmap(soff, dx8, dy8, null);

                        } else if (count > 5) {
                            canvas.drawBitmap(sdiya3, dx2, dy2, null);
                            canvas.drawBitmap(sdiya4, dx3, dy3, null);
                            canvas.drawBitmap(sdiya3, dx4, dy4, null);
                            canvas.drawBitmap(sdiya, dx5, dy5, null);
                            canvas.drawBitmap(sdiya2, dx6, dy6, null);
                            canvas.drawBitmap(sdiya, dx7, dy7, null);
                            canvas.drawBitmap(sdiya, dx8, dy8, null);

                        }
                        // count stops at 6, so seven frames after switching on, all lamps stay lit
                        // until they are switched off.
                        if (count < 6) {
                            count++;
                        }

                    }


                    bg.recycle();
                    durga.recycle();
                    dhol.recycle();
                    // The drum frame advances only while man is set, so a stopped drum keeps its
                    // current pose and size.
                    if (man) {
                        dh_index++;
                        if (dh_index > 4) {
                            dh_index = 0; //Here if the dok animation time elapses, index is set to zero or reset
                        }
                    }
                    // stop freezes the goddess on her current frame; the reset below runs either
                    // way and keeps du_index within 0..1.
                    if (!stop) {
                        du_index++;
                    }
                    if (du_index > 1) {
                        du_index = 0; //Here if the durga animation time elapses, index is set to zero or reset
                    }
                    // Incense and lamp frames always advance, cycling 0, 1, 2.
                    dhoop_index++;
                    if (dhoop_index > 2) {
                        dhoop_index = 0;
                    }

                    // Example: with dhx at 100 and direction +1, the drum moves to 110, 120 and so
                    // on until it passes disx minus the current frame's width, then reverses.
                    if (man){
                        dhx = dhx+(10*direction);//Add that number(could be negative or positive) to current Position
                    }
                    // The edge checks run even while the drum is still, so direction is already
                    // set correctly when motion resumes.
                    if(dhx<0){
                        direction = +1;
                    }
                    else if(dhx>disx-sdhol.getWidth()){
                        direction = -1;
                    }
                }

            } catch (Exception e) {
                // On failure the canvas is posted and cleared here, so the finally block does not
                // post it a second time.
                e.printStackTrace();
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException ignore) {
                    }
                    canvas = null;
                }
                handler.removeCallbacks(runnable);
                stopSelf();
            }finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException ignore) {
                    }
                }
                // Removing first keeps at most one frame pending. The next frame is posted after 1
                // ms only while visible; otherwise the audio service is stopped and the loop ends
                // until onVisibilityChanged posts it again.
                handler.removeCallbacks(runnable);
                if (isVisible()) {
                    handler.postDelayed(runnable, 1);
                }
                else {
                    stopService(audio);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopService(audio);
            stopSelf();
            stopForeground(true);

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Becoming visible starts the render loop at once and listens to the accelerometer at
            // UI rate. Hiding removes the pending frame, unregisters the listener and stops audio,
            // so the two branches must stay paired.
            if (visible) {
                // running is cleared in both branches, so the speaker shows the silent icon after
                // any visibility change.
                running = false;
                handler.post(runnable);
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI); //Initialize the listener for accelerometer
            } else {
                handler.removeCallbacks(runnable);
                audiof = false;
                mSensorManager.unregisterListener(mSensorListener);
                stopService(audio);
                running = false;

            }

        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (!WallpaperManager.COMMAND_TAP.equals(action)) {
                return super.onCommand(action, x, y, z, extras, resultRequested);
            }

            // Tapping either resting incense starts the orbit, but only when the dhoop preference
            // is on. Otherwise, a tap inside the orbiting sprite's box at (rx, ry) stops it.
            if ((x >= dhoop1x && x <= (dhoop1x + sdhoop.getWidth())) && (y >= dhoop1y && y <= (dhoop1y + sdhoop.getHeight()))) {
    
    
                if (dhoopf)
                    dhoop_on = true;
            } else if ((x >= dhoop2x && x <= (dhoop2x + sdhoop2.getWidth())) && (y >= dhoop2y && y <= (dhoop2y + sdhoop2.getHeight()))) {
    
    
                if (dhoopf)
                    dhoop_on = true;


            } else if ((x >= rx && x <= (rx + sdhoop.getWidth())) && (y >= ry && y <= (ry + sdhoop.getHeight()))) {
                {
                    if (dhoop_on)
                        dhoop_on = false;
                }
            }

            // The drum box uses sdx and sdy from the last frame drawn. With the rotate preference
            // on, each tap flips man, starting or stopping the drum.
            if ((x >= dhx && x <= (dhx + sdx)) && (y >= dhy && y <= (dhy + sdy))) {
                System.out.println("In rotation");
                if (rotate) {
                    if (!man) {
                        man = true;
                        System.out.println("Rotate the dhool");
                    } else if (man) {
                        man = false;
                    }
                }
            }
            // Speaker taps act only when the audio preference is on. Outside preview they
            // alternately start and stop the service, with running recording which one happened
            // last; in preview a toast is shown instead.
            if ((x >= spx && x <= (spx + s_speaker.getWidth())) && (y >= spy && y <= (spy + s_speaker.getHeight()))) {
    
    
                if (audiof) {
                    if (!isPreview()) {
                        if (!running) {
                            startService(audio);
                            running = true;
                        } else if (running) {
                            stopService(audio);
                            running = false;
                        }
                    }
                    if (isPreview()) {
                        Toast.makeText(getApplicationContext(), "Audio cannot be heard in preview mode", Toast.LENGTH_SHORT).show(); //The sound will only play in full mode not in preview
                    }

                }
            }
            // The goddess area runs across the full width from the top down to 700 base units, so
            // it also covers the drum and the speaker. Inside it, with the durga preference on, a
            // tap flips stop; any tap outside it flips the lamps.
            if ((x >= 0 && x <= (sdurga.getWidth())) && (y >= 0 && y <= (sdurga.getHeight()))) {
    
    
                if(durgaf) {
                    if (!stop) {
                        stop = true;
    
    
                    } else if (stop) {
                        stop = false;
    
    
                    }

                }
            }
            else {
                if (!on) {
                    on = true;
    
    
                } else {
                    on = false;
                }
            }

            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        /**
         * Gives the orbit position in base 480x800 units; at theta 0 it sits straight above the
         * centre by radius 180, and the caller scales it by mx and my.
         */
        int getX(){
            return x-(int)(Math.sin(theta)*radius);
        }
    
    
        /**
         * Uses cos alongside the sin in getX, so the point traces a circle of radius 180 around
         * (x, y).
         */
        int getY()
        {
            return y-(int)(Math.cos(theta)*radius);
        }
    }

}

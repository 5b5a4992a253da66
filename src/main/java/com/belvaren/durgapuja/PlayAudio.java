/*
 * Plays the drum sound as a started, unbound service: the first start builds one looping
 * MediaPlayer, later starts reuse it, and destroying the service stops and releases it.
 */
package com.belvaren.durgapuja;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class PlayAudio extends Service {

    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // The drum sound loops from the first start until the service is stopped.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.dhol);
            player.setLooping(true);
            player.start();
        }
        // If the system kills the process, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}

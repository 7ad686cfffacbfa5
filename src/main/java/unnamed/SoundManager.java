/*
 * Plays background music with one MediaPlayer per track and short effects with a SoundPool, both
 * keyed by the resource ids passed to the constructor. A static on/off flag shared by every
 * manager gates starting music and effects. init must run before any constructor, because players
 * and sounds are created against the activity it stores. At most one track is current at a time,
 * and currentTrack is -1 when none is.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.io.IOException;
import java.util.HashMap;

public class SoundManager {
    private static Activity activity = null;
    private static float maxVolume = 0.0f;
    private static float volume = 30.0f;
    private static boolean soundOn = true;
    private static AudioManager audioManager = null;
    private MediaPlayer[] players;
    private SoundPool soundPool;
    private HashMap trackIds;
    private HashMap soundIds;
    private int currentTrack;

    public SoundManager(int[] trackResIds, int[] soundResIds) {
        this.currentTrack = -1;
        // With a null or empty list, players stays null and the pause, resume and stop calls do
        // nothing.
        if (trackResIds != null && trackResIds.length > 0) {
            this.players = new MediaPlayer[trackResIds.length];
            this.trackIds = new HashMap();
            for (int i = 0; i < trackResIds.length; i++) {
                this.players[i] = MediaPlayer.create(activity, trackResIds[i]);
                this.players[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Maps resource id to array index, e.g. ids {a, b} map b to 1; playMusic resolves
                // tracks through this map.
                this.trackIds.put(Integer.valueOf(trackResIds[i]), i);
                try {
                    // Exceptions from prepare are printed and the loop goes on with the next
                    // track.
                    this.players[i].prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (soundResIds != null && soundResIds.length > 0) {
            // Up to four effects play at once, on the music stream.
            this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            this.soundIds = new HashMap();
            for (int i2 = 0; i2 < soundResIds.length; i2++) {
                // Maps resource id to the sound id returned by load; playEffect looks its argument
                // up here.
                this.soundIds.put(Integer.valueOf(soundResIds[i2]), Integer.valueOf(this.soundPool.load(activity, soundResIds[i2], 1)));
            }
        }
        this.currentTrack = -1;
    }

    public static void init() {
        activity = Game1Activity.instance;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        setSoundEnabled(true);
    }

    public static void setVolume(float value) {
    }

    public static void setSoundEnabled(boolean on) {
        applySoundState(on, null);
    }

    /**
     * Sets the flag for all managers; sound may be null, as setSoundEnabled passes, and then no
     * music is stopped.
     */
    public static void applySoundState(boolean on, SoundManager sound) {
        soundOn = on;
        if (!soundOn) {
            if (sound != null) {
                sound.stopMusic();
            }
            setVolume(0.0f);
            return;
        }
        setVolume(50.0f);
    }

    public static boolean isSoundEnabled() {
        return soundOn;
    }

    public void playEffect(int soundId) {
        if (soundOn && this.soundPool != null) {
            // soundId must be a resource id given to the constructor; the effect plays at full
            // volume on both channels, priority 1, no loop, normal rate.
            this.soundPool.play(((Integer) this.soundIds.get(Integer.valueOf(soundId))).intValue(), 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public void playMusic(int trackId) {
        // trackId must be one of the track ids given to the constructor. The track before it is
        // paused.
        pauseMusic();
        this.currentTrack = ((Integer) this.trackIds.get(Integer.valueOf(trackId))).intValue();
        resumeMusic();
    }

    public void pauseMusic() {
        if (this.players != null && this.currentTrack > -1 && this.players[this.currentTrack] != null && this.players[this.currentTrack].isPlaying()) {
            this.players[this.currentTrack].pause();
        }
    }

    public void resumeMusic() {
        if (soundOn && this.players != null && this.currentTrack > -1 && this.players[this.currentTrack] != null && !this.players[this.currentTrack].isPlaying()) {
            this.players[this.currentTrack].start();
        }
    }

    public void stopMusic() {
        if (this.players != null && this.currentTrack > -1 && this.players[this.currentTrack] != null && this.players[this.currentTrack].isPlaying()) {
            this.players[this.currentTrack].stop();
            // currentTrack resets only when the track was playing, so a paused track stays
            // current.
            this.currentTrack = -1;
        }
    }

    public void pauseSound() {
        // soundPool must be non-null here; unlike playEffect there is no check.
        this.soundPool.autoPause();
    }

    public void resumeSound() {
        if (soundOn) {
            this.soundPool.autoResume();
        }
    }

    public void release() {
        // Music stops before the players are released, and both fields are nulled, so a second
        // release call does nothing more.
        stopMusic();
        if (this.players != null) {
            for (int i = 0; i < this.players.length; i++) {
                if (this.players[i] != null) {
                    this.players[i].release();
                }
            }
            this.players = null;
        }
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
    }
}

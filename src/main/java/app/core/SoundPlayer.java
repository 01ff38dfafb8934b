/*
 * Process-wide player for UI navigation sounds. applySettings compares the configured scheme's
 * settings with those last applied. When they differ, it releases the old SoundPool and loads up
 * to three sounds into a new one. play uses the system key click for the System scheme, or else
 * the first sound once its id appears in loadedSounds. applySettings does nothing until appContext
 * is set.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SoundPlayer {
    public static final SoundPlayer instance = new SoundPlayer();

    private static final int MAX_SOUNDS = 3;
    public static Context appContext;
    public static SoundPool soundPool;
    public static SoundSettings currentSettings;

    /**
     * Sample ids returned by SoundPool.load, by position in the settings list; 0 means none.
     */
    public static final int[] streamIds = new int[3];
    public static final Set loadedSounds = Collections.synchronizedSet(new HashSet());

    public final synchronized void applySettings() {
        final SoundSettings settings = Settings2.uiSoundsKind.sounds;
        // Identity comparison: it reloads only when a different settings object is configured.
        if (appContext == null || currentSettings == settings) {
            return;
        }
        SoundPool old = soundPool;
        if (old != null) {
            soundPool = null;
            old.setOnLoadCompleteListener(null);
            old.release();
            loadedSounds.clear();
            // Cleared along with the pool so play cannot use ids from the released pool.
            Arrays.fill(streamIds, 0, MAX_SOUNDS, 0);
        }
        currentSettings = settings;
        // An empty sound list leaves soundPool null, so play stays silent.
        if (settings.soundIds.isEmpty()) {
            return;
        }
        loadSounds(settings);
    }

    /**
     * The sound of one move between tiles or rows: the TV's own key sound for the System scheme,
     * else the scheme's first sound once its pool has loaded it (Off loads none, so stays silent).
     */
    public final synchronized void play() {
        if (Settings2.uiSoundsKind == SoundScheme.System) {
            if (appContext != null) {
                ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
            return;
        }
        SoundPool pool = soundPool;
        if (pool != null && loadedSounds.contains(streamIds[0])) {
            pool.play(streamIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public static void loadSounds(SoundSettings config) {
        // Up to 3 simultaneous streams on stream type 3 (STREAM_MUSIC), with source quality 0.
        SoundPool pool = new SoundPool(MAX_SOUNDS, 3, 0);
        soundPool = pool;
        // The listener is attached before any load call, so no completion happens without it.
        pool.setOnLoadCompleteListener(new SoundLoadListener());

        // Lists longer than three are truncated to fit streamIds.
        int n = Math.min(MAX_SOUNDS, config.soundIds.size());
        for (int i = 0; i < n; i++) {
            Context appContext = SoundPlayer.appContext;
            if (appContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            int loadedId = pool.load(appContext, ((Number) config.soundIds.get(i)).intValue(), 1);
            streamIds[i] = loadedId;
        }
    }
}

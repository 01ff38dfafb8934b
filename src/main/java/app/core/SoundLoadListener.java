/*
 * Adds each sample that loaded with status 0 to SoundPlayer.loadedSounds, under a lock on
 * SoundPlayer.instance, and ignores callbacks from any pool other than the current
 * SoundPlayer.soundPool.
 */
package app.core;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        synchronized (SoundPlayer.instance) {
            if (status == 0 && soundPool == SoundPlayer.soundPool) {
                SoundPlayer.loadedSounds.add(Integer.valueOf(sampleId));
            }
        }
    }
}

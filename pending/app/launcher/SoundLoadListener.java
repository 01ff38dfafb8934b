/*
 * Records each sample id that loads successfully from the current SoundEffects pool into its
 * loaded set, under the shared lock.
 */
package app.launcher;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(final SoundPool pool, final int sampleId, final int status) {
        synchronized (SoundEffects.lock) {
            // status != 0 表示加载失败，不记入。
            // 只认当前的池，忽略已替换的旧池。
            if (status == 0 && pool == SoundEffects.pool) SoundEffects.loadedIds.add(sampleId);
        }
    }

}

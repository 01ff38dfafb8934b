/*
 * Stand-in for the TV device (not part of the program): system parts that Robolectric leaves inert,
 * given to the TV session by its @Config(shadows = ...):
 *   Traffic      the device's network counters (TrafficStats totals), read from this machine's
 *                /proc/net/dev at each call, as the kernel's counters are on a device
 *   Sounds       a SoundPool completes each load on the main looper, as a device does once the
 *                sound is decoded, and prints "sound NAME" (its resource name) for each sound played
 *   KeyClick     the system's key click (AudioManager.playSoundEffect) prints "sound click"
 */
package tv;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTrafficStats;

public final class StandInSystem {
  private StandInSystem() {}

  @Implements(TrafficStats.class)
  public static class Traffic extends ShadowTrafficStats {
    @Implementation
    protected static long getTotalRxBytes() {
      return counter(0);
    }

    @Implementation
    protected static long getTotalTxBytes() {
      return counter(8);
    }

    /** Column 0 (bytes received) or 8 (bytes sent) summed over the interfaces; -1 where unreadable. */
    private static long counter(int column) {
      try {
        List<String> lines = Files.readAllLines(Paths.get("/proc/net/dev"));
        long sum = 0;
        for (String line : lines.subList(2, lines.size())) {
          sum += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().split("\\s+")[column]);
        }
        return sum;
      } catch (IOException | RuntimeException unreadable) {
        return TrafficStats.UNSUPPORTED;
      }
    }
  }

  @Implements(SoundPool.class)
  public static class Sounds extends ShadowSoundPool {
    private final android.util.SparseIntArray resources = new android.util.SparseIntArray();
    private Context context;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
      int id = super.load(context, resId, priority);
      this.context = context;
      resources.put(id, resId);
      new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
      return id;
    }

    @Implementation(minSdk = 26)
    @Override
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
      if (resources.indexOfKey(soundID) >= 0) System.out.println("sound " + context.getResources().getResourceEntryName(resources.get(soundID)));
      return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
    }
  }

  @Implements(AudioManager.class)
  public static class KeyClick extends ShadowAudioManager {
    @Implementation
    protected void playSoundEffect(int effectType) {
      System.out.println("sound " + (effectType == AudioManager.FX_KEY_CLICK ? "click" : "effect " + effectType));
    }
  }
}

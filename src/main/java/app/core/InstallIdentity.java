/*
 * Holds a random UUID created once when the class initialises, so it is new in each process, plus
 * the given preferences and the boot id read at construction.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class InstallIdentity {
   public static final String installId;
   public final SharedPreferences prefs;
   public final String bootId;

   static {
      String id = UUID.randomUUID().toString();
      installId = id;
   }

   public InstallIdentity(Context context, SharedPreferences prefs) {
      String bootId = DeviceUtils.getBootId(context);
      this.prefs = prefs;
      this.bootId = bootId;
   }
}

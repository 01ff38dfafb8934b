/*
 * Immutable record of one launcher app with a lookup key, label, target component, flags, tile
 * bitmap and optional badge. The masked constructor derives the enabled flag and the badge from
 * bits, then delegates to the full constructor, which rejects a null key, component or tile.
 */
package app.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class AppEntry {
   public final String key;
   public final String label;
   public final ComponentName component;
   public final boolean isSystem;
   public final boolean isHidden;
   public final Bitmap tile;
   public final boolean isEnabled;
   public final BadgeIcon badge;

   public AppEntry(String key, String label, ComponentName component, boolean isSystem, boolean isHidden, Bitmap tile, BadgeIcon badge, int mask) {
      // Only bits 0x40 and 0x80 are read. For example, mask 0xC0 yields a disabled entry with no
      // badge, and mask 0 keeps it enabled with the given badge.
      this(key, label, component, isSystem, isHidden, tile, (mask & 0x40) == 0, (mask & 0x80) != 0 ? null : badge);
   }

   public AppEntry(String key, String label, ComponentName component, boolean isSystem, boolean isHidden, Bitmap tile, boolean isEnabled, BadgeIcon badge) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(component, "component");
      Intrinsics.checkNotNullParameter(tile, "tile");
      this.key = key;
      this.label = label;
      this.component = component;
      this.isSystem = isSystem;
      this.isHidden = isHidden;
      this.tile = tile;
      this.isEnabled = isEnabled;
      this.badge = badge;
   }
}

/*
 * Immutable settings value holding column counts for a kids and an elders layout, plus follow-app
 * and locked flags. copy builds a new value and picks each field from either the given desktop or
 * the arguments. equals, hashCode and toString each cover all four fields.
 */
package app.launcher;

import kotlin.ranges.IntRange;

public final class FamilyDesktop {
   /**
    * Inclusive range 4 to 6; nothing in this class checks the column counts against it.
    */
   public static final IntRange DEFAULT_RANGE = new IntRange(4, 6);
   public final int kidsColumns;
   public final int eldersColumns;
   public final boolean followApp;
   public final boolean locked;

   public FamilyDesktop(int kidsColumns, int eldersColumns, boolean followApp, boolean locked) {
      this.kidsColumns = kidsColumns;
      this.eldersColumns = eldersColumns;
      this.followApp = followApp;
      this.locked = locked;
   }

   // Each set bit in mask keeps the value of the given desktop for that field.
   public static FamilyDesktop copy(FamilyDesktop desktop, int kidsColumns, int eldersColumns, boolean followApp, boolean locked, int mask) {
      // Example: mask 5 sets bits 1 and 4, so kidsColumns and followApp come from desktop while
      // eldersColumns and locked come from the arguments. Mask 0 takes every field from the
      // arguments, and mask 15 returns a copy equal to desktop.
      if ((mask & 1) != 0) {
         kidsColumns = desktop.kidsColumns;
      }

      if ((mask & 2) != 0) {
         eldersColumns = desktop.eldersColumns;
      }

      if ((mask & 4) != 0) {
         followApp = desktop.followApp;
      }

      if ((mask & 8) != 0) {
         locked = desktop.locked;
      }

      return new FamilyDesktop(kidsColumns, eldersColumns, followApp, locked);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FamilyDesktop)) {
         return false;
      } else {
         FamilyDesktop desktop = (FamilyDesktop)other;
         if (this.kidsColumns != desktop.kidsColumns) {
            return false;
         } else if (this.eldersColumns != desktop.eldersColumns) {
            return false;
         } else if (this.followApp != desktop.followApp) {
            return false;
         } else {
            return this.locked == desktop.locked;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in declaration order with multiplier 31, so desktops that are equal by
      // equals always hash alike.
      return ((this.kidsColumns * 31 + this.eldersColumns) * 31 + Boolean.hashCode(this.followApp)) * 31 + Boolean.hashCode(this.locked);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("FamilyDesktop(kidsColumns=");
      builder.append(this.kidsColumns);
      builder.append(", eldersColumns=");
      builder.append(this.eldersColumns);
      builder.append(", followApp=");
      builder.append(this.followApp);
      builder.append(", locked=");
      builder.append(this.locked);
      builder.append(')');
      return builder.toString();
   }
}

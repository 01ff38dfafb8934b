/*
 * Draws one app icon inset 36 units on every side, with an optional drop shadow beneath it and an
 * optional ring around it, both only while lifted. Shadow and ring bitmaps come from
 * TileImages.getOrCreate, keyed by a list of every size and style value, so views with the same
 * geometry and font scale share one bitmap. The four flag setters redraw only when a flag changes,
 * and getEntry requires setEntry to have been called before the first draw.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EntryView extends View {
   public boolean moving;
   public boolean ring;
   /**
    * Icon rectangle, recomputed on every draw from the current view size.
    */
   public final Rect bounds;
   public boolean lifted;
   /**
    * Scratch rectangle reused for the shadow and then the ring, so a draw allocates no rectangles.
    */
   public final RectF destRect;
   public final Paint paint;
   public boolean shadow;
   public AppEntry entry;

   public EntryView(Context context) {
      super(context);
      this.ring = true;
      this.shadow = true;
      // Flags 1 and 2 are Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG, which smooth the
      // scaled bitmaps.
      this.paint = new Paint(3);
      this.bounds = new Rect();
      this.destRect = new RectF();
   }

   public final AppEntry getEntry() {
      AppEntry entry = this.entry;
      // Reading the icon before setEntry throws, so onDraw must not run before an entry is
      // assigned.
      if (entry == null) {
         Intrinsics.throwUninitializedPropertyAccessException("entry");
         throw null;
      }
      return entry;
   }

   public final boolean getLifted() {
      return this.lifted;
   }

   public final boolean getMoving() {
      return this.moving;
   }

   public final boolean getRing() {
      return this.ring;
   }

   public final boolean getShadow() {
      return this.shadow;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      float density = DisplayUtil.scale;
      int inset = DisplayUtil.toPixels(36.0F);
      // With a 72 px inset on a 200 px wide view, the icon is 200 - 144 = 56 px wide; a view
      // narrower than twice the inset gives a negative size.
      int iconWidth = this.getWidth() - inset * 2;
      int iconHeight = this.getHeight() - inset * 2;
      this.bounds.set(inset, inset, inset + iconWidth, inset + iconHeight);
      // The shadow is drawn before the icon so that the icon covers it.
      if (this.lifted && this.shadow) {
         LinkedHashMap tiles = TileImages.cache;
         DecelerateInterpolator interpolator = LauncherBarView.decelerateInterpolator;
         float scale = DisplayUtil.scale;
         float scaledFont = LauncherUtils.getFontScale() * scale;
         float shadowRadius = 14.0F * scale;
         // The key list holds every input to the provider, so a change in size, font scale or
         // radius makes a new bitmap and never reuses one of the wrong size.
         ScaledBitmap shadowBitmap = (ScaledBitmap) TileImages.getOrCreate(
               CollectionsKt.listOf("shadow", iconWidth, iconHeight, scaledFont, shadowRadius),
               new ShadowBitmapProvider(shadowRadius, iconWidth, iconHeight, scaledFont)
         );
         float shadowOffset = 12.0F * DisplayUtil.scale;
         // The bitmap's scale field serves as padding on each side, because the shadow bitmap is
         // larger than the icon.
         float shadowPadding = shadowBitmap.scale;
         float shadowLeft = inset - shadowPadding;
         // Only the top and bottom are moved by the 12-unit offset, so the shadow falls straight
         // down and is not shifted sideways.
         this.destRect.set(shadowLeft, shadowLeft + shadowOffset, inset + iconWidth + shadowPadding, inset + iconHeight + shadowPadding + shadowOffset);
         canvas.drawBitmap(shadowBitmap.bitmap, null, this.destRect, this.paint);
      }

      canvas.drawBitmap(this.getEntry().icon, null, this.bounds, this.paint);
      // Moving forces the ring even when ring is false; the ring is drawn after the icon so it
      // sits on top.
      if (this.lifted && (this.ring || this.moving)) {
         LinkedHashMap tiles = TileImages.cache;
         DecelerateInterpolator interpolator = LauncherBarView.decelerateInterpolator;
         float scale = DisplayUtil.scale;
         float scaledFont = LauncherUtils.getFontScale() * scale;
         float ringWidth = 5.0F * scale;
         float ringGap = 3.0F * scale;
         float ringBorder = 1.0F * scale;
         ScaledBitmap ringBitmap;
         // a moving entry gets a colored ring, otherwise white
         if (this.moving) {
            ringBitmap = (ScaledBitmap) TileImages.getOrCreate(
                  CollectionsKt.listOf(
                     "ring", iconWidth, iconHeight, scaledFont, ringWidth, ringGap, ringBorder, -10742
                  ),
                  new ShadowBitmapTask(
                     ringWidth, ringGap, ringBorder, iconWidth, iconHeight, -10742, scaledFont
                  )
            );
         } else {
            ringBitmap = (ScaledBitmap) TileImages.getOrCreate(
                  CollectionsKt.listOf(
                     "ring", iconWidth, iconHeight, scaledFont, ringWidth, ringGap, ringBorder, -1
                  ),
                  new ShadowBitmapTask(
                     ringWidth, ringGap, ringBorder, iconWidth, iconHeight, -1, scaledFont
                  )
            );
         }

         float ringPadding = ringBitmap.scale;
         // The ring bitmap is spread around the icon by its own padding on all four sides, with no
         // offset.
         this.destRect.set(inset - ringPadding, inset - ringPadding, inset + iconWidth + ringPadding, inset + iconHeight + ringPadding);
         canvas.drawBitmap(ringBitmap.bitmap, null, this.destRect, this.paint);
      }
   }

   public final void setEntry(AppEntry entry) {
      this.entry = entry;
   }

   public final void setLifted(boolean lifted) {
      // Setting a flag to its current value skips invalidate and so causes no redraw.
      if (this.lifted != lifted) {
         this.lifted = lifted;
         this.invalidate();
      }
   }

   public final void setMoving(boolean moving) {
      if (this.moving != moving) {
         this.moving = moving;
         this.invalidate();
      }
   }

   public final void setRing(boolean ring) {
      if (this.ring != ring) {
         this.ring = ring;
         this.invalidate();
      }
   }

   public final void setShadow(boolean shadow) {
      if (this.shadow != shadow) {
         this.shadow = shadow;
         this.invalidate();
      }
   }
}

/*
 * Draws one app tile bitmap, with an optional drop shadow under it and an optional outline ring
 * over it, both shown only while the tile is lifted. The tile is inset from the view edges by a
 * scaled margin. The shadow and ring bitmaps come from GlassBitmaps.getOrCreate, keyed by size,
 * radius and style, so tiles with the same settings share them. entry must be set before the first
 * draw.
 */
package app.core;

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

public final class LiftView extends View {
    public AppTile entry;
    public boolean lifted;
    public boolean moving;
    /**
     * ring and shadow start on, so a lifted tile shows both unless they are turned off.
     */
    public boolean ring = true;
    public boolean shadow = true;
    /**
     * Flags 3 combine anti-aliasing and bitmap filtering, which smooth the scaled bitmaps.
     */
    public final Paint paint = new Paint(3);
    public final Rect bounds = new Rect();
    /**
     * Reused as the target of each shadow and ring draw rather than allocated during onDraw.
     */
    public final RectF drawRect = new RectF();

    public LiftView(Context context) {
        super(context);
    }

    public final AppTile getEntry() {
        AppTile appTile = this.entry;
        if (appTile == null) {
            // Reading entry before setEntry throws, so onDraw depends on it having been set.
            Intrinsics.throwUninitializedPropertyAccessException("entry");
            throw null;
        }
        return appTile;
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
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // If scaled(36) returns 36, a 200x120 view draws the tile in 36..164 by 36..84, which is
        // 128x48.
        int scaled = UiScaleKt.scaled(36.0f);
        // the tile is inset on every side to leave room for the shadow and ring
        int innerWidth = getWidth() - (scaled * 2);
        int innerHeight = getHeight() - (scaled * 2);
        int right = scaled + innerWidth;
        int bottom = scaled + innerHeight;
        this.bounds.set(scaled, scaled, right, bottom);
        if (this.lifted && this.shadow) {
            LinkedHashMap linkedHashMap = GlassBitmaps.cache;
            DecelerateInterpolator decelerate = LauncherBoard.decelerate;
            float radius = DeviceUtils.cornerRadius() * UiScaleKt.scale;
            float blur = 14.0f * UiScaleKt.scale;
            // The key lists every input to the factory, so a change in size, radius or blur builds
            // a new bitmap instead of reusing an old one.
            BitmapWithScale bitmapWithScale = (BitmapWithScale) GlassBitmaps.getOrCreate(CollectionsKt.listOf("shadow", innerWidth, innerHeight, radius, blur), new ShadowBitmapFactory(blur, innerWidth, innerHeight, radius));
            float f = 12.0f * UiScaleKt.scale;
            // The shadow is widened by bitmapWithScale.scale on every side and shifted down by f,
            // 12 scaled units.
            float f2 = scaled - bitmapWithScale.scale;
            this.drawRect.set(f2, f2 + f, right + bitmapWithScale.scale, bottom + bitmapWithScale.scale + f);
            canvas.drawBitmap(bitmapWithScale.bitmap, (Rect) null, this.drawRect, this.paint);
        }
        // Drawn after the shadow and before the ring, so the shadow lies under the tile and the
        // ring over it.
        canvas.drawBitmap(getEntry().tile, (Rect) null, this.bounds, this.paint);
        // While moving, the ring is drawn even when ring is false, in a different color from the
        // usual -1.
        if (this.lifted && (this.ring || this.moving)) {
            LinkedHashMap linkedHashMap2 = GlassBitmaps.cache;
            DecelerateInterpolator decelerate2 = LauncherBoard.decelerate;
            float radius2 = DeviceUtils.cornerRadius() * UiScaleKt.scale;
            float ringOuter = 5.0f * UiScaleKt.scale;
            float ringStroke = 3.0f * UiScaleKt.scale;
            float ringInner = 1.0f * UiScaleKt.scale;
            int color = this.moving ? -10742 : -1;
            // Color is part of the key, so moving and still rings are cached as separate bitmaps.
            BitmapWithScale bitmapWithScale2 = (BitmapWithScale) GlassBitmaps.getOrCreate(CollectionsKt.listOf("ring", innerWidth, innerHeight, radius2, ringOuter, ringStroke, ringInner, color), new ShadowRenderer(ringOuter, ringStroke, ringInner, innerWidth, innerHeight, color, radius2));
            float f3 = scaled - bitmapWithScale2.scale;
            // Unlike the shadow, the ring gets no downward offset.
            this.drawRect.set(f3, f3, right + bitmapWithScale2.scale, bottom + bitmapWithScale2.scale);
            canvas.drawBitmap(bitmapWithScale2.bitmap, (Rect) null, this.drawRect, this.paint);
        }
    }

    public final void setEntry(AppTile appTile) {
        Intrinsics.checkNotNullParameter(appTile, "<set-?>");
        this.entry = appTile;
    }

    public final void setLifted(boolean z) {
        // Each setter calls invalidate only when its value actually changes, avoiding redundant
        // redraws.
        if (this.lifted != z) {
            this.lifted = z;
            invalidate();
        }
    }

    public final void setMoving(boolean z) {
        if (this.moving != z) {
            this.moving = z;
            invalidate();
        }
    }

    public final void setRing(boolean z) {
        if (this.ring != z) {
            this.ring = z;
            invalidate();
        }
    }

    public final void setShadow(boolean z) {
        if (this.shadow != z) {
            this.shadow = z;
            invalidate();
        }
    }
}

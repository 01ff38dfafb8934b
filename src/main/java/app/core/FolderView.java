/*
 * Shows one folder's apps as a full-screen grid overlay on top of FocusGrid. setApps rebuilds one
 * icon view and one label view per tile, keeping entries, icons and labels aligned by index, and
 * restores the selection by tile key. layoutIcons restyles the selected tile, positions the labels
 * and scrolls the container so the selected row stays visible. handleKey moves the selection with
 * the D-pad; in move mode it reports moves to moveListener instead. Menu passes the selected tile
 * to launchListener, and Back leaves move mode or closes the overlay.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderView extends FocusGrid {

    public static Pair cachedPair;

    public final String folderId;
    public final HomeFunctionRef titleBar;
    public final HomeActionHandler launchListener;
    public final HomeActionHandler moveListener;
    /**
     * Tiles shown in the grid; the icon and label at index n belong to entries[n].
     */
    public List entries;
    public int selectedIndex;
    /**
     * Last container offset applied; layoutIcons compares against it to skip redundant scroll
     * animations.
     */
    public float lastTranslationY;
    public final ArrayList icons;
    public final ArrayList labels;
    public final CenterKeyHandler keyNavigator;
    public final FrameLayout container;
    public final TruncatingTextView hintView;
    /**
     * While true, D-pad moves report a tile move instead of changing the selection, and Back only
     * leaves move mode.
     */
    public boolean moving;

    /**
     * Takes a tile index, not a row: integer division by the column count from getTextScale gives
     * the row. For example, with 4 columns, index 5 is row 1, so the result is one banner height
     * plus 123 design units.
     */
    public static float rowY(int row) {
        DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
        int textScale = Settings2.getTextScale();
        return (row / textScale) * DeviceUtils.getBannerHeight() + 123.0f;
    }

    /**
     * Stacks a dimmed backdrop, the scrolling container with the title, and a bottom hint that is
     * laid out but invisible. It then builds the tiles through setApps.
     */
    public FolderView(HomeActivity context, CallbackAdapter close, String str, String str2, List apps, HomeFunctionRef titleBar, HomeActionHandler launchListener, HomeActionHandler moveListener) {
        super(context, close);
        Intrinsics.checkNotNullParameter(str, "folderId");
        folderId = str;
        this.titleBar = titleBar;
        this.launchListener = launchListener;
        this.moveListener = moveListener;
        container = new FrameLayout(context);
        icons = new ArrayList();
        labels = new ArrayList();
        entries = EmptyList.INSTANCE;
        keyNavigator = new CenterKeyHandler();
        hintView = new TruncatingTextView(context);
        addView(new DimmedBackdropView(context, 0), new FrameLayout.LayoutParams(-1, -1));
        // Children may draw outside the container's bounds, which leaves room for selected icons
        // scaled to 1.1.
        container.setClipChildren(false);
        addView(container, new FrameLayout.LayoutParams(-1, -1));
        TruncatingTextView lbl = DeviceUtils.createTextView(context, str2, 26.0f, 600, -1, true, -0.015f);
        float f2 = UiScaleKt.scale;
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(UiScaleKt.scaled(788.0f), -2);
        lp2.leftMargin = UiScaleKt.scaled(86.0f);
        lp2.topMargin = UiScaleKt.scaled(56.0f);
        container.addView(lbl, lp2);
        hintView.setTextColor(-1);
        UiScaleKt.setScaledTextSize(hintView, 15.0f);
        hintView.setTypeface(UiScaleKt.loadTypefaceWithDefaults(500, 0.0f, null, 6));
        hintView.setText(context.getString(R.string.move_hint));
        hintView.setShadowLayer(4.0f * UiScaleKt.scale, 0.0f, 0.0f, -1728053248);
        hintView.setVisibility(4);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2, 81);
        lp3.bottomMargin = UiScaleKt.scaled(28.0f);
        addView(hintView, lp3);
        setApps(apps);
        Settings2 settings = Settings2.INSTANCE;
        // With hardware acceleration, the overlay starts transparent and shrunk to 94% before a
        // task is posted to its message queue.
        if (isHardwareAccelerated()) {
            setAlpha(0.0f);
            container.setScaleX(0.94f);
            container.setScaleY(0.94f);
            post(new TaskRunner(2, this));
        }
    }

    @Override
    public final boolean handleKey(KeyEvent keyEvent) {
        // Any key-down other than the confirm keys resets keyNavigator, so a partial confirm-key
        // sequence does not carry over to another key.
        if (keyEvent.getAction() == 0) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BUTTON_A /* 96 */:
                case KeyEvent.KEYCODE_DPAD_CENTER /* 23 */:
                case KeyEvent.KEYCODE_ENTER /* 66 */:
                case KeyEvent.KEYCODE_NUMPAD_ENTER /* 160 */:
                    break;
                default:
                    keyNavigator.reset();
                    break;
            }
        }
        AppTile fromKey = (AppTile) CollectionsKt.getOrNull(entries, selectedIndex);
        // If keyNavigator consumes the event, both PendingTasks refer to the tile selected when
        // the key arrived.
        if (keyNavigator.handleKey(keyEvent, new PendingTask(0, fromKey, this), new PendingTask(1, fromKey, this))) {
            return true;
        }
        // D-pad events are always consumed, but only key-down changes the selection. Moves are
        // clamped to the grid: Left stops at column 0, Right stops at the last column or the last
        // tile, and Up stops on the first row.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT /* 21 */:
            case KeyEvent.KEYCODE_DPAD_RIGHT /* 22 */:
            case KeyEvent.KEYCODE_DPAD_UP /* 19 */:
            case KeyEvent.KEYCODE_DPAD_DOWN /* 20 */:
                DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
                Settings2 settings = Settings2.INSTANCE;
                int textScale = Settings2.getTextScale();
                int i;
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT /* 21 */:
                        i = selectedIndex;
                        i = i % textScale == 0 ? i : i - 1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT /* 22 */:
                        i = selectedIndex;
                        i = (i % textScale == textScale - 1 || i == entries.size() - 1) ? i : i + 1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP /* 19 */:
                        i = selectedIndex;
                        i = i < textScale ? i : i - textScale;
                        break;
                    // When a full row step overshoots but a later, partial row exists, the
                    // selection jumps to the last tile. For example, with 4 columns and 6 tiles,
                    // index 3 goes down to 5; index 5 stays put.
                    case KeyEvent.KEYCODE_DPAD_DOWN /* 20 */:
                        if (selectedIndex + textScale < entries.size()) {
                            i = selectedIndex + textScale;
                        } else {
                            i = (selectedIndex / textScale < (entries.size() - 1) / textScale) ? entries.size() - 1 : selectedIndex;
                        }
                        break;
                    default:
                        return false;
                }
                if (keyEvent.getAction() == 0 && i != selectedIndex) {
                    // In move mode, selectedIndex is left unchanged here; only the two tile keys
                    // are passed to moveListener.
                    if (moving && fromKey != null) {
                        moveListener.invoke(fromKey.key, ((AppTile) entries.get(i)).key);
                    } else {
                        selectedIndex = i;
                        layoutIcons(true);
                    }
                    return true;
                }
                return true;
            case KeyEvent.KEYCODE_MENU /* 82 */:
                // Acts on key-up only, and only outside move mode with a tile selected; it passes
                // the tile and its icon view.
                if (keyEvent.getAction() == 1 && !moving && fromKey != null) {
                    launchListener.invoke(fromKey, icons.get(selectedIndex));
                    return true;
                }
                return true;
            case KeyEvent.KEYCODE_BACK /* 4 */:
                // Back is consumed on key-down and acted on at key-up, so one press never both
                // leaves move mode and closes the overlay.
                if (keyEvent.getAction() != 1) {
                    return true;
                }
                if (moving) {
                    moving = false;
                    layoutIcons(true);
                    return true;
                }
                getClose().invoke();
                return true;
            default:
                return false;
        }
    }

    public final String getFolderId() {
        return folderId;
    }

    /**
     * Animates only when asked and hardware accelerated. The selected icon is lifted and scaled to
     * 1.1. A shadow is drawn only when animating, and a ring only in high-contrast mode.
     */
    public final void layoutIcons(boolean z) {
        boolean zAnimate = z && isHardwareAccelerated();
        Settings2 settings = Settings2.INSTANCE;
        boolean highContrast = Settings2.getContrastMode() == VisualTheme.HighContrast;
        int i = 0;
        int i2 = 0;
        for (Object obj : icons) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LiftView icon = (LiftView) obj;
            boolean z2 = i2 == selectedIndex;
            icon.setLifted(z2);
            icon.setRing(highContrast);
            icon.setShadow(zAnimate);
            icon.setMoving(z2 && moving);
            float f = z2 ? 1.1f : 1.0f;
            if (zAnimate) {
                icon.animate().scaleX(f).scaleY(f).setDuration(160L).start();
            } else {
                icon.setScaleX(f);
                icon.setScaleY(f);
            }
            TextView label = (TextView) labels.get(i);
            // Other labels show only with name style 1; the label of a tile being moved is hidden
            boolean z3 = false;
            if (z2 || Settings2.getAppNameStyle() == 1) {
                z3 = !z2 || !moving;
            }
            label.setVisibility(z3 ? 0 : 4);
            label.setAlpha(z2 ? 1.0f : 0.7f);
            DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
            float f2 = DeviceUtils.getBackdropHeight() + 10.0f;
            // A selected label drops by half of the icon's extra 10% height, plus 8.8 in high
            // contrast, so it stays below the enlarged icon.
            float f3 = f2 + (z2 ? ((DeviceUtils.getBackdropHeight() * 0.100000024f) / 2) + (highContrast ? 8.8f : 0.0f) : 0.0f);
            int textScale = Settings2.getTextScale();
            float f4 = i % textScale;
            float fCardWidth = DeviceUtils.getCardWidth();
            float f6 = (DeviceUtils.getColumnGap() + fCardWidth) * f4 + 86.0f;
            float width = label.getLayoutParams().width / 2.0f;
            float f5 = UiScaleKt.scale;
            // Centers the label under its card: column x plus half a card width, scaled, minus
            // half the label's width.
            label.setTranslationX(((DeviceUtils.getCardWidth() / 2 + f6) * UiScaleKt.scale) - width);
            label.setTranslationY((rowY(i) + f3) * UiScaleKt.scale);
            i++;
            i2 = i3;
        }
        hintView.setVisibility(moving ? 0 : 4);
        float fRowY = rowY(selectedIndex);
        DecelerateInterpolator decelerateInterpolator3 = LauncherBoard.decelerate;
        // Scroll amount in design units: how far the selected row's bottom plus a 24 margin
        // extends past the visible design height. It is clamped at 0, so rows that already fit
        // cause no scroll.
        float fBannerHeight = ((DeviceUtils.getBannerHeight() + fRowY) + 24.0f) - (UiScaleKt.designHeight / UiScaleKt.scale);
        if (fBannerHeight < 0.0f) {
            fBannerHeight = 0.0f;
        }
        float f6 = -fBannerHeight;
        float f7 = UiScaleKt.scale;
        float f8 = f6 * f7;
        if (f8 == lastTranslationY) {
            return;
        }
        lastTranslationY = f8;
        FrameLayout frameLayout = container;
        if (zAnimate) {
            frameLayout.animate().translationY(f8).setDuration(220L).start();
        } else {
            // Cancels any running scroll animation so it cannot override the offset set right
            // after.
            frameLayout.animate().cancel();
            frameLayout.setTranslationY(f8);
        }
    }

    /**
     * Captures the selected tile's key before replacing the entries, then removes all old views
     * and rebuilds them. Label positions are only set in layoutIcons, which runs last without
     * animation.
     */
    public final void setApps(List<AppTile> apps) {
        Intrinsics.checkNotNullParameter(apps, "list");
        keyNavigator.reset();
        AppTile fromKey = (AppTile) CollectionsKt.getOrNull(entries, selectedIndex);
        String wanted = fromKey != null ? fromKey.key : null;
        int i = 0;
        for (Object obj : icons) {
            Intrinsics.checkNotNullExpressionValue(obj, "next(...)");
            container.removeView((LiftView) obj);
        }
        for (Object obj2 : labels) {
            Intrinsics.checkNotNullExpressionValue(obj2, "next(...)");
            container.removeView((TextView) obj2);
        }
        icons.clear();
        labels.clear();
        entries = apps;
        int index = 0;
        for (AppTile tile : apps) {
            int intValue = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            AppTile appTile = tile;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            LiftView liftViewCreateFolderIcon = new LiftView(context);
            liftViewCreateFolderIcon.setEntry(appTile);
            // Each icon view is 72 units larger than its card, and the later -36 offset in each
            // direction centers the card on its grid slot.
            container.addView(liftViewCreateFolderIcon, new FrameLayout.LayoutParams(UiScaleKt.scaled(DeviceUtils.getCardWidth() + 72.0f), UiScaleKt.scaled(DeviceUtils.getBackdropHeight() + 72.0f)));
            liftViewCreateFolderIcon.setFocusable(false);
            liftViewCreateFolderIcon.setOnClickListener(new SelectionClickListener(index, appTile, this));
            liftViewCreateFolderIcon.setOnLongClickListener(new LongPressListener(this, index, appTile, liftViewCreateFolderIcon));
            int textScale = Settings2.getTextScale();
            float f = index % textScale;
            DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
            float fCardWidth = DeviceUtils.getCardWidth();
            liftViewCreateFolderIcon.setTranslationX(((DeviceUtils.getColumnGap() + fCardWidth) * f + 86.0f - 36.0f) * UiScaleKt.scale);
            float fRowY = rowY(index);
            float f2 = UiScaleKt.scale;
            liftViewCreateFolderIcon.setTranslationY((fRowY - 36.0f) * UiScaleKt.scale);
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            TextView textViewCreateOsdText = DeviceUtils.createTileLabel(context2);
            textViewCreateOsdText.setText(appTile.label);
            container.addView(textViewCreateOsdText, new FrameLayout.LayoutParams(UiScaleKt.scaled(DeviceUtils.getCardWidth() + 36.0f), UiScaleKt.scaled(24.0f)));
            icons.add(liftViewCreateFolderIcon);
            labels.add(textViewCreateOsdText);
            index = intValue;
        }
        Iterator it = apps.iterator();
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.areEqual(((AppTile) it.next()).key, wanted)) {
                break;
            } else {
                i++;
            }
        }
        Integer numX = Integer.valueOf(i);
        if (i < 0) {
            numX = null;
        }
        // Selects the tile with the remembered key if it is still present. Otherwise the old index
        // is clamped into range, giving 0 for an empty list. For example, index 7 becomes 4 when
        // five tiles remain.
        selectedIndex = numX != null ? numX.intValue() : RangesKt.coerceIn(selectedIndex, 0, Math.max(0, apps.size() - 1));
        layoutIcons(false);
    }

}

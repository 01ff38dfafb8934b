/*
 * Builds the child or elder settings section, and also serves as the click action for that
 * section's configure row. The constructor chosen sets kind, and kind decides what invoke does. A
 * kind-0 instance adds optional PIN rows and a hint caption, then a configure row whose action is
 * a new kind-1 instance. When that row is clicked, the kind-1 instance passes the stored profile
 * to the page's onConfigure callback.
 */
package app.launcher;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sequence.ActionHandler;
import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ChildSettingsAction implements Function0 {
    /**
     * Set only by the constructors: 0 from the (profile, page) constructor, 1 from the (page,
     * profile) one; any other value would fall through to the onConfigure branch.
     */
    public final int kind;
    public final AgeGroup profile;
    public final SettingsPanel page;

    public ChildSettingsAction(final AgeGroup profile, final SettingsPanel page) {
        this.kind = 0;
        this.profile = profile;
        this.page = page;
    }

    @Override
    public final Object invoke() {
        final AgeGroup profile = this.profile;
        if (kind == 0) {
            final SettingsPanel page = this.page;
            // The PIN on/off rows and their hint are added only for the Kids profile; other
            // profiles go straight to the configure row.
            if (profile == AgeGroup.Kids) {
                final Pair[] pairs = new Pair[2];
                pairs[0] = new Pair(Boolean.FALSE, R.string.st_pin_off);
                pairs[1] = new Pair(Boolean.TRUE, R.string.st_pin_on);
                // The FALSE/TRUE pairs map the current value of AppSettings.pinSet to the off or
                // on label, and changes go through the PreferenceUpdater.
                page.addCategoryRows(R.string.st_pin, null, CollectionsKt.listOf(pairs), AppSettings.pinSet, null, new PreferenceUpdater(page, 24));
                final ViewGroup parent = page.currentSection;
                // The caption is attached to whatever section addCategoryRows left open; if none
                // is open, the hint is silently skipped.
                if (parent != null) {
                    final Context context = page.getContext();
                    final TextView caption = LauncherUtils.createCaptionView(context, page.getLocalizedString(R.string.st_pin_hint));
                    caption.setSingleLine(false);
                    caption.setPadding(DisplayUtil.toPixels(14f), 0, DisplayUtil.toPixels(14f), DisplayUtil.toPixels(13f));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    parent.addView(caption, params);
                }
            }
            final Context context = page.getContext();
            // The label follows page.selectedCategory, not the profile field: 5 picks the child
            // text, any other value the elder text.
            final PillButton row = new PillButton(context, page.getLocalizedString(page.selectedCategory == 5 ? R.string.settings_child_configure : R.string.settings_elder_configure), new ActionHandler(29), Glyph.ChevronRight, false, 32);
            row.setContentDescription(page.getLocalizedString(page.selectedCategory == 5 ? R.string.settings_child_configure : R.string.settings_elder_configure));
            // The kind-1 instance keeps the same page and profile, so clicking the row reaches the
            // onConfigure branch below.
            row.setAction(new ChildSettingsAction(page, profile));
            SettingsPanel.layoutRows(page, page.selectedCategory == 5 ? R.string.settings_children : R.string.settings_elders, null, CollectionsKt.listOf(row));
            return Unit.INSTANCE;
        }
        // Kind 1 only forwards the profile and builds no views.
        page.onConfigure.invoke(profile);
        return Unit.INSTANCE;
    }

    public ChildSettingsAction(final SettingsPanel page, final AgeGroup profile) {
        this.kind = 1;
        this.page = page;
        this.profile = profile;
    }
}

/*
 * Opens a chooser when invoked. A single view runs its own action; otherwise the enabled items
 * become rows in a centred popup laid over the host panel. The popup is a FocusGrid overlay
 * holding a scrolling column with a heading, one row per enabled item and, when needed, a
 * description line that SupportPageBinder updates as focus moves. Each row's action is a
 * SettingsActionTask, and the grid is created with a KidsSetupAction; both receive the host
 * position captured when the popup opens.
 */
package app.core;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class MenuBuilder implements Function0 {
    public final List views;
    public final ArrayList items;
    public final HomeMenuPanel host;
    public final int anchorId;
    public final String title;

    public MenuBuilder(List views, ArrayList items, HomeMenuPanel host, int anchorId, String title) {
        this.views = views;
        this.items = items;
        this.host = host;
        this.anchorId = anchorId;
        this.title = title;
    }

    @Override
    public final Object invoke() {
        List views = this.views;
        if (views.size() == 1) {
            // A single view acts directly instead of opening the picker.
            ((CapsuleView) CollectionsKt.first(views)).performAction();
        } else {
            // With zero or several views the item list decides; an empty list, or one with no
            // enabled item, opens nothing.
            ArrayList items = this.items;
            if (!items.isEmpty()) {
                HomeMenuPanel host = this.host;
                String heading = host.getResourceString(this.anchorId);
                ArrayList enabled = new ArrayList<>();
                int itemCount = items.size();
                int itemIndex = 0;
                while (itemIndex < itemCount) {
                    Object item = items.get(itemIndex);
                    itemIndex++;
                    if (((LabelButton) item).isEnabled()) {
                        enabled.add(item);
                    }
                }

                if (!enabled.isEmpty()) {
                    Pair position = host.getPosition();
                    Context context = host.getContext();
                    KidsSetupAction dismissAction = new KidsSetupAction(host, position);
                    FocusGrid focusGrid = new FocusGrid(context, dismissAction);
                    focusGrid.setBackgroundColor(-2013265920);
                    focusGrid.setClickable(true);
                    LinearLayout capsules = new LinearLayout(host.getContext());
                    capsules.setOrientation(LinearLayout.VERTICAL);
                    capsules.setPadding(UiScaleKt.scaled(12.0F), UiScaleKt.scaled(10.0F),
                            UiScaleKt.scaled(12.0F), UiScaleKt.scaled(12.0F));
                    // The popup may grow to the design height minus 60 scaled units, but that cap
                    // is never below 120 scaled units.
                    int maxHeight = UiScaleKt.designHeight - UiScaleKt.scaled(60.0F);
                    int minHeight = UiScaleKt.scaled(120.0F);
                    if (maxHeight < minHeight) {
                        maxHeight = minHeight;
                    }

                    String title = this.title;
                    // A description line is shown when there is a title or any item has a bound description.
                    boolean showDescription = title != null;
                    if (!showDescription) {
                        int count = enabled.size();
                        for (int index = 0; index < count; index++) {
                            LabelButton button = (LabelButton) enabled.get(index);
                            Pair binding = (Pair) host.itemBindings.get(button);
                            if ((binding != null ? (String) binding.getFirst() : null) != null) {
                                showDescription = true;
                                break;
                            }
                        }
                    }

                    // Each row takes 42 units, plus 62 fixed units and 48 for a description; five
                    // items with a description ask for 5 x 42 + 62 + 48 = 320 units, scaled and
                    // then capped.
                    int popupHeight = Math.min(maxHeight,
                            UiScaleKt.scaled(enabled.size() * 42.0F + 62.0F + (showDescription ? 48.0F : 0.0F)));
                    ScrollContent popup = new ScrollContent(host.getContext());
                    popup.setBackgroundDrawable(DialogStyles.roundedDrawable(16.0F * UiScaleKt.scale, null));
                    popup.addView(capsules, new FrameLayout.LayoutParams(-1, -2));
                    int popupWidth = UiScaleKt.scaled(365.0F);
                    int screenWidth = UiScaleKt.designWidth;
                    // The width is 365 scaled units unless the design width is narrower.
                    int width = popupWidth > screenWidth ? screenWidth : popupWidth;
                    // Gravity 17 is Gravity.CENTER, so the popup sits in the middle of the
                    // full-size overlay.
                    focusGrid.addView(popup, new FrameLayout.LayoutParams(width, popupHeight, 17));

                    TextView headingView = DeviceUtils.createTextView(host.getContext(), heading,
                            20.0F, 600, -1, false, 0.0f);
                    DeviceUtils.addViewWithTopMargin(capsules, headingView, -1, UiScaleKt.scaled(40.0F), 0.0f);

                    int count = enabled.size();
                    for (int index = 0; index < count; index++) {
                        LabelButton button = (LabelButton) enabled.get(index);
                        Context rowContext = host.getContext();
                        String caption = button.getCaption();
                        // The check mark reflects focusState at the moment the row is built.
                        String marker = ((Boolean) button.focusState.invoke()).booleanValue() ? "\u2713" : "";
                        CapsuleView profileCap = new SettingsRow(rowContext, caption, marker, false);
                        profileCap.setAction(new SettingsActionTask(button, host, position, 5));
                        DeviceUtils.addViewWithTopMargin(capsules, profileCap, -1, -2, 5.0F);
                        focusGrid.addRow(profileCap);
                    }

                    if (showDescription) {
                        TextView description = DeviceUtils.createTextView(host.getContext(), "",
                                13.0F, 400, -1712591883, false, 0.0f);
                        description.setSingleLine(false);
                        description.setPadding(UiScaleKt.scaled(10.0F), UiScaleKt.scaled(5.0F),
                                UiScaleKt.scaled(10.0F), 0);
                        capsules.addView(description);
                        // The binder receives the enabled list, the title and the description
                        // view, so each focus move can rewrite that line.
                        focusGrid.setOnFocusMoved(new SupportPageBinder(enabled, focusGrid, description, title, host, 0));
                    }

                    // The grid scrolls the column inside a viewport of the computed popup height.
                    focusGrid.setScroller(capsules);
                    focusGrid.setViewport(popupHeight);
                    // Clears the focused look on the host's current capsule so that only the popup
                    // shows focus.
                    CapsuleView focused = host.getFocused();
                    if (focused != null) {
                        focused.setFocusedLook(false);
                    }

                    // The grid is recorded as the host's active child before it is added to fill
                    // the whole host.
                    host.activeChild = focusGrid;
                    host.addView(focusGrid, new FrameLayout.LayoutParams(-1, -1));

                    // Start on the first selected item, or the first item when none is selected.
                    int selectedIndex = -1;
                    for (int index = 0; index < count; index++) {
                        if (((Boolean) ((LabelButton) enabled.get(index)).focusState.invoke()).booleanValue()) {
                            selectedIndex = index;
                            break;
                        }
                    }
                    FocusGrid.focusRow$default(focusGrid, selectedIndex < 0 ? 0 : selectedIndex, 2);
                }
            }
        }

        return Unit.INSTANCE;
    }
}

/*
 * Runs a two-step task for a DeferredPanel: kind 0 schedules a kind-1 task on the panel's
 * scheduler. Any other kind marks the panel ready, rebuilds it and then selects through
 * selectWithDefaults.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PanelTask implements Function0 {
    public final int kind;
    public final DeferredPanel panel;

    public PanelTask(DeferredPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                DeferredPanel panel = this.panel;
                panel.scheduler.schedule(new PanelTask(panel, 1));
                break;
            }
            default: {
                DeferredPanel panel = this.panel;
                panel.ready = true;
                panel.rebuild();
                RowGridLayout.selectWithDefaults(panel, 0, 3);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

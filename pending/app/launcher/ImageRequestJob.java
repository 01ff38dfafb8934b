/*
 * Starts saving a Bing image. The view's enabled state guards against a second start, a new ticket
 * is taken from AppIo, and a kind 1 ImageLoadTask runs on the panel's executor with the slot as
 * its request id.
 */
package app.launcher;

import android.content.Context;
import android.widget.ImageView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImageRequestJob implements Function0 {
    public final BingPanel owner;

    public final ImageView view;
    public final int slot;

    public final Pair data;

    public ImageRequestJob(ImageView view, BingPanel owner, Pair data, int slot) {
        this.view = view;
        this.owner = owner;
        this.data = data;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        // While the view stays disabled, repeated calls do nothing; the kind 2 task re-enables it.
        if (view.isEnabled()) {
            view.setEnabled(false);
            Context ctx = AppIo.deviceContext;
            Ticket ticket = AppIo.newTicket();
            owner.executor.execute(new ImageLoadTask(owner, data, slot, view, ticket));
        }

        return Unit.INSTANCE;
    }
}

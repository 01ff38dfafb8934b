/*
 * Wraps ItemGrid actions as Function0 tasks keyed by kind: closing the grid, opening a support
 * channel, or building a QR code for a diagnostics link. Kind 3 returns a Pair: whether a usable
 * link was resolved, and the bitmap or null. The other kinds return Unit. The default kind queues
 * a kind 1 task on the grid's executor instead of opening the feedback channel itself.
 */
package app.launcher;

import android.graphics.Bitmap;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class DiagnosticsTask implements Function0 {
    public final int kind;
    public final ItemGrid owner;

    public DiagnosticsTask(ItemGrid itemGrid, int i) {
        this.kind = i;
        this.owner = itemGrid;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.owner.openChannel(SupportChannel.Feedback, "return");
                return Unit.INSTANCE;
            case 2:
                this.owner.dismiss();
                return Unit.INSTANCE;
            case 3: {
                // Resolves the diagnostics link and renders it as a QR bitmap; failures become null.
                ItemGrid grid = this.owner;
                Object fetched;
                try {
                    // An exception from resolve() is kept as a Result.Failure, which is then read
                    // as a null url.
                    fetched = grid.urlSource.resolve();
                } catch (Throwable e) {
                    fetched = new Result.Failure(e);
                }
                String url = (String) (fetched instanceof Result.Failure ? null : fetched);
                if (url == null || StringsKt.isBlank(url)) {
                    url = null;
                }
                String target;
                // A non-blank url gets the fragment appended, so "u" becomes "u#diagnostics"; a
                // null or blank url falls back to the fixed address.
                if (url == null || (target = url.concat("#diagnostics")) == null) {
                    target = "https://issues.example/launcher/issues/new?template=bug_report.yml";
                }
                Object encoded;
                try {
                    encoded = (Bitmap) grid.qrEncoder.encode(target);
                } catch (Throwable e) {
                    encoded = new Result.Failure(e);
                }
                Bitmap bitmap = (Bitmap) (!(encoded instanceof Result.Failure) ? encoded : null);
                // The Boolean reflects only the url, so it can be true while encoding failed and
                // the bitmap is null.
                return new Pair(url != null, bitmap);
            }
            case 4:
                ItemGrid itemGrid = this.owner;
                // getClass() throws NullPointerException when context is null, before the channel
                // is opened.
                itemGrid.context.getClass();
                itemGrid.openChannel(SupportChannel.Contact, "code-2130903046");
                return Unit.INSTANCE;
            default:
                this.owner.executor.execute(new DiagnosticsTask(this.owner, 1));
                return Unit.INSTANCE;
        }
    }
}

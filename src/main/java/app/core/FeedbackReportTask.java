/*
 * Runs one support-screen step on an ImageHost chosen by kind: showing the feedback or contact
 * action, re-rendering, or building a diagnostics pair. Kind 3 is the only branch whose result is
 * not Unit.INSTANCE: it returns a Pair of whether a usable page URL was found and the bitmap for
 * the chosen target. Any kind above 4 hands a new kind-0 task to executorHost instead of showing
 * feedback directly.
 */
package app.core;

import android.graphics.Bitmap;
import app.halotv.launcher.lite.R;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class FeedbackReportTask implements Function0 {
    public final int kind;
    public final ImageHost host;

    public FeedbackReportTask(ImageHost host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                SupportAction action = SupportAction.Feedback;
                this.host.show(action, "return");
                break;
            }
            // Kinds 1 and 2 do the same thing, both calling render.
            case 1:
                this.host.render();
                break;
            case 2:
                this.host.render();
                break;
            case 3: {
                ImageHost host = this.host;
                GlyphSource task = host.pageLoader;
                Object raw;
                // A failing page loader, or a value that StringsKt.isBlank accepts, leaves url
                // null.
                try {
                    raw = task.invoke();
                } catch (Throwable e) {
                    raw = new Result.Failure(e);
                }
                boolean failed = raw instanceof Result.Failure;
                Object none = null;
                String url = (String) (failed ? null : raw);
                if (url == null || StringsKt.isBlank(url)) {
                    url = null;
                }
                String target;
                // concat only appends, so the fallback address is used just when url is null; for
                // a loader value "abc" the target becomes "abc#diagnostics".
                if (url == null || (target = url.concat("#diagnostics")) == null) {
                    target = "https://support.example/issues/new?template=bug_report.yml";
                }
                Object bmpRes;
                try {
                    bmpRes = (Bitmap) host.bitmapSource.invoke(target);
                } catch (Throwable e) {
                    bmpRes = new Result.Failure(e);
                }
                // A failing bitmapSource yields null as the pair's second element instead of
                // throwing.
                Bitmap bmp = (Bitmap) (!(bmpRes instanceof Result.Failure) ? bmpRes : none);
                Boolean hasContext = url != null;
                return new Pair(hasContext, bmp);
            }
            case 4: {
                ImageHost host = this.host;
                // getClass() is called only for its side effect: a null appInfo throws
                // NullPointerException before show runs.
                host.appInfo.getClass();
                host.show(SupportAction.Contact, "code-" + R.drawable.lite_contact_douyin);
                break;
            }
            default: {
                ImageHost host = this.host;
                host.executorHost.invoke(new FeedbackReportTask(host, 0));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

package app.core;

import android.graphics.Bitmap;

public final class FeedbackReportTask implements u.a_2 {
    public final int kind;
    public final SupportPage host;

    public FeedbackReportTask(SupportPage host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object a() {
        // Kinds 1 and 2 both only render. Kinds above 4 queue a kind-0 task through
        // host.executorHost.
        switch (this.kind) {
            case 0: {
                SupportAction action = SupportAction.Feedback;
                this.host.show(action, "return");
                break;
            }
            case 1:
                this.host.render();
                break;
            case 2:
                this.host.render();
                break;
            case 3: {
                SupportPage host = this.host;
                ResourceLoader task = host.pageLoader;
                Object raw;
                // A failing page loader, or a value that C.i_2.L accepts, leaves url null.
                try {
                    raw = task.a();
                } catch (Throwable e) {
                    raw = new h.c_2(e);
                }
                boolean failed = raw instanceof h.c_2;
                Object none = null;
                String url = (String) (failed ? null : raw);
                if (url == null || C.i_2.L(url)) {
                    url = null;
                }
                String target;
                // String.concat never returns null, so the fixed fallback address is used only
                // when url is null.
                if (url == null || (target = url.concat("#diagnostics")) == null) {
                    target = "https://support.example/issues/new?template=bug_report.yml";
                }
                Object bmpRes;
                try {
                    bmpRes = (Bitmap) host.bitmapSource.b(target);
                } catch (Throwable e) {
                    bmpRes = new h.c_2(e);
                }
                // A failed bitmap lookup becomes null. The pair reports whether a page url was
                // found, alongside the bitmap.
                Bitmap bmp = (Bitmap) (!(bmpRes instanceof h.c_2) ? bmpRes : none);
                Boolean hasContext = url != null;
                return new h.b_2(hasContext, bmp);
            }
            case 4: {
                SupportPage host = this.host;
                host.appInfo.getClass();
                host.show(SupportAction.Contact, "code-2130903073");
                break;
            }
            default: {
                SupportPage host = this.host;
                host.executorHost.b(new FeedbackReportTask(host, 0));
                break;
            }
        }
        return h.h_2.a;
    }
}

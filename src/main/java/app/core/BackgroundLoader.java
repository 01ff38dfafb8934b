/*
 * Packs one of two deferred jobs into a no-argument Kotlin function, and the constructor used
 * decides which. The BingPanel constructor sets up a detail screen for one JSON item and hands its
 * image load to the panel's executor. The AccountCode constructor decodes an image resource sized
 * against the given number. Callers run invoke() when they choose: the panel job returns Unit, and
 * the decode job returns the decoded image.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.halotv.launcher.lite.R;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Kind 0 builds the detail view for one list item; kind 1 decodes a bitmap resource at the requested size.
public final class BackgroundLoader implements Function0 {
    /**
     * kind selects the branch in invoke(). target, payload and number are cast to different types
     * per kind, so they must match the constructor that set kind.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int number;

    public BackgroundLoader(int number, AccountCode target, ImageHost payload) {
        kind = 1;
        this.target = target;
        this.payload = payload;
        this.number = number;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    BingPanel panel = (BingPanel) this.target;
                    int index = this.number;
                    JSONObject item = (JSONObject) this.payload;
                    // requestCount is raised before the views are built and its new value goes to
                    // ImageLoadTask, so each detail view opened gets a higher generation number
                    // than the one before.
                    panel.selectedIndex = index;
                    panel.requestCount++;
                    int generation = panel.requestCount;
                    panel.showHeader();
                    String backLabel = panel.getContext().getString(R.string.lite_back_to_list);
                    LabelButton backButton = panel.createButton(backLabel, new CallbackAdapter(0, panel));
                    panel.contentLayout.addView(backButton);
                    panel.addRow(backButton);
                    FocusGrid.focusRow$default(panel, 0, 3);
                    ViewGroup content = panel.contentLayout;
                    String title = item.optString("title");
                    content.addView(panel.createText(title, 22.0F, 600));
                    Context context = panel.getContext();
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ViewGroup imageParent = panel.contentLayout;
                    float density = UiScaleKt.scale;
                    int height = UiScaleKt.scaled(258.0F);
                    imageParent.addView(imageView, new LinearLayout.LayoutParams(-1, height));
                    String loading = panel.getContext().getString(R.string.halo_saver_bing_loading);
                    TruncatingTextView status = panel.createText(loading, 14.0F, 500);
                    panel.contentLayout.addView(status);
                    // The image load runs on the panel's executor, and this call returns as soon
                    // as the placeholder views are in place.
                    panel.executor.execute(new ImageLoadTask(panel, generation, item, status, imageView));
                    return Unit.INSTANCE;
                }
            default:
                {
                    AccountCode entry = (AccountCode) this.target;
                    ImageHost activity = (ImageHost) this.payload;
                    int size = this.number;
                    int resource = entry.resource;
                    // Every resource except donate_wechat goes through power-of-two sampling here;
                    // donate_wechat is routed to BitmapUtils.loadSampledRegion below.
                    if (resource != R.raw.donate_wechat) {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        // The bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        BitmapFactory.decodeResource(activity.getResources(), resource, bounds);
                        BitmapFactory.Options decode = new BitmapFactory.Options();
                        // With inScaled false, density scaling is left out, so the sample size
                        // alone sets the decoded size.
                        decode.inScaled = false;
                        decode.inSampleSize = 1;
                        // Doubles inSampleSize while the shorter side, divided by the next sample
                        // size, is still at least size. Example: for 1000x800 and size 150,
                        // 800/2=400 and 800/4=200 pass, but 800/8=100 fails, so the decode uses 4
                        // and gives about 250x200.
                        while (true) {
                            int min = Math.min(bounds.outWidth, bounds.outHeight);
                            int nextSampleSize = decode.inSampleSize * 2;
                            if (min / nextSampleSize < size) {
                                return BitmapFactory.decodeResource(activity.getResources(), resource, decode);
                            }
                            decode.inSampleSize = nextSampleSize;
                        }
                    }
                    Rect region = BitmapUtils.sampleRegion;
                    Resources resources = activity.getResources();
                    return BitmapUtils.loadSampledRegion(resources, resource, size);
                }
        }
    }

    public BackgroundLoader(BingPanel target, int number, JSONObject payload) {
        kind = 0;
        this.target = target;
        this.number = number;
        this.payload = payload;
    }
}

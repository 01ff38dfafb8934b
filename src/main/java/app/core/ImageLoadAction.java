/*
 * Starts saving a Bing thumbnail. The image view is disabled so repeated presses do nothing, a
 * WallpaperStore request ticket is opened, and an ImageLoadTask of kind 1 is queued on the panel's
 * executor to save the bitmap. A later kind 2 task enables the view again when its request is
 * still current.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImageLoadAction implements Function0 {
    public final ImageView view;
    public final BingPanel owner;
    public final Pair thumbnail;
    public final int index;

    public ImageLoadAction(ImageView imageView, BingPanel bingPanel, Pair pair, int index) {
        this.view = imageView;
        this.owner = bingPanel;
        this.thumbnail = pair;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        ImageView imageView = this.view;
        if (imageView.isEnabled()) {
            imageView.setEnabled(false);
            Context context = WallpaperStore.appContext;
            Ticket ticket = WallpaperStore.newRequest();
            BingPanel panel = this.owner;
            panel.executor.execute(new ImageLoadTask(panel, this.thumbnail, this.index, imageView, ticket));
        }
        return Unit.INSTANCE;
    }
}

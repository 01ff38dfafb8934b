/*
 * Runs one of several deferred UI actions chosen by the action field, so one Function0 type can
 * act as a callback for different panels. Each constructor fixes the action and stores an int and
 * two objects whose meaning depends on it. The actions open a Bing entry's detail view, try an
 * intent, change or edit a profile option, or decode a downsampled account image. invoke casts
 * subject and container to the types its branch expects, so callers must pair each action with
 * matching objects. Branches 0 to 2 return Unit, while the default branch returns the decoded
 * Bitmap.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ActionTask implements Function0 {

    /**
     * Selects the branch in invoke. The two typed constructors set 2 and 0, and the four-argument
     * one passes any value through; anything other than 0, 1 or 2 reaches the default branch.
     */
    public final int action;
    /**
     * Int argument whose role depends on action: a list index, a title string resource, a profile
     * option or a target pixel size.
     */
    public final int kind;
    public final Object subject;
    public final Object container;

    /**
     * Builds the profile-option action (action 2). Kind 2 opens the greeting editor, and other
     * kinds store the option.
     */
    public ActionTask(int kind, PillButton subject, ProfilePanel container) {
        this.action = 2;
        this.kind = kind;
        this.subject = subject;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                // Rebuilds the panel as a detail view for one entry: a back button, the title, an
                // image area and loading text, then starts the image load on the panel's executor.
                BingPanel bingPanel = (BingPanel) this.subject;
                int index = this.kind;
                JSONObject entry = (JSONObject) this.container;
                bingPanel.selectedIndex = index;
                // Incrementing requestId before reading it gives this request a new id, which is
                // passed to ImageLoadTask together with the label and image view it fills.
                bingPanel.requestId++;
                int taskId = bingPanel.requestId;
                bingPanel.clearContent();
                String backLabel =
                        bingPanel.getContext().getString(R.string.lite_back_to_list);
                Intrinsics.checkNotNullExpressionValue(backLabel, "getString(...)");
                // The back button is added first and goes through setupFocus, so it is the first
                // control in the rebuilt content.
                PillButton backButton = bingPanel.createButton(backLabel, new PanelCallback(0, bingPanel));
                bingPanel.content.addView(backButton);
                bingPanel.setupFocus(backButton);
                RowGridLayout.addSpacing(bingPanel, 0, 3);
                ViewGroup viewGroup = bingPanel.content;
                String titleString = entry.optString("title");
                Intrinsics.checkNotNullExpressionValue(titleString, "optString(...)");
                viewGroup.addView(bingPanel.createLabel(titleString, 22.0f, 600));
                Context imageContext = bingPanel.getContext();
                ImageView imageContainer = new ImageView(imageContext);
                imageContainer.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewGroup viewGroup2 = bingPanel.content;
                // Full-width image area with a fixed height that DisplayUtil.toPixels converts
                // from 258.
                viewGroup2.addView(imageContainer, new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(258.0f)));
                String loadingText = bingPanel.getContext().getString(R.string.halo_saver_bing_loading);
                Intrinsics.checkNotNullExpressionValue(loadingText, "getString(...)");
                TextView label = bingPanel.createLabel(loadingText, 14.0f, 500);
                bingPanel.content.addView(label);
                bingPanel.executor.execute(new ImageLoadTask(bingPanel, taskId, entry, label, imageContainer));
                return Unit.INSTANCE;
            }
            case 1: {
                Intent mIntent = (Intent) this.subject;
                HomePanel homePanel = (HomePanel) this.container;
                int titleRes = this.kind;
                // Shows an error dialog only when there is no intent or uiHandler.canHandle
                // reports false; the cast means canHandle must return a Boolean.
                if (mIntent == null || !((Boolean) homePanel.uiHandler.canHandle(mIntent))) {
                    Context helpContext = homePanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(helpContext, "getContext(...)");
                    String string = helpContext.getString(titleRes);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // The title is the string for kind, and the same string is formatted into the
                    // open-failed message; the close button has no listener, so it only dismisses
                    // the dialog.
                    new AlertDialog.Builder(helpContext).setTitle(string)
                            .setMessage(helpContext.getString(R.string.halo_setup_open_failed, string))
                            .setPositiveButton(R.string.donate_close, null).show();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                int option = this.kind;
                View button = (PillButton) this.subject;
                ProfilePanel panel = (ProfilePanel) this.container;
                // Option 2 opens a text dialog for the greeting. Any other option is stored as a
                // boolean, true for 0, and the panel is rebuilt.
                if (option == 2) {
                    Context context = button.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    String greeting = AppSettings.greeting;
                    ProfileAction saveAction = new ProfileAction(panel, 25);
                    Intrinsics.checkNotNullParameter(greeting, "greeting");
                    EditText editText = new EditText(context);
                    editText.setSingleLine(true);
                    editText.setTextColor(-1);
                    editText.setHintTextColor(-5260080);
                    editText.setHint(R.string.profile_greeting_hint);
                    // IME option 6 is the Done action on the soft keyboard.
                    editText.setImeOptions(6);
                    // Input is capped at 120 characters, and the current greeting is prefilled
                    // with the cursor at its end.
                    editText.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(120)});
                    editText.setText(greeting);
                    editText.setSelection(editText.length());
                    // Converts 24 density-independent pixels to device pixels, truncated; at
                    // density 2.0 this gives 48 px on the sides and 24 px on top.
                    int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
                    FrameLayout layout = new FrameLayout(context);
                    layout.setPadding(padding, padding / 2, padding, 0);
                    layout.addView(editText, new FrameLayout.LayoutParams(-1, -2));
                    // The dialog is created but not shown yet, because the editor and show
                    // listeners below need a reference to it; both save paths share saveAction.
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.profile_greeting)
                            .setView(layout).setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.profile_save, new GreetingDialogListener(saveAction, editText, 0)).create();
                    editText.setOnEditorActionListener(new GreetingEditorListener(saveAction, editText, dialog));
                    dialog.setOnShowListener(new GreetingShowListener(dialog, padding, editText));
                    dialog.show();
                } else {
                    // The option is stored, then listeners are notified, then the panel is
                    // rebuilt, so focus is restored on the freshly built views.
                    AppSettings.setProfileOption(option == 0);
                    panel.onChanged.invoke();
                    panel.rebuild();
                    panel.restoreFocus();
                }
                return Unit.INSTANCE;
            }
            default: {
                AccountCode accountCode = (AccountCode) this.subject;
                ItemGrid itemGrid = (ItemGrid) this.container;
                int visibleSize = this.kind;
                // The donate_wechat raw resource is decoded by RawImageDecoder, and every other
                // image goes through BitmapFactory with a sample size.
                int imageResId = accountCode.imageRes;
                if (imageResId != R.raw.donate_wechat) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only reads the dimensions into options and allocates no
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(itemGrid.getResources(), imageResId, options);
                    BitmapFactory.Options size = new BitmapFactory.Options();
                    // Turning off density scaling keeps the decoded size equal to the file size
                    // divided by inSampleSize, which is what the loop's arithmetic assumes.
                    size.inScaled = false;
                    size.inSampleSize = 1;
                    // Largest power-of-two sample size that keeps the short side at or above the target.
                    while (Math.min(options.outWidth, options.outHeight) / (size.inSampleSize * 2) >= visibleSize) {
                        // For a 1920x1080 image and visibleSize 200, 1080/2=540 and 1080/4=270
                        // pass and 1080/8=135 fails, so the sample size is 4 and the short side
                        // decodes to 270.
                        size.inSampleSize *= 2;
                    }
                    return BitmapFactory.decodeResource(itemGrid.getResources(), imageResId, size);
                }
                Resources resources = itemGrid.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                return RawImageDecoder.decode(resources, imageResId, visibleSize);
            }
        }
    }

    public ActionTask(BingPanel subject, int kind, JSONObject container) {
        this.action = 0;
        this.subject = subject;
        this.kind = kind;
        this.container = container;
    }

    public ActionTask(Object obj, FrameLayout frame, int screenIndex, int action) {
        this.action = action;
        this.subject = obj;
        this.container = frame;
        this.kind = screenIndex;
    }
}

package sequences;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;

import app.core.UiScaleKt;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose behavior is chosen by kind, used with LazyKt.lazy. Kind 4 supplies the
 * typeface of HeaderView's large clock: the bundled Outfit font at weight 300.
 */
public final class TypefaceInitializer implements Function0 {
    public final int kind;

    public TypefaceInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 4:
            default:
                return largeClockTypeface();
        }
    }

    /**
     * Outfit light (weight 300) from assets/outfit.ttf. Without the shared assets, or when the font
     * cannot be built, the app font at weight 300 is used instead.
     */
    private static Typeface largeClockTypeface() {
        AssetManager assets = UiScaleKt.assets;
        if (assets != null) {
            try {
                Typeface typeface;
                // Variation settings need API 26; older devices get the font's default instance.
                if (Build.VERSION.SDK_INT >= 26) {
                    typeface = new Typeface.Builder(assets, "outfit.ttf").setFontVariationSettings("'wght' 300").build();
                } else {
                    typeface = Typeface.createFromAsset(assets, "outfit.ttf");
                }
                if (typeface != null) {
                    return typeface;
                }
            } catch (Throwable e) {
                // Falls through to the app font.
            }
        }
        return UiScaleKt.loadTypeface(300, 14.0f, null);
    }
}

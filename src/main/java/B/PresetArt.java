package B;

/**
 * Which built-in wallpaper a preset draws (WallpaperRenderer.renderPreset switches on kind).
 */
public final class PresetArt {
    public final int kind;

    public PresetArt(int kind) {
        this.kind = kind;
    }
}

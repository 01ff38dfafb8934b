package B;

/**
 * Which built-in wallpaper a preset draws (WallpaperRenderer.renderPreset switches on a_3).
 */
public final class q_2 {
    public final int a_3;

    public q_2(int kind) {
        this.a_3 = kind;
    }
}

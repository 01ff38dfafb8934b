package app.core;

/**
 * How CoverArtGenerator.renderCover draws an app cover. A null startColor or endColor lets the
 * generator pick the background from the icon; both set give a gradient from startColor to
 * endColor. monochrome renders the glyph in one colour, preserveColors keeps the icon's own colours,
 * and stretchEdges fills the cover by stretching the icon's edge pixels.
 */
public final class CoverOptions {
    public final Integer startColor;
    public final Integer endColor;
    public final boolean monochrome;
    public final boolean preserveColors;
    public final boolean stretchEdges;

    public CoverOptions(Integer startColor, Integer endColor, boolean monochrome, boolean preserveColors, boolean stretchEdges) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.monochrome = monochrome;
        this.preserveColors = preserveColors;
        this.stretchEdges = stretchEdges;
    }
}

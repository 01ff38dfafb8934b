package app.core;

/**
 * Pixel-row scratch of the flip-clock DigitPainter, holding size ints; DigitPainter creates it
 * empty (size 0).
 */
public final class Buffer {
    public final int[] pixels;

    public Buffer(int size) {
        this.pixels = new int[size];
    }
}

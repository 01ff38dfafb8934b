/*
 * Holds one of two layouts, chosen by constructor and recorded in kind. The no-argument
 * constructor samples the platform key-repeat timings into width and height. The two-argument
 * constructor allocates a zeroed height x width byte matrix that get, set and setFlag address as
 * [y][x].
 */
package app.core;

import android.view.ViewConfiguration;

import java.util.HashMap;

/** Kind 0 holds key-repeat timing (width = repeat timeout, height = repeat
 * delay of at least 75 ms); kind 1 is a width x height byte matrix. */
public final class ByteGrid {
    public final int kind;
    public final int width;
    public final int height;
    public final Object cells;

    public ByteGrid() {
        this.kind = 0;
        int timeout = ViewConfiguration.getKeyRepeatTimeout();
        int delay = ViewConfiguration.getKeyRepeatDelay();
        this.width = timeout;
        // Example: a platform repeat delay of 50 ms is stored as 75, while 100 stays 100.
        this.height = delay < 75 ? 75 : delay;
        this.cells = new HashMap();
    }

    /**
     * x is the column and y the row; out-of-range indices throw ArrayIndexOutOfBoundsException.
     */
    public byte get(int x, int y) {
        return ((byte[][]) this.cells)[y][x];
    }

    public void set(int x, int y, int value) {
        ((byte[][]) this.cells)[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean value) {
        ((byte[][]) this.cells)[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Each cell prints as two characters and each row ends with a newline; example: a
                // 2 x 1 grid holding 1 then 0 prints " 1 0\n".
                StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
                for (int y = 0; y < this.height; y++) {
                    for (int x = 0; x < this.width; x++) {
                        byte b = ((byte[][]) this.cells)[y][x];
                        if (b == 0) {
                            sb.append(" 0");
                        } else if (b != 1) {
                            // Values other than 0 and 1 print as two spaces, which keeps the
                            // columns aligned.
                            sb.append("  ");
                        } else {
                            sb.append(" 1");
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                // Any kind other than 1 falls back to Object's default text.
                return super.toString();
        }
    }

    public ByteGrid(int width, int height) {
        this.kind = 1;
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }
}

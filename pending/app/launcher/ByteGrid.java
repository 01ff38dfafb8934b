/*
 * Holds a rows-by-columns byte array with column-first accessors that index it row-first, and
 * renders it as text. The no-argument constructor instead puts key-repeat timings in the size
 * fields and a map in cells.
 */
package app.launcher;

import android.view.ViewConfiguration;

import java.util.HashMap;

/**
 * In mode 1 a dense byte grid indexed [row][column]; in mode 0 it holds the
 * key-repeat timeout and delay with an empty map.
 */
public final class ByteGrid {
    public final Object cells;
    public final int columns;
    public final int mode;
    public final int rows;

    /**
     * Arguments are (column, row) but the array is indexed [row][column]. This works only when
     * cells is the byte[][] built by the two-argument constructor.
     */
    public byte get(int column, int row) {
        return ((byte[][]) this.cells)[row][column];
    }

    public ByteGrid() {
        this.mode = 0;
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        this.columns = keyRepeatTimeout;
        // The delay is raised to at least 75, so a reported 50 gives rows = 75.
        this.rows = Math.max(keyRepeatDelay, 75);
        this.cells = new HashMap();
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1: {
                // Reserves two characters per cell plus two, so 3 columns by 2 rows reserves 14.
                StringBuilder sb = new StringBuilder((columns * 2 * rows) + 2);
                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        // Values other than 0 and 1 print as two blanks, so [[1,0],[5,1]] renders
                        // " 1 0\n   1\n".
                        switch (((byte[][]) this.cells)[row][column]) {
                            case 0:
                                sb.append(" 0");
                                break;
                            case 1:
                                sb.append(" 1");
                                break;
                            default:
                                sb.append("  ");
                                break;
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    public void set(int column, int row, int value) {
        ((byte[][]) this.cells)[row][column] = (byte) value;
    }

    public ByteGrid(int columns, int rows) {
        this.mode = 1;
        this.cells = new byte[rows][columns];
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Stores true as 1 and false as 0, the only two values toString prints as digits.
     */
    public void setFlag(int column, int row, boolean value) {
        ((byte[][]) this.cells)[row][column] = (byte) (value ? 1 : 0);
    }
}

package app.core;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shared helpers called without an owning instance. codeBitmap draws the QR codes the phone
 * guides show for a link.
 */
public final class Companions {
    /**
     * Encodes text as a QR code, dark modules on white, moduleSize pixels per module and a quiet
     * zone of quietZone modules on every side (the guides that pad the image themselves pass 0, the
     * photo guide passes the standard 4). For example, a version 3 code (29 modules) at 8 and 0
     * gives a 232 x 232 bitmap. Text that cannot be encoded throws IllegalArgumentException.
     */
    public static Bitmap codeBitmap(String text, int moduleSize, int quietZone) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is drawn below, so the matrix holds the modules only.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("QR code not encodable", e);
        }
        int scale = Math.max(moduleSize, 1);
        int margin = Math.max(quietZone, 0);
        int modules = matrix.getWidth();
        int side = (modules + 2 * margin) * scale;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            int row = y / scale - margin;
            for (int x = 0; x < side; x++) {
                int column = x / scale - margin;
                boolean dark = row >= 0 && row < modules && column >= 0 && column < modules && matrix.get(column, row);
                pixels[y * side + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }
}

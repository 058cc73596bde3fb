// Stand-in servers' helper (no product class): writes small real PNG images (RGBA, one solid shape each)
// for the remote-config images, the launcher logo and the catalog posters, with java.util.zip only.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {
    public enum Shape { RECT, CIRCLE, TRIANGLE }

    private Png() {
    }

    /**
     * A w x h image: the shape filled with {@code fill} over {@code background} (both 0xAARRGGBB).
     * RECT fills the whole image, CIRCLE the inscribed circle, TRIANGLE an upward triangle.
     */
    public static byte[] image(Shape shape, int w, int h, int fill, int background) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                int argb = inside(shape, x, y, w, h) ? fill : background;
                raw.write(argb >>> 16);
                raw.write(argb >>> 8);
                raw.write(argb);
                raw.write(argb >>> 24);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(zipped)) {
            raw.writeTo(deflater);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, w);
        putInt(header, 4, h);
        header[8] = 8; // bit depth
        header[9] = 6; // colour type RGBA
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static boolean inside(Shape shape, int x, int y, int w, int h) {
        switch (shape) {
            case CIRCLE: {
                double dx = (x + 0.5) / w - 0.5;
                double dy = (y + 0.5) / h - 0.5;
                return dx * dx + dy * dy <= 0.25;
            }
            case TRIANGLE: {
                double half = (y + 0.5) / h / 2; // half-width at this row, apex on top
                double fx = (x + 0.5) / w;
                return fx >= 0.5 - half && fx <= 0.5 + half;
            }
            default:
                return true;
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.writeBytes(length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.writeBytes(sum);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}

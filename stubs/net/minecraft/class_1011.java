// Stand-in for Minecraft 1.21.1's class_1011 (NativeImage): an in-memory RGBA image, pixels held as ABGR ints
// as the game's getColor/setColor use them; reads and writes PNG (and reads JPEG) through ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] abgr;

    protected class_1011() { this(0, 0, false); }
    public class_1011(int p0, int p1, boolean p2) {
        if (p0 < 0 || p1 < 0) throw new IllegalArgumentException("Invalid texture size: " + p0 + "x" + p1);
        width = p0;
        height = p1;
        abgr = new int[p0 * p1];
    }
    public void close() {  }
    /** getBytes: the image as PNG. */
    public byte[] method_24036() {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) out.setRGB(x, y, swapRB(abgr[y * width + x]));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
    /** resizeSubRectTo: the rectangle x,y,w,h scaled (nearest pixel) onto the whole target. */
    public void method_4300(int p0, int p1, int p2, int p3, class_1011 p4) {
        for (int y = 0; y < p4.height; y++) for (int x = 0; x < p4.width; x++)
            p4.abgr[y * p4.width + x] = p2 <= 0 || p3 <= 0 ? 0 : method_4315(p0 + x * p2 / p4.width, p1 + y * p3 / p4.height);
    }
    /** setColor (ABGR). */
    public void method_4305(int p0, int p1, int p2) { abgr[index(p0, p1)] = p2; }
    public int method_4307() { return width; }
    /** read: a PNG or JPEG stream. */
    public static class_1011 method_4309(java.io.InputStream p0) throws IOException {
        BufferedImage in = ImageIO.read(p0);
        if (in == null) throw new IOException("Could not load image: not a supported image");
        class_1011 image = new class_1011(in.getWidth(), in.getHeight(), false);
        for (int y = 0; y < image.height; y++) for (int x = 0; x < image.width; x++) image.abgr[y * image.width + x] = swapRB(in.getRGB(x, y));
        return image;
    }
    /** getColor (ABGR). */
    public int method_4315(int p0, int p1) { return abgr[index(p0, p1)]; }
    /** copyFrom: the other image's pixels, as far as both hold them. */
    public void method_4317(class_1011 p0) { System.arraycopy(p0.abgr, 0, abgr, 0, Math.min(abgr.length, p0.abgr.length)); }
    public int method_4323() { return height; }
    /** loadFromTextureImage: reads the bound GL texture; there is none, so the pixels stay as they are. */
    public void method_4327(int p0, boolean p1) {  }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of texture " + width + "x" + height);
        return y * width + x;
    }

    /** ARGB <-> ABGR: red and blue trade places. */
    private static int swapRB(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }

    public static class class_1012 {
        protected class_1012() { }
    }
}

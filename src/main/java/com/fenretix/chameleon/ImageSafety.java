/*
 * Checks that a byte array holds a PNG or JPEG whose width and height are positive and within the
 * given limits, inclusive. validImage tries the fixed-offset PNG header first and falls back to
 * validJpeg, which walks JPEG marker segments until a start-of-frame segment gives the size;
 * readInt and isStartOfFrame serve these two.
 */
package com.fenretix.chameleon;

/**
 * Minimal image validation: checks that bytes are a PNG or JPEG with bounded
 * dimensions. Zero-dependency — parses the mandatory header only.
 */
public final class ImageSafety {

    private ImageSafety() {}

    /** True when {@code data} starts with a well-formed PNG IHDR bounded by the limit. */
    public static boolean validPng(byte[] data, int maxWidth, int maxHeight) {
        // 33 bytes covers the 8-byte signature, the 4-byte length, "IHDR", 13 bytes of IHDR data
        // and its 4-byte CRC; only bytes 0 to 23 are then read.
        if (data == null || data.length < 33) return false;
        // Signature \x89PNG\r\n\x1a\n, then length(4)=13, then "IHDR".
        if ((data[0] & 0xFF) != 0x89 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G'
                || data[4] != 0x0D || data[5] != 0x0A || data[6] != 0x1A || data[7] != 0x0A
                || readInt(data, 8) != 13 || data[12] != 'I' || data[13] != 'H'
                || data[14] != 'D' || data[15] != 'R') return false;
        // Big-endian fields at bytes 16 and 20; a value of 2^31 or more reads as negative and
        // fails the > 0 test.
        int width = readInt(data, 16);
        int height = readInt(data, 20);
        return width > 0 && height > 0 && width <= maxWidth && height <= maxHeight;
    }

    /** True for a PNG or JPEG whose dimensions are within bounds. */
    public static boolean validImage(byte[] data, int maxWidth, int maxHeight) {
        return validPng(data, maxWidth, maxHeight) || validJpeg(data, maxWidth, maxHeight);
    }

    private static boolean validJpeg(byte[] data, int maxWidth, int maxHeight) {
        if (data == null || data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
            return false;
        }
        int offset = 2;
        while (offset + 3 < data.length) {
            while (offset < data.length && (data[offset] & 0xFF) == 0xFF) offset++;
            if (offset >= data.length) return false;
            int marker = data[offset++] & 0xFF;
            // An end-of-image or start-of-scan marker before any frame header means no size can be
            // found.
            if (marker == 0xD9 || marker == 0xDA) return false;
            // TEM and RST0..RST7 carry no length field, so the scan moves straight on.
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) continue;
            if (offset + 1 >= data.length) return false;
            int length = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
            if (length < 2 || offset + length > data.length) return false;
            if (isStartOfFrame(marker)) {
                if (length < 7) return false;
                // Frame payload after the length: precision at +2, height at +3, width at +5,
                // hence the minimum length of 7.
                int height = ((data[offset + 3] & 0xFF) << 8) | (data[offset + 4] & 0xFF);
                int width = ((data[offset + 5] & 0xFF) << 8) | (data[offset + 6] & 0xFF);
                return width > 0 && height > 0 && width <= maxWidth && height <= maxHeight;
            }
            offset += length;
        }
        return false;
    }

    /**
     * C4, C8 and CC share the C0..CF range but are not frame headers.
     */
    private static boolean isStartOfFrame(int marker) {
        return marker >= 0xC0 && marker <= 0xCF
                && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
             | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}

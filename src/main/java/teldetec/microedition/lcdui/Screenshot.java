/*
 * Encodes an LCDUI image as an 8-bit RGB PNG and writes it through a FileConnection. save flattens
 * the pixels into unfiltered scanlines, deflates them at the configured compression level, builds
 * the IHDR body, probes savePath plus number plus ".png" upward until a name is free, and then
 * writes the signature and the IHDR, IDAT and IEND chunks through writeChunk. number keeps its
 * value between calls, so later shots resume probing where the last one stopped. Any failure is
 * printed rather than thrown.
 */
package teldetec.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/** Rasmni PNG (8 bitli RGB) qilib savePath + yangi raqam + ".png" fayliga yozadi. */
final class Screenshot {

    static String savePath;
    static int compression;
    private static int number;

    static void save(Image image) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int[] row = new int[width];
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                image.getRGB(row, 0, width, 0, y, width, 1);
                // PNG puts a filter-type byte before every scanline, and 0 selects no filtering.
                raw.write(0); // filtrsiz qator
                for (int x = 0; x < width; x++) {
                    // write keeps only the low 8 bits, so the three shifts take red, green and
                    // blue out of 0xAARRGGBB and drop alpha.
                    raw.write(row[x] >> 16);
                    raw.write(row[x] >> 8);
                    raw.write(row[x]);
                }
            }
            Deflater deflater = new Deflater(compression);
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                // deflate returns the number of bytes it produced, so only that part of the buffer
                // is copied on each pass.
                idat.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(width);
            header.writeInt(height);
            // The bytes give bit depth 8 and colour type 2 (truecolour), followed by default
            // compression, default filter and no interlace.
            header.write(new byte[]{8, 2, 0, 0, 0});

            FileConnection file;
            // Each taken name closes its connection and advances number; for example, with 0.png
            // and 1.png present, the shot goes to 2.png.
            while ((file = (FileConnection) Connector.open(savePath + number + ".png")).exists()) {
                file.close();
                number++;
            }
            file.create();
            DataOutputStream out = new DataOutputStream(file.openOutputStream());
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            writeChunk(out, "IHDR", ihdr.toByteArray());
            writeChunk(out, "IDAT", idat.toByteArray());
            writeChunk(out, "IEND", new byte[0]);
            out.close();
            file.close();
        } catch (Exception ex) {
            System.out.println("Screenshot: " + ex);
        }
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        // The CRC covers the type and data but not the length, as PNG requires.
        out.writeInt((int) crc.getValue());
    }
}

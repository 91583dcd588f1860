/*
 * Tests the screenshot layer through the phone book. The capture key must write a PNG of the
 * canvas into the emulator's file system at most once per interval. The settings form must refuse
 * empty fields and apply and keep its values across restarts, and an empty settings store must
 * fall back to the JAD's values. Shots are found by listing EMULATOR_HOME/filesystem/<root> in
 * modification order, and the zlib header byte shows the deflate level used.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScreenshotTest extends MidletTest {

    /** The screenshots in a root of the emulator's file system, oldest first. */
    static File[] shots(String root) {
        File[] files = new File(EMULATOR_HOME, "filesystem/" + root).listFiles();
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return files;
    }

    /** The second byte of the zlib stream, whose top bits tell the deflate level. */
    static int zlibFlags(File png) throws Exception {
        // The 8-byte signature, the 25-byte IHDR chunk, and IDAT's length and type take 41 bytes,
        // so offset 41 is CMF and offset 42 is FLG.
        return Files.readAllBytes(png.toPath())[42] & 0xff;
    }

    @Test
    public void screenshotKeyWritesWhatTheListShowsOncePerInterval() throws Exception {
        PhoneBookCanvas list = open("kod");
        add("Ali", "1", 0);
        // Longer than the JAD's 1000 ms interval that the settings form shows.
        Thread.sleep(1100); // since any screenshot an earlier test took
        key(42);
        assertEquals(1, shots("c").length);
        File first = shots("c")[0];
        assertTrue(first.getName().startsWith("PrivatePhoneBookScreenshot_"));
        BufferedImage shot = ImageIO.read(first);
        assertEquals(list.getWidth(), shot.getWidth());
        assertEquals(list.getHeight(), shot.getHeight());
        assertEquals(0x80ff80, shot.getRGB(0, 0) & 0xffffff); // the bar on the selected name
        assertEquals(0xffffff, shot.getRGB(0, shot.getHeight() - 1) & 0xffffff);
        assertEquals(0x01, zlibFlags(first)); // the JAD's compression, 1
        assertSame(list, current());
        // A second press within the interval writes no file.
        key(42);
        assertEquals(1, shots("c").length);
        Thread.sleep(1100);
        key(42);
        assertEquals(2, shots("c").length);
    }

    @Test
    public void settingsFormPutsNewValuesInForceAndKeepsThem() throws Exception {
        PhoneBookCanvas list = open("kod");
        // Key -4 is the settings key, and the form's fields are path, capture key, settings key,
        // interval and compression.
        key(-4);
        assertEquals("Skrinshot", current().getTitle());
        assertEquals("file:///c/PrivatePhoneBookScreenshot_", text(0));
        assertEquals("42", text(1));
        assertEquals("-4", text(2));
        assertEquals("1000", text(3));
        assertEquals("1", text(4));
        text(1, "0");
        command("Bekor qilish");
        assertSame(list, current());

        key(-4);
        text(0, "file:///e/kadr_");
        text(1, "");
        // Gives the old capture key to settings, and the empty capture key and interval must block
        // the save.
        text(2, "42");
        text(3, "");
        text(4, "9");
        command("Saqlash"); // an empty number keeps the form, unsaved
        assertEquals("Skrinshot", current().getTitle());
        // Still refused, because the interval field is still empty.
        text(1, "-3");
        command("Saqlash");
        assertEquals("Skrinshot", current().getTitle());
        text(3, "0");
        command("Saqlash");
        assertSame(list, current());
        // Key -3 is now the capture key and the interval is 0, so two quick presses give two
        // files.
        key(-3);
        key(-3);
        assertEquals(2, shots("e").length);
        assertTrue(shots("e")[0].getName().startsWith("kadr_"));
        assertEquals(0xda, zlibFlags(shots("e")[0])); // compression 9
        stop();

        list = open("kod");
        // Key 42 is now the settings key, which shows that the saved values were reloaded after
        // the restart.
        key(42);
        assertEquals("file:///e/kadr_", text(0));
        assertEquals("-3", text(1));
        assertEquals("42", text(2));
        assertEquals("0", text(3));
        assertEquals("9", text(4));
        // To'liq ekran toggles the canvas's full-screen mode, which changes its height.
        command("To'liq ekran");
        assertSame(list, current());
        int toggled = list.getHeight();
        key(42);
        command("To'liq ekran");
        assertTrue(toggled != list.getHeight());
    }

    @Test
    public void settingsComeFromTheJadWhenTheirStoreHoldsNothing() throws Exception {
        open("kod");
        // An empty agrj_jie store holds no settings, so the JAD values must appear after the
        // restart.
        RecordStore.openRecordStore("agrj_jie", true).closeRecordStore();
        stop();
        open("kod");
        key(-4);
        assertEquals("Skrinshot", current().getTitle());
        assertEquals("42", text(1));
        assertEquals("file:///c/PrivatePhoneBookScreenshot_", text(0));
    }
}

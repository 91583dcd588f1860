/*
 * Intercepts two configurable key codes on a canvas before subclasses see them. jiekey paints the
 * current screen into an off-screen image and passes it to Screenshot.save, at most once per wait
 * milliseconds, and setkey opens the screenshot settings form. Every other press and release is
 * forwarded to the KeyPressed and KeyReleased hooks that subclasses override.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Image;

/**
 * Skrinshot tugmasi (jiekey) va sozlamalar tugmasini (setkey) ushlaydigan Canvas.
 * Qolgan tugmalar KeyPressed / KeyReleased ga uzatiladi.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    public static int jiekey;
    public static int setkey;
    /** Ikki skrinshot orasidagi eng kam vaqt, ms. */
    public static long wait;
    private static long lastShot;

    protected void keyPressed(int keyCode) {
        if (keyCode == jiekey) {
            long now = System.currentTimeMillis();
            if (now - lastShot >= wait) {
                lastShot = now;
                Image image = Image.createImage(getWidth(), getHeight());
                // The subclass's own paint draws into the image, so the shot shows what the canvas
                // would show on screen.
                paint(image.getGraphics());
                Screenshot.save(image);
            }
        } else if (keyCode == setkey) {
            new ScreenshotSettingsForm(this);
        } else {
            KeyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (keyCode != jiekey && keyCode != setkey) {
            KeyReleased(keyCode);
        }
    }

    protected void KeyPressed(int keyCode) {
    }

    protected void KeyReleased(int keyCode) {
    }
}

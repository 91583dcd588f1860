/*
 * Shows a full-screen splash: a centred image over a background colour, with text lines stacked
 * against the top and bottom edges. After displayTime milliseconds, or on a key release when
 * dismissOnKey is set, it hands the display to nextDisplayable. imagePath and displayTime are read
 * once in show(), while the colours and lines are read on every repaint.
 */
package com.zalvafen;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import teldetec.microedition.lcdui.Canvas;

/**
 * Dastur yoniq vaqtda ko'rinadigan ekranni boshqaradi
 */
public final class SplashScreen extends Canvas {

    private Display display;
    private Displayable nextDisplayable;
    private Image splashImage;
    private Timer timer = new Timer();

    public SplashScreen(Display d, Displayable nextDisplayable) {
        setFullScreenMode(true);
        display = d;
        this.nextDisplayable = nextDisplayable;
    }
    public String imagePath = "/res/splash.png";
    public int displayTime = 2500;
    public boolean dismissOnKey = false;
    public int backgroundColor = 0x00FFFFFF;
    public int textColor = 0x00000000;
    public String[] topLines = new String[0];
    public String[] bottomLines = new String[0];

    /**
     * Ekranni ko'rsatadi
     */
    public final void show() {
        // A missing or unreadable image is not an error; the screen then shows only the background
        // and text.
        try {
            splashImage = Image.createImage(imagePath);
        } catch (Exception e) {
            splashImage = null;
        }
        display.setCurrent(this);
        // Fires first after displayTime ms, and dismiss() cancels the timer, so it runs once;
        // show() cannot run again afterwards because a cancelled Timer rejects new tasks.
        timer.scheduleAtFixedRate(new TimerTask() {
            public final void run() {
                dismiss();
            }
        }, displayTime, Integer.MAX_VALUE);
    }

    /*
     * Splash ekranni ko'rsatadi
     */
    protected final void paint(Graphics g) {
        int y;
        int i;
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (splashImage != null) {
            g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(textColor);
        // Starting one font height above the top lets the pre-increment put the first line at y =
        // 0; with a 12-pixel font, lines land at 0, 12 and 24.
        y = -g.getFont().getHeight();
        for (i = 0; i < topLines.length; i++) {
            g.drawString(topLines[i], (getWidth() - g.getFont().stringWidth(topLines[i])) / 2, y += g.getFont().getHeight(), 0);
        }
        y = getHeight();
        // Walking backwards with pre-decrement keeps the last line at the bottom: with height 320
        // and a 12-pixel font, it sits at 308 and the one before it at 296.
        for (i = bottomLines.length - 1; i > -1; i--) {
            g.drawString(bottomLines[i], (getWidth() - g.getFont().stringWidth(bottomLines[i])) / 2, y -= g.getFont().getHeight(), 0);
        }
    }

    protected final void dismiss() {
        timer.cancel();
        display.setCurrent(nextDisplayable);
    }

    protected final void KeyReleased(int keyCode) {
        if (dismissOnKey) {
            dismiss();
        }
    }
}

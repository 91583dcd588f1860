package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Skrinshot qatlami ishlatadigan MIDlet asosi: midlet va display shu yerda turadi. */
public abstract class MIDhack extends MIDlet {

    public static MIDlet midlet;
    public static Display display;

    protected MIDhack() {
        midlet = this;
        display = Display.getDisplay(this);
        ScreenshotSettingsForm.loadSettings();
    }
}

/*
 * The MIDlet that owns the display and the single PhoneBookCanvas. On first start it shows a
 * splash screen, which leads into a dialog asking for the secret code. onDialogResult receives
 * that code: it either passes the code to the canvas and loads the contacts, or exits the app. The
 * canvas calls back into this class for exit, calls, and display switching. Pausing records the
 * current screen so that resuming restores it. Destroying the app saves the contacts under the
 * current code.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import teldetec.microedition.lcdui.MIDhack;

import com.zalvafen.DialogListener;
import com.zalvafen.InputForm;
import com.zalvafen.SplashScreen;

/**
 * Telefon kitobi MIDlet klassi.
 *
 * Dastur ishga tushganda maxfiy kod so'raladi va shu kod bilan saqlangan
 * ma'lumotlar yuklanadi. "Bekor qilish" bosilsa — dastur yopiladi.
 */
public class PrivatePhoneBook extends MIDhack implements DialogListener {

    public Display display = null;
    /**
     * Null until the first pauseApp, which lets startApp tell a first launch apart from a resume.
     */
    private Displayable savedDisplayable = null;
    /**
     * Created as a field initializer, so it exists before the constructor body runs, but without
     * the images loaded there yet.
     */
    private PhoneBookCanvas canvas = new PhoneBookCanvas(this);

    public static Image typeImage;
    public static Sprite typeSprite;
    /**
     * These shared images are loaded in the constructor. A loading failure is swallowed and leaves
     * them null.
     */
    public static Image manImage;

    public PrivatePhoneBook() {
        display = Display.getDisplay(this);
        try {
            typeImage = Image.createImage("/type.png");
            // Cuts the type image into 16x16 frames; the canvas picks one frame per contact type.
            typeSprite = new Sprite(typeImage, 16, 16);

            manImage = Image.createImage("/man.png");
        } catch (Exception ex) {
        }
    }

    public final void startApp() {
        if (savedDisplayable == null) {
            SplashScreen ss = new SplashScreen(display,
                    new InputForm(0, display,
                    this, "Maxfiy kod", "", 66, true));
            ss.dismissOnKey = true;
            ss.displayTime = 2500;
            ss.imagePath = "/splash.png";
            ss.topLines = new String[]{"Shaxsiy Telefon Kitobi", "Versiya 2.0"};
            ss.bottomLines = new String[]{"mobilsoft.example"};
            ss.show();
        } else {
            display.setCurrent(savedDisplayable);
        }
    }

    public final void pauseApp() {
        savedDisplayable = display.getCurrent();
    }

    public final void destroyApp(boolean unconditional) {
        // Saves the contacts using whatever code is set at that moment.
        canvas.saveEntries();
        display.setCurrent(null);
    }

    public final void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public final void callPhone(String number) {
        // Builds a tel: URI for the MIDP platformRequest call. A failure is only logged, and the
        // list stays on screen.
        String platformRequestString = "tel:" + number;
        try {
            System.out.println("try platformRequest: " + platformRequestString);
            platformRequest(platformRequestString);
        } catch (Exception ex) {
            System.out.println("platformRequest fail: " + ex.getMessage());
        }
    }

    public final void onDialogResult(int type, int resultCode, String text) {
        if (resultCode == 1) {
            // Maxfiy kod kanvaga beriladi va ma'lumotlar yuklanadi
            if (text.equals("")) {
                text = "passwordisnull";
            }
            canvas.password = text;

            // Loading happens before the canvas is shown, so it first appears already sorted and
            // with the first contact selected.
            canvas.loadEntries();
            display.setCurrent(canvas);
        } else if (resultCode == 2) {
            // Bekor qilindi — dasturdan chiqish
            exit();
        }
    }
}

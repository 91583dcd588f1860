import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.CommandManager;

import com.zalvafen.SplashScreen;

/** Starts PrivatePhoneBook in MicroEmulator's headless mode and drives it as a user does. */
public abstract class MidletTest {

    static final File EMULATOR_HOME = new File(System.getProperty("user.home"), ".microemulator");

    @Before
    public void wipe() throws Exception {
        stop();
        delete(EMULATOR_HOME);
    }

    /** Deletes the files under f: the record stores and screenshots; the emulator's folders stay. */
    static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        if (f.isFile()) {
            f.delete();
        }
    }

    /** Ends a running phone book as the emulator does (destroyApp(true)). */
    static void stop() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() instanceof PrivatePhoneBook) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
    }

    /** Starts the MIDlet and waits for its splash screen. */
    static void launch() throws Exception {
        stop();
        Headless.main(new String[]{"--impl", "sms.SmsStub", "--propertiesjad", "PrivatePhoneBook.jad",
            "--appclassloader", "system", "--rms", "file", "PrivatePhoneBook"});
        for (int i = 0; i < 100 && !(current() instanceof SplashScreen); i++) {
            Thread.sleep(50);
        }
        settle();
    }

    /** Starts the MIDlet, dismisses the splash and opens the book of this code. */
    static PhoneBookCanvas open(String code) throws Exception {
        launch();
        key(48);
        text(0, code);
        command("Ok");
        return (PhoneBookCanvas) current();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    /** Waits until the events queued so far have been handled. */
    static void settle() throws Exception {
        for (int round = 0; round < 3; round++) { // a handled event may queue a setCurrent
            final Object done = new Object();
            synchronized (done) {
                display().getDisplay().callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                done.wait(5000);
            }
        }
    }

    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    static void command(String label) throws Exception {
        Displayable d = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Picks the command from MicroEmulator's own "Menu" screen, as the window does. */
    static void menu(String label) throws Exception {
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        settle();
        final List menu = (List) current();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(label)) {
                menu.setSelectedIndex(i, true);
                // On the event thread, as a key press: the menu's own setCurrent may rebuild it.
                display().getDisplay().callSerially(new Runnable() {
                    public void run() {
                        display().commandAction(List.SELECT_COMMAND, menu);
                    }
                });
                settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the menu");
    }

    /** Runs the command; true when the program then prints this line within 5 s. */
    static boolean prints(String label, String line) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            command(label);
            for (int i = 0; i < 100 && printed.toString().indexOf(line) < 0; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString().indexOf(line) >= 0;
    }

    /** Waits up to 5 s for the program to leave this screen. */
    static void waitWhile(Object screen) throws Exception {
        for (int i = 0; i < 100 && current() == screen; i++) {
            Thread.sleep(50);
        }
        settle();
    }

    /** Types into the text field at this index of the current form. */
    static void text(int index, String s) {
        ((TextField) ((Form) current()).get(index)).setString(s);
    }

    static String text(int index) {
        return ((TextField) ((Form) current()).get(index)).getString();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The names of the list, in its order. */
    static String names(PhoneBookCanvas list) throws Exception {
        Vector entries = (Vector) field(list, "entries");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(((Contact) entries.elementAt(i)).name);
        }
        return sb.toString();
    }

    static int selected(PhoneBookCanvas list) throws Exception {
        return ((Integer) field(list, "selectedIndex")).intValue();
    }

    /** "Qo'shish" on the list: fills the form's name, number and quick-dial fields. */
    static void add(String name, String number, int quickDial) throws Exception {
        command("Qo'shish");
        text(0, name);
        text(1, number);
        text(3, "" + quickDial);
        command("Qo'shish");
    }
}

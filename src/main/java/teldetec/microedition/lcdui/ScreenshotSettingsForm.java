/*
 * Edits screenshot settings held in static fields of Canvas and Screenshot: a save path, two key
 * codes, an interval and a compression level. loadSettings fills them from record 1 of the
 * "agrj_jie" record store, or from application properties when that fails. The form's Ok action
 * writes them back in the same layout, and Help toggles the parent canvas's full-screen mode.
 * Every action except a failed save returns the display to the parent.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ScreenshotSettingsForm extends Form implements CommandListener {

    ScreenshotSettingsForm(Canvas parent) {
        super("Skrinshot");
        // Fields start from the current static values, so they show whatever loadSettings or the
        // last save left there.
        append(savePathField = new TextField("Saqlash lozim bo'lgan joy;", Screenshot.savePath, 4096, TextField.ANY));
        append(screenshotKeyField = new TextField("Skrin tugmasi kodi:", String.valueOf(Canvas.jiekey), 20, TextField.NUMERIC));
        append(setupKeyField = new TextField("O'rnatish tugmasi kodi:", String.valueOf(Canvas.setkey), 20, TextField.NUMERIC));
        append(intervalField = new TextField("Interval:", String.valueOf(Canvas.wait), 10, TextField.NUMERIC));
        append(compressionField = new TextField("Siqish darajasi:", String.valueOf(Screenshot.compression), 1, TextField.NUMERIC));
        addCommand(new Command("Saqlash", Command.OK, 1));
        addCommand(new Command("Bekor qilish", Command.CANCEL, 1));
        addCommand(new Command("To'liq ekran", Command.HELP, 1));
        setCommandListener(this);
        this.parent = parent;
        MIDhack.display.setCurrent(this);
    }

    /**
     * Record layout: screenshot key, setup key, interval (4 bytes each),
     * compression (1 byte), then the UTF-8 save path.
     */
    public static void loadSettings() {
        RecordStore store = null;
        try {
            // Opened without creating it, so a store that does not exist throws and sends control
            // to the property fallback.
            store = RecordStore.openRecordStore("agrj_jie", false);
            byte[] record = store.getRecord(1);
            Canvas.jiekey = readInt(record, 0);
            Canvas.setkey = readInt(record, 4);
            Canvas.wait = readInt(record, 8);
            Screenshot.compression = record[12];
            Screenshot.savePath = new String(record, 13, record.length - 13, "utf-8");
            store.closeRecordStore();
        } catch (Throwable t) {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Throwable ignored) {
                }
            }
            // The properties are parsed in order inside one try, so a missing one (getAppProperty
            // returns null) or a non-numeric one stops the rest from being set.
            try {
                Screenshot.compression = 1;
                Canvas.jiekey = Integer.parseInt(MIDhack.midlet.getAppProperty("jiejie"));
                Canvas.setkey = Integer.parseInt(MIDhack.midlet.getAppProperty("jieset"));
                Canvas.wait = Integer.parseInt(MIDhack.midlet.getAppProperty("jietime"));
                String midletEntry = MIDhack.midlet.getAppProperty("MIDlet-1");
                // For MIDlet-1 "Game, /i.png, Main" and jiedir "E:/shots/", the path becomes
                // "E:/shots/GameScreenshot_".
                Screenshot.savePath = MIDhack.midlet.getAppProperty("jiedir") + midletEntry.substring(0, midletEntry.indexOf(',')) + "Screenshot_";
            } catch (Throwable ignored) {
            }
        }
        System.out.println(Canvas.jiekey + "  " + Canvas.setkey + "  " + Screenshot.savePath);
    }

    /**
     * Writes v big-endian into four bytes from offset i: 300 becomes 00 00 01 2C.
     */
    private static void writeInt(int v, byte[] b, int i) {
        b[i++] = (byte) (v >> 24);
        b[i++] = (byte) (v >> 16);
        b[i++] = (byte) (v >> 8);
        b[i] = (byte) v;
    }

    /**
     * Masking with 0xff keeps each byte unsigned, so 00 00 01 2C reads back as 300, and a 0xFF
     * byte adds 255 rather than sign-extending to -1.
     */
    private static int readInt(byte[] b, int i) {
        return ((b[i++] & 0xff) << 24) | ((b[i++] & 0xff) << 16) | ((b[i++] & 0xff) << 8) | (b[i] & 0xff);
    }

    public final void commandAction(Command command, Displayable displayable) {
        int type = command.getCommandType();
        // Cancel just returns to the parent.
        if (type == Command.OK) {
            RecordStore rms = null;
            try {
                // The key codes and path change in memory before the store is opened, so a later
                // failure leaves them changed but unsaved.
                Canvas.jiekey = Integer.parseInt(screenshotKeyField.getString());
                Canvas.setkey = Integer.parseInt(setupKeyField.getString());
                Screenshot.savePath = savePathField.getString();
                // A newly created store has no records, so addRecord stores the data under ID 1,
                // the first ID RMS assigns, which matches getRecord(1) in loadSettings.
                rms = RecordStore.openRecordStore("agrj_jie", true);
                byte[] bytes = savePathField.getString().getBytes("utf-8");
                byte[] data = new byte[bytes.length + 13];
                System.arraycopy(bytes, 0, data, 13, bytes.length);
                writeInt(Canvas.jiekey, data, 0);
                writeInt(Canvas.setkey, data, 4);
                writeInt((int) (Canvas.wait = Integer.parseInt(intervalField.getString())), data, 8);
                // The compression field accepts one character, so a value that parses is a single
                // digit and fits the one byte it is stored in.
                data[12] = (byte) (Screenshot.compression = Integer.parseInt(compressionField.getString()));
                if (rms.getNumRecords() > 0) {
                    rms.setRecord(1, data, 0, data.length);
                } else {
                    rms.addRecord(data, 0, data.length);
                }
                rms.closeRecordStore();
            } catch (Throwable t) {
                // An empty or wrong number, or a storage error: the form stays, with nothing saved.
                if (rms != null) {
                    try {
                        rms.closeRecordStore();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
        } else if (type == Command.HELP) {
            // fullScreen is static and starts true, so the first press takes the parent out of
            // full-screen mode, and the state carries over to later instances of this form.
            parent.setFullScreenMode(fullScreen = !fullScreen);
        }
        savePathField = null;
        screenshotKeyField = null;
        setupKeyField = null;
        compressionField = null;
        MIDhack.display.setCurrent(parent);
    }
    private TextField savePathField;
    private TextField screenshotKeyField;
    private TextField setupKeyField;
    private TextField compressionField;
    private TextField intervalField;
    private Canvas parent;
    private static boolean fullScreen = true;
}

/*
 * Shows either a plain message or an editable text field as a dialog, picks its buttons from bit
 * flags in com, and takes over the display. A button press puts back the screen that was showing
 * before and reports the request id, a result code and the text to the DialogListener.
 */
package com.zalvafen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InputForm extends Form implements CommandListener {

    /**
     * Read only when a text field is built, so a change affects later dialogs, not ones already
     * open.
     */
    public static int maxLength = 255;

    public InputForm(int requestId, Display d, DialogListener p, String title, String message, int com, boolean input) {
        super(title);
        this.requestId = requestId;
        display = d;
        parent = p;
        if (input) {
            // bits 0x10..0x80 of com select the text field constraints
            int flags = 0;
            if ((com & 0x10) != 0) {
                flags = TextField.PHONENUMBER;
            }
            if ((com & 0x20) != 0) {
                flags |= TextField.NUMERIC;
            }
            if ((com & 0x40) != 0) {
                flags |= TextField.PASSWORD;
            }
            if ((com & 0x80) != 0) {
                flags |= TextField.URL;
            }
            // The message becomes the field's initial text; a MIDP TextField throws
            // IllegalArgumentException if that text is longer than maxLength or breaks the chosen
            // constraints.
            textField = new TextField(null, message, maxLength, flags);
            append(textField);
        } else {
            textField = null;
            append(message);
        }
        // low nibble of com selects the buttons
        switch (com & 0x0f) {
            case 0:
                addCommand(okCommand);
                break;
            case 1:
                addCommand(cancelCommand);
                break;
            case 2:
                addCommand(cancelCommand);
                addCommand(okCommand);
                break;
        }
        setCommandListener(this);
        // Captured before setCurrent(this), otherwise the form would record itself as the screen
        // to return to.
        previousDisplayable = display.getCurrent();
        display.setCurrent(this);
    }
    /**
     * Field initializers run just after super(title), before the constructor body, so both
     * commands exist when the switch adds them.
     */
    private Command okCommand = new Command("Ok", Command.OK, 0);
    private Command cancelCommand = new Command("Bekor qilish", Command.CANCEL, 1);
    private int requestId;
    private Display display;
    private DialogListener parent;
    private TextField textField;
    private Displayable previousDisplayable;

    public final void commandAction(Command command, Displayable displayable) {
        display.setCurrent(previousDisplayable);
        String s = "";
        if (textField != null) {
            s = textField.getString();
        }
        // Reports 1 for Ok and 2 for Cancel, with an empty string when the form shows only a
        // message.
        if (command == okCommand) {
            parent.onDialogResult(requestId, 1, s);
        } else if (command == cancelCommand) {
            parent.onDialogResult(requestId, 2, s);
        }
    }
}

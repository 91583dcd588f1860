import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import teldetec.microedition.lcdui.MIDhack;

import com.zalvafen.DialogListener;
import com.zalvafen.InputForm;

public final class SmsForm extends Form implements Runnable, CommandListener, DialogListener {

    public Display display;
    // The list puts itself here: the phone's own menu screen may still be current when it
    // opens the form.
    Displayable previous;

    /**
     * The three commands are told apart by identity in commandAction.
     */
    private Command backCommand = new Command("Orqaga", Command.CANCEL, 0);
    private Command sendCommand = new Command("Jo'natish", Command.OK, 0);
    private Command templatesCommand = new Command("Shablonlar", Command.ITEM, 1);
    private TextField phoneField = new TextField("Telefon raqami:", "",
            32, TextField.PHONENUMBER);
    /**
     * Message text is limited to 160 characters.
     */
    private TextField textField = new TextField("Matn:", "",
            160, TextField.ANY);

    /**
     * Holds the most recently started send thread, so the back command can wait for it.
     */
    private Thread sendThread;

    public SmsForm(MIDhack midlet,
            String phoneNumber) {
        super("SMS jo'natish");

        display = Display.getDisplay(midlet);
        // Records the screen that was current on entry. The caller may replace this afterwards.
        previous = display.getCurrent();

        addCommand(backCommand);
        addCommand(sendCommand);
        addCommand(templatesCommand);
        setCommandListener(this);

        append(phoneField);
        append(textField);
        phoneField.setString(phoneNumber);
        display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == templatesCommand) {
            // The template list shows itself and comes back here through setMessageText.
            new TemplateList(this);
        } else if (c == backCommand) {
            // Waits for the send off the event thread, which a permission prompt may need.
            new Thread() {
                public void run() {
                    if (sendThread != null) {
                        try {
                            sendThread.join();
                        } catch (InterruptedException e) {
                        }
                    }
                    display.setCurrent(previous);
                }
            }.start();
        } else if (c == sendCommand) {
            // Sending runs outside the event thread. Each press starts a new thread and replaces
            // the stored one.
            sendThread = new Thread(this);
            sendThread.start();
        }
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(
                    "sms://"
                    + phoneField.getString());
            TextMessage message =
                    (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(textField.getString());
            connection.send(message);
            connection.close();
            // After a successful send, the screen returns to the one the form came from.
            display.setCurrent(previous);
        } catch (IOException ex) {
            // The connection is closed on failure too, and a second error while closing is
            // ignored.
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
            new InputForm(0,
                    display, this, "SMS jo'natish",
                    "Xato:" + ex.getMessage(), 0, false);
        }
    }

    /**
     * The error dialog's result, whatever it is, returns the user to the form to retry or edit.
     */
    public final void onDialogResult(int type, int resultCode, String text) {
        display.setCurrent(this);
    }

    public final void setMessageText(String s) {
        textField.setString(s);
    }
}

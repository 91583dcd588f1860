/*
 * A form for entering, viewing, or confirming removal of one contact, with ten fields covering
 * name, numbers, type, quick-dial digit, address, web details and notes. It belongs to a
 * PhoneBookCanvas. The constructor reads the canvas's current mode to label its confirm command,
 * so the canvas must set that mode before creating the form. The canvas then calls fillFields to
 * show an existing contact, if there is one. When the user picks a command, the form either sends
 * the user back to the canvas or passes itself to onFormSaved, which reads the public fields
 * directly.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** Ma'lumot kiritish uchun Form. */
public final class ContactForm extends Form implements CommandListener {

    /**
     * Receives both command outcomes: cancel returns to the list, and the action command hands
     * this form over for saving.
     */
    private PhoneBookCanvas owner;

    private Command cancelCommand = new Command("Bekor qilish", Command.CANCEL, 0);
    /**
     * Created in the constructor from the owner's mode, so its label differs for add, edit and
     * delete while the command type stays OK.
     */
    private Command actionCommand;

    /**
     * These fields are public because PhoneBookCanvas.onFormSaved reads their contents directly
     * after the action command.
     */
    public TextField nameField;
    public TextField numberField;
    public ChoiceGroup typeChoice;
    public TextField quickDialField;
    public TextField homePhoneField;
    public TextField addressField;
    public TextField emailField;
    public TextField websiteField;
    public TextField icqField;
    public TextField notesField;

    public ContactForm(PhoneBookCanvas owner) {
        super("Ma'lumot");
        this.owner = owner;

        nameField = new TextField("Ismi:", "",
                255, TextField.ANY);
        numberField = new TextField("Raqami:", "",
                15, TextField.PHONENUMBER);
        // The choice order sets the numeric contact type: index 0 to 3 is stored in the contact
        // and used as the sprite frame on the list.
        typeChoice = new ChoiceGroup("Turi:", ChoiceGroup.EXCLUSIVE,
                new String[]{"ish", "uy", "asosiy", "mobil"}, null);
        // A two-digit numeric field, so the quick-dial code runs from 0 to 99. The canvas parses
        // it with a leading "0", so a cleared field reads as 0.
        quickDialField = new TextField("Tezkor chiqish", "0",
                2, TextField.NUMERIC);
        homePhoneField = new TextField("Uy telefoni", "",
                15, TextField.PHONENUMBER);
        addressField = new TextField("Adres:", "",
                255, TextField.ANY);
        emailField = new TextField("e-mail:", "",
                255, TextField.EMAILADDR);
        websiteField = new TextField("sayti:", "",
                255, TextField.URL);
        icqField = new TextField("icq:", "",
                15, TextField.PHONENUMBER);
        notesField = new TextField("Izoh:", "",
                255, TextField.ANY);

        // Tugma kanvaning rejimiga qarab aniqlanadi
        switch (owner.mode) {
            case PhoneBookCanvas.MODE_ADD_ENTRY:
                actionCommand = new Command("Qo'shish", Command.OK, 0);
                break;
            case PhoneBookCanvas.MODE_EDIT_ENTRY:
                actionCommand = new Command("Saqlash", Command.OK, 0);
                break;
            case PhoneBookCanvas.MODE_DELETE_ENTRY:
                actionCommand = new Command("O'chirish", Command.OK, 0);
                break;
        }

        // The append order fixes the on-screen order of the fields.
        append(nameField);
        append(numberField);
        append(typeChoice);
        append(quickDialField);
        append(homePhoneField);
        append(addressField);
        append(emailField);
        append(websiteField);
        append(icqField);
        append(notesField);

        addCommand(cancelCommand);
        addCommand(actionCommand);
        setCommandListener(this);
    }

    /** Formadagi maydonlarni berilgan qiymatlar bilan to'ldiradi. */
    public final void fillFields(String name, String number, int type,
            int quickDialDigit, String homePhone, String address,
            String email, String website, String icqNumber, String notes) {
        nameField.setString(name);
        numberField.setString(number);
        // type must be a valid choice index (0 to 3), or the MIDP ChoiceGroup throws.
        typeChoice.setSelectedIndex(type, true);
        // Concatenating with "" turns the int into text, for example 7 becomes "7".
        quickDialField.setString(quickDialDigit + "");
        homePhoneField.setString(homePhone);
        addressField.setString(address);
        emailField.setString(email);
        websiteField.setString(website);
        icqField.setString(icqNumber);
        notesField.setString(notes);
    }

    /**
     * Compares against this form's own command instances, so commands from other screens fall
     * through and do nothing.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            owner.returnToList();
        } else if (c == actionCommand) {
            owner.onFormSaved(this);
        }
    }
}

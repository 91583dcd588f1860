/*
 * An SMS template picker that loads its entries from Storage under a fixed name when it is built,
 * and shows itself right away. Add, edit and delete each open an InputForm tagged 1, 2 or 3. The
 * tag returns as the dialog type in onDialogResult, which changes the list in place. The whole
 * list is written back only when the user leaves through choose or exit. Choosing a template
 * copies its text into the owning SmsForm and returns there.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.zalvafen.DialogListener;
import com.zalvafen.InputForm;
import com.zalvafen.Storage;

/**
 * Foydalanuvchining SMS shablonlari ro'yxati.
 * Shablonlar "PPBTEMPLATES" nomi bilan saqlanadi.
 */
public final class TemplateList extends List
        implements CommandListener, DialogListener {

    /**
     * Provides the display and receives the chosen text.
     */
    private SmsForm owner;

    private Command exitCommand = new Command("Chiqish", Command.CANCEL, 0);
    private Command chooseCommand = new Command("Qo'yish", Command.OK, 0);
    private Command addCommand = new Command("Qo'shish", Command.ITEM, 1);
    private Command editCommand = new Command("Taxrirlash", Command.ITEM, 1);
    private Command deleteCommand = new Command("O'chirish", Command.ITEM, 1);

    public TemplateList(SmsForm owner) {
        super("Shablonlar", List.IMPLICIT);
        this.owner = owner;
        loadTemplates();

        addCommand(exitCommand);
        addCommand(addCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        addCommand(chooseCommand);
        // Making choose the select command means activating an item in this IMPLICIT list inserts
        // that template directly.
        setSelectCommand(chooseCommand);
        setCommandListener(this);

        // Ekranga chiqarish
        owner.display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // Read before the branches because choose, edit and delete all need a selected item; the
        // value is -1 when the list is empty.
        int currentSelectedIndex = getSelectedIndex();
        if (c == chooseCommand) {
            if (currentSelectedIndex != -1) {
                // Saving happens on each way back to the SMS form, so changes made in dialogs are
                // written out here and nowhere else.
                saveTemplates();
                owner.setMessageText(getString(currentSelectedIndex));
                owner.display.setCurrent(owner);
            }
        } else if (c == exitCommand) {
            saveTemplates();
            owner.display.setCurrent(owner);
        } else if (c == addCommand) {
            // The first argument tags the dialog kind: 1 add, 2 edit, 3 delete. onDialogResult
            // switches on that value.
            new InputForm(1, owner.display, this, "Yangi", "", 2, true);
        } else if (c == editCommand) {
            if (currentSelectedIndex != -1) {
                new InputForm(2, owner.display, this, "O'zgartirish",
                        getString(currentSelectedIndex), 2, true);
            }
        } else if (c == deleteCommand) {
            if (currentSelectedIndex != -1) {
                // Delete reuses the input dialog as a confirmation that shows the template's text.
                new InputForm(3, owner.display, this, "O'chirish",
                        getString(currentSelectedIndex), 2, true);
            }
        }
    }

    /**
     * Changes apply only when resultCode is 1. Edit and delete act on the current selection, which
     * is the item chosen when the dialog opened, since the list is not changed while the dialog is
     * shown.
     */
    public final void onDialogResult(int type, int resultCode, String text) {
        owner.display.setCurrent(this);
        if (resultCode == 1) {
            switch (type) {
                case 2:
                    set(getSelectedIndex(), text, null);
                    break;
                case 3:
                    delete(getSelectedIndex());
                    break;
                case 1:
                    append(text, null);
                    break;
            }
        }
    }

    private void saveTemplates() {
        Storage templatesFile = new Storage("PPBTEMPLATES");
        // One stored line per list item, in display order.
        String[] linesToSave = new String[size()];
        for (int i = 0; i < size(); ++i) {
            linesToSave[i] = getString(i);
        }
        templatesFile.save(linesToSave);
    }

    private void loadTemplates() {
        Storage templatesFile = new Storage("PPBTEMPLATES");
        String[] inputLines = templatesFile.load();
        // Clears the list before appending, so loading twice does not create duplicates; a null
        // result leaves the list empty.
        deleteAll();
        if (inputLines != null) {
            for (int i = 0; i < inputLines.length; ++i) {
                append(inputLines[i], null);
            }
        }
    }
}

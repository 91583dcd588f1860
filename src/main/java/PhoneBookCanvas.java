/*
 * The main contact-list screen. It keeps the contacts in a Vector, draws a scrolling window of
 * rows, and moves a selection with the arrow keys, with digit-key jumps and quick-dial lookup.
 * Commands open a ContactForm after setting mode. onFormSaved then applies the form to the Vector
 * according to that mode. Contacts are loaded and saved through Storage, keyed by the password
 * field, as lines of ten ';'-separated fields. The lines are sorted by name after loading.
 * selectedIndex and topIndex are shared by painting, key handling and the commands, and must stay
 * within the Vector whenever it is non-empty.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;

import com.zalvafen.DialogListener;
import com.zalvafen.Storage;

/** Bosh ekran — telefon kitobi kontaktlarini ko'rsatuvchi Canvas. */
public final class PhoneBookCanvas extends Canvas implements CommandListener, DialogListener {

    private PrivatePhoneBook phoneBook;

    /** Maxfiy kod — yozuvlar shu kod bilan saqlanadi va o'qiladi. */
    public String password = "";

    private Font font =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Row height is the font height plus 4 pixels of padding. The constructor raises it to at
     * least 20 so a 16-pixel type icon, drawn 2 pixels down, fits inside a row.
     */
    private int lineHeight = font.getHeight() + 4;

    private Command exitCommand = new Command("Chiqish", Command.CANCEL, 0);
    private Command callCommand = new Command("Chaqirish", Command.OK, 0);
    private Command addCommand = new Command("Qo'shish", Command.ITEM, 2);
    private Command editCommand = new Command("Taxrirlash", Command.ITEM, 2);
    private Command deleteCommand = new Command("O'chirish", Command.ITEM, 2);
    private Command smsCommand = new Command("SMS", Command.ITEM, 2);

    /**
     * Holds Contact objects in display order: sorted by name after loading, with new contacts
     * appended at the end.
     */
    private Vector entries = new Vector();
    /**
     * selectedIndex is the highlighted contact. topIndex is the first contact drawn, so rows
     * topIndex through topIndex + rows-per-screen - 1 are visible.
     */
    private int selectedIndex = -1;
    private int topIndex = -1;

    // Forma uchun rejim o'zgaruvchisi - Form foydalanuvchi tanlagan buyruqqa asoslanib ochiladi
    public static final int MODE_ADD_ENTRY = 1;
    public static final int MODE_EDIT_ENTRY = 2;
    public static final int MODE_DELETE_ENTRY = 3;
    /**
     * Set by commandAction just before a ContactForm is built, and read both by the form's
     * constructor and later by onFormSaved. Changing it between those two points changes what the
     * confirm action does.
     */
    public int mode = 0;

    // Tezkor chiqish kodini yig'ib borish bufferi (masalan, "23")
    private String digitBuffer = "";

    // Raqam tugmalariga mos kirill harflari guruhlari
    private String[] cyrillicGroups = {
        "", "", "АБВГ", "ДЕЖЗ", "ИЙКЛ", "МНОП", "РСТУ", "ФХЦЧ", "ШЩЫЬ", "ЭЮЯ"
    };
    // Raqam tugmalariga mos lotin harflari guruhlari
    private String[] latinGroups = {
        "", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"
    };

    public PhoneBookCanvas(PrivatePhoneBook phoneBook) {
        this.phoneBook = phoneBook;
        setFullScreenMode(false);
        addCommand(exitCommand);
        addCommand(callCommand);
        addCommand(addCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        addCommand(smsCommand);
        setCommandListener(this);
        if (lineHeight < 20) {
            lineHeight = 20;
        }
        selectedIndex = 0;
        topIndex = 0;
    }

    private Contact entryAt(int index) {
        return (Contact) entries.elementAt(index);
    }

    private int entryCount() {
        return entries.size();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        if (entryCount() > 0) {
            // Integer division gives whole rows only. For example, a 200-pixel screen with
            // 20-pixel rows shows 10 contacts, and a partly visible row is not drawn.
            int screenEntries = getHeight() / lineHeight;
            int currentLine = 0;
            for (int i = topIndex; i < entryCount(); ++i) {
                if (i >= topIndex + screenEntries) {
                    break;
                }
                // Tanlangan qatorni yorug' yashil rangga bo'yash
                if (i == selectedIndex) {
                    g.setColor(128, 255, 128);
                    g.fillRect(0, currentLine, getWidth(), lineHeight);
                }
                // Kontakt turi belgisi (ish, uy, asosiy, mobil)
                try {
                    // The contact type selects the sprite frame. Any failure here, such as the
                    // sprite never having been loaded, only skips the icon for that row.
                    PrivatePhoneBook.typeSprite.setFrame(entryAt(i).type);
                    PrivatePhoneBook.typeSprite.setRefPixelPosition(getWidth() - 18, currentLine + 2);
                    PrivatePhoneBook.typeSprite.paint(g);
                } catch (Exception ex) {
                }

                // Ekran chegaralarini matn uchun o'rnatish
                g.setClip(2, currentLine + 2,
                        getWidth() - 18 - 4,
                        lineHeight - 4);
                int textLeftShift = 2;
                g.drawImage(PrivatePhoneBook.manImage, 2, currentLine + 2, 0);
                // The name starts 2 pixels after the person image, so its x offset is 2 + image
                // width + 2.
                textLeftShift += PrivatePhoneBook.manImage.getWidth() + 2;
                g.setColor(0, 0, 255);

                g.drawString(entryAt(i).name, textLeftShift, currentLine + 2, 0);

                g.setClip(0, 0, getWidth(), getHeight());
                currentLine += lineHeight;
            }
        }
    }

    public final void KeyPressed(int keycode) {
        try {
            // Called only as a check: if this call throws for the key code, the whole key press is
            // ignored.
            getGameAction(keycode);
        } catch (Exception ex) {
            return;
        }

        int screenEntries = getHeight() / lineHeight;

        // Raqam tugmasi: raqam buferga yoziladi va mos harf bilan boshlanuvchi
        // birinchi yozuvga o'tiladi
        if (keycode >= KEY_NUM0 && keycode <= KEY_NUM9) {
            // Each digit is also collected for a later '#' quick-dial lookup. For example,
            // pressing 2 then 3 leaves "23" in the buffer, until '#' clears it.
            digitBuffer += (keycode - KEY_NUM0); // masalan "2" yoki "23"

            // Avval kirill harflari bo'yicha qidirish
            String alphabet = cyrillicGroups[keycode - KEY_NUM0];
            boolean found = false;
            for (int i = 0; i < entryCount(); ++i) {
                String firstLetter = entryAt(i).name.toUpperCase().substring(0, 1);
                if (alphabet.indexOf(firstLetter) != -1) {
                    selectedIndex = i;
                    topIndex = i;
                    found = true;
                    break;
                }
            }
            // The Latin group is tried only when no name matched the Cyrillic group. For example,
            // key 5 selects the first name starting with J, K or L only if none starts with М, Н,
            // О or П.
            if (!found) {
                // Kirill harfi topilmasa, lotin harflari bo'yicha qidirish
                String latinAlphabet = latinGroups[keycode - KEY_NUM0];
                for (int i = 0; i < entryCount(); ++i) {
                    String firstLetter = entryAt(i).name.toUpperCase().substring(0, 1);
                    if (latinAlphabet.indexOf(firstLetter) != -1) {
                        selectedIndex = i;
                        topIndex = i;
                        break;
                    }
                }
            }
            repaint();
            return;
        } else if (keycode == KEY_POUND) { // '#' tugmasi — yig'ilgan tezkor raqam bo'yicha yozuvni tanlash
            int targetQd = -1; // raqam o'qilmasa, hech qaysi yozuv tanlanmaydi
            try {
                // An empty buffer, which happens when '#' is pressed with no digits, makes
                // parseInt throw and leaves targetQd at -1.
                targetQd = Integer.parseInt(digitBuffer);
            } catch (Exception e) {
            }
            for (int i = 0; i < entryCount(); ++i) {
                if (entryAt(i).quickDial == targetQd) {
                    selectedIndex = i;
                    topIndex = i;
                    break;
                }
            }
            digitBuffer = "";
            repaint();
            return;
        }

        if (getGameAction(keycode) == DOWN) {
            // Moving down past the last contact wraps to the first and resets the window.
            // Otherwise the window scrolls one row once the selection moves below its last visible
            // row.
            selectedIndex++;
            if (selectedIndex >= entryCount()) {
                selectedIndex = 0;
                topIndex = 0;
            } else if (selectedIndex >= topIndex + screenEntries) {
                topIndex++;
            }
            repaint();
        } else if (getGameAction(keycode) == UP) {
            // Moving up from the first contact wraps to the last and fills the screen up to it.
            // For example, with 10 contacts and 4 rows, the selection becomes 9 and the top row
            // becomes 6. With fewer contacts than rows, topIndex is clamped to 0.
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = entryCount() - 1;
                topIndex = entryCount() - screenEntries;
                if (topIndex < 0) {
                    topIndex = 0;
                }
            } else if (selectedIndex < topIndex) {
                topIndex = selectedIndex;
            }
            repaint();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == smsCommand) {
            openSmsForm();
        } else if (c == exitCommand) {
            phoneBook.exit();
        } else if (c == callCommand) {
            if (entryCount() > 0) {
                // Dials the selected contact's main number; the home phone and other numbers are
                // not used here.
                phoneBook.callPhone(entryAt(selectedIndex).number);
            }
        } else if (c == addCommand) {
            // mode is assigned before the form is constructed because the form's constructor reads
            // it to choose its action command.
            mode = MODE_ADD_ENTRY;
            ContactForm form = new ContactForm(this);
            phoneBook.display.setCurrent(form);
        } else if (c == editCommand) {
            // Edit and delete both need a selected contact. With an empty list, the mode changes
            // but no form is opened.
            mode = MODE_EDIT_ENTRY;
            if (entryCount() > 0) {
                Contact entry = entryAt(selectedIndex);
                ContactForm form = new ContactForm(this);
                form.fillFields(entry.name, entry.number, entry.type, entry.quickDial, entry.homePhone,
                        entry.address, entry.email, entry.website, entry.icq, entry.notes);
                phoneBook.display.setCurrent(form);
            }
        } else if (c == deleteCommand) {
            mode = MODE_DELETE_ENTRY;
            if (entryCount() > 0) {
                Contact entry = entryAt(selectedIndex);
                ContactForm form = new ContactForm(this);
                form.fillFields(entry.name, entry.number, entry.type, entry.quickDial, entry.homePhone,
                        entry.address, entry.email, entry.website, entry.icq, entry.notes);
                phoneBook.display.setCurrent(form);
            }
        }
    }

    public final void returnToList() {
        phoneBook.display.setCurrent(this);
    }

    /**
     * Returns to the list first and then applies the form according to mode. The list repaints
     * with the changed Vector.
     */
    public final void onFormSaved(ContactForm sourceForm) {
        phoneBook.display.setCurrent(this);
        switch (mode) {
            case MODE_ADD_ENTRY:
                Contact newEntry = new Contact(
                        sourceForm.nameField.getString(),
                        sourceForm.numberField.getString(),
                        sourceForm.typeChoice.getSelectedIndex(),
                        // bo'sh maydon 0 deb olinadi
                        Integer.parseInt("0" + sourceForm.quickDialField.getString()),
                        sourceForm.homePhoneField.getString(),
                        sourceForm.addressField.getString(),
                        sourceForm.emailField.getString(),
                        sourceForm.websiteField.getString(),
                        sourceForm.icqField.getString(),
                        sourceForm.notesField.getString()
                );
                entries.addElement(newEntry);
                // A new contact is appended unsorted and selected. The list is only sorted again
                // on the next load.
                selectedIndex = entryCount() - 1; // Eng oxirgida turadi
                break;
            case MODE_EDIT_ENTRY:
                entryAt(selectedIndex).update(sourceForm.nameField.getString(),
                        sourceForm.numberField.getString(),
                        sourceForm.typeChoice.getSelectedIndex(),
                        Integer.parseInt("0" + sourceForm.quickDialField.getString()),
                        sourceForm.homePhoneField.getString(),
                        sourceForm.addressField.getString(),
                        sourceForm.emailField.getString(),
                        sourceForm.websiteField.getString(),
                        sourceForm.icqField.getString(),
                        sourceForm.notesField.getString());
                break;
            case MODE_DELETE_ENTRY:
                entries.removeElementAt(selectedIndex);
                // After removing the last element, the selection moves back one place. Removing
                // the only contact leaves selectedIndex at -1 with an empty list.
                if (selectedIndex > entryCount() - 1) {
                    selectedIndex = entryCount() - 1;
                }
                break;
        }
    }

    /** Joriy ma'lumotlarni maxfiy kod bilan saqlaydi. */
    public final void saveEntries() {
        Storage entriesFile = new Storage(password);
        String[] linesToSave = new String[entryCount()];
        String line;
        for (int i = 0; i < entryCount(); i++) {
            line = entryAt(i).name.replace(';', ' ')
                    + ";" + entryAt(i).number.replace(';', ' ')
                    + ";" + entryAt(i).type
                    + ";" + entryAt(i).quickDial
                    + ";" + entryAt(i).homePhone.replace(';', ' ')
                    + ";" + entryAt(i).address.replace(';', ' ')
                    + ";" + entryAt(i).email.replace(';', ' ')
                    + ";" + entryAt(i).website.replace(';', ' ')
                    + ";" + entryAt(i).icq.replace(';', ' ')
                    + ";" + entryAt(i).notes.replace(';', ' ');
            linesToSave[i] = line;
        }
        entriesFile.save(linesToSave);
    }

    /** Joriy maxfiy kod bilan saqlangan yozuvlarni o'qiydi va saralaydi. */
    public final void loadEntries() {
        try {
            // Clears the list before reading. If any line fails to parse, the catch at the end
            // stops loading: lines read before the failure stay in the Vector, unsorted, and the
            // selection is not reset.
            entries.removeAllElements();
            Storage entriesFile = new Storage(password);
            String[] inputLines = entriesFile.load();
            String line;
            if (inputLines != null) {
                for (int i = 0; i < inputLines.length; i++) {
                    line = inputLines[i];
                    Contact entry = new Contact(splitField(line, 1),
                            splitField(line, 2),
                            Integer.parseInt(splitField(line, 3)),
                            Integer.parseInt(splitField(line, 4)),
                            splitField(line, 5),
                            splitField(line, 6),
                            splitField(line, 7),
                            splitField(line, 8),
                            splitField(line, 9),
                            splitField(line, 10));
                    entries.addElement(entry);
                }
            }
            sortEntries();
            selectedIndex = 0;
            topIndex = 0;
            repaint();
        } catch (Exception ex) {
        }
    }

    /** ';' bilan ajratilgan qatordan n-maydonni qaytaradi (1 dan boshlab). */
    private static String splitField(String s, int n) {
        int idx = 0;
        String field = null;
        for (;;) {
            idx = s.indexOf(';');
            if (idx >= 0) {
                field = s.substring(0, idx);
            } else {
                field = s;
            }
            if (n == 1) {
                break;
            }
            s = s.substring(idx + 1);
            --n;
        }
        return field;
    }

    /** Dialogdan keyin ro'yxatga qaytadi. */
    public final void onDialogResult(int type, int resultCode, String text) {
        phoneBook.display.setCurrent(this);
    }

    /** Nomlar massivini tezkor saralash bilan tartiblaydi, vektor elementlarini ham birga almashtiradi. */
    private static void quickSort(String[] data,
            Vector parallelVector,
            int start,
            int end) {
        int i = start;
        int j = end;
        String tmp;
        String middle = data[(i + j) / 2];
        do {
            while (data[i].compareTo(middle) < 0) {
                i++;
            }
            while (data[j].compareTo(middle) > 0) {
                j--;
            }
            if (i <= j) {
                tmp = data[i];
                data[i] = data[j];
                data[j] = tmp;
                Object tmp2 = parallelVector.elementAt(i);
                parallelVector.setElementAt(parallelVector.elementAt(j), i);
                parallelVector.setElementAt(tmp2, j);
                i++;
                j--;
            }
        } while (i < j);
        if (j > start) {
            quickSort(data, parallelVector, start, j);
        }
        if (i < end) {
            quickSort(data, parallelVector, i, end);
        }
    }

    /**
     * The empty check is required because quickSort reads a pivot element and would fail on an
     * empty range.
     */
    private void sortEntries() {
        if (entryCount() > 0) {
            String[] sortData = new String[entryCount()];
            for (int i = 0; i < entryCount(); i++) {
                sortData[i] = entryAt(i).name;
            }
            quickSort(sortData, entries, 0, sortData.length - 1);
        }
    }

    /**
     * The SmsForm constructor shows itself. This canvas is then set as the screen to return to.
     * With no contacts, the number field starts empty.
     */
    private void openSmsForm() {
        String targetNumber = "";
        if (entryCount() > 0) {
            targetNumber = entryAt(selectedIndex).number;
            new SmsForm(phoneBook, targetNumber).previous = this;
        } else {
            new SmsForm(phoneBook, targetNumber).previous = this;
        }
    }
}

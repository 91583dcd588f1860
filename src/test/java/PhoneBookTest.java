/*
 * Drives the phone book MIDlet end to end through MidletTest's helpers: it launches the MIDlet,
 * enters a secret code, presses keys and commands, and reads the list's private fields by
 * reflection. The tests cover the splash-to-code flow, one book per code across exits and emulator
 * stops, loading and sorting stored records, cursor wrap and scrolling, digit and # navigation,
 * the contact form, and the call request. Some tests seed records by saving a Storage named after
 * the code before opening it, relying on the @Before wipe for empty storage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.zalvafen.InputForm;
import com.zalvafen.SplashScreen;
import com.zalvafen.Storage;

public class PhoneBookTest extends MidletTest {

    @Test
    public void splashGivesWayToTheSecretCodeDialogAfterItsTime() throws Exception {
        launch();
        assertTrue(current() instanceof SplashScreen);
        // Waits out the splash time so the code dialog can replace it.
        Thread.sleep(3000);
        settle();
        assertTrue(current() instanceof InputForm);
        assertEquals("Maxfiy kod", current().getTitle());
    }

    @Test
    public void cancelOnTheSecretCodeEndsTheProgram() throws Exception {
        launch();
        // Key 35 ('#') leaves the splash here, while open uses 48 ('0').
        key(35);
        command("Bekor qilish");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof PrivatePhoneBook);
    }

    @Test
    public void eachCodeKeepsItsOwnBookAcrossRestarts() throws Exception {
        open("kod1");
        add("Ali", "111", 1);
        command("Chiqish");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof PrivatePhoneBook);
        assertEquals("Ali", names(open("kod1")));
        add("Vali", "222", 2);
        // Vali is added and the MIDlet is then ended without Chiqish, so the record's survival
        // shows that the add itself was stored.
        stop(); // the emulator ends the MIDlet
        assertEquals("Ali,Vali", names(open("kod1")));
        assertEquals("", names(open("kod2")));
        // An empty code and "passwordisnull" reach the same book, as the last assertion shows.
        open("");
        add("Nol", "333", 3);
        command("Chiqish");
        assertEquals("Nol", names(open("passwordisnull")));
    }

    @Test
    public void recordsLoadSortedAndSurviveASave() throws Exception {
        String[] lines = new String[30];
        for (int i = 0; i < lines.length; i++) {
            // Since 17 and 30 share no factor, (i*17)%30 hits each of 0..29 once, which gives
            // scrambled names N10..N39; for example, i=1 gives N27 and i=2 gives N14.
            lines[i] = "N" + ((i * 17) % 30 + 10) + ";9" + i + ";" + (i % 4) + ";" + i + ";h;a;e;w;q;n";
        }
        // Replaces N35 (i=5) with a record whose number and other fields are empty.
        lines[5] = "Bo'sh;;0;0;;;;;;";
        new Storage("kod").save(lines);
        PhoneBookCanvas list = open("kod");
        String sorted = names(list);
        assertTrue(sorted.startsWith("Bo'sh,N10,N11,N12,"));
        assertTrue(sorted.endsWith(",N38,N39"));
        command("Taxrirlash");
        assertEquals("Bo'sh", text(0));
        // The semicolons must come back as spaces, because ';' separates the fields of a stored
        // line.
        text(0, "A;B");
        text(9, "izoh;bor");
        command("Saqlash");
        command("Chiqish");
        list = open("kod");
        assertEquals("A B", names(list).substring(0, 3));
        Contact c = (Contact) ((java.util.Vector) field(list, "entries")).elementAt(0);
        assertEquals("izoh bor", c.notes);
        assertEquals("", c.number);
        assertEquals(0, c.quickDial);
    }

    @Test
    public void upAndDownMoveTheBarWrapAndScroll() throws Exception {
        String[] lines = new String[12];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "K" + (char) ('a' + i) + ";" + i + ";0;0;;;;;;";
        }
        new Storage("kod").save(lines);
        PhoneBookCanvas list = open("kod");
        // The number of rows that fit on the screen.
        int screenEntries = list.getHeight() / ((Integer) field(list, "lineHeight")).intValue();
        assertTrue(screenEntries < 12);
        // Up (-1) from index 0 wraps to index 11 and scrolls so that the last page is full; with 8
        // rows, for example, topIndex becomes 4.
        key(-1);
        assertEquals(11, selected(list));
        assertEquals(12 - screenEntries, ((Integer) field(list, "topIndex")).intValue());
        // Down (-2) from the last entry wraps to index 0 and scrolls back to the top.
        key(-2);
        assertEquals(0, selected(list));
        assertEquals(0, ((Integer) field(list, "topIndex")).intValue());
        // Moving down screenEntries times steps one row past the visible page, which scrolls the
        // list by exactly one.
        for (int i = 0; i < screenEntries; i++) {
            key(-2);
        }
        assertEquals(screenEntries, selected(list));
        assertEquals(1, ((Integer) field(list, "topIndex")).intValue());
        for (int i = 0; i < screenEntries; i++) {
            key(-1);
        }
        assertEquals(0, selected(list));
        assertEquals(0, ((Integer) field(list, "topIndex")).intValue());
    }

    @Test
    public void digitKeysJumpByLetterCyrillicFirstAndQuickDialWithHash() throws Exception {
        PhoneBookCanvas list = open("kod");
        add("Vali", "1", 12);
        add("Anvar", "2", 3);
        add("\u0431\u043e\u0440\u0438\u0441", "3", 0);
        add("Zafar", "4", 0);
        command("Chiqish");
        list = open("kod");
        // Sorting puts Latin names before Cyrillic ones.
        assertEquals("Anvar,Vali,Zafar,\u0431\u043e\u0440\u0438\u0441", names(list));
        key(50); // 2: the Cyrillic "b" before the Latin "A"
        assertEquals(3, selected(list));
        key(56); // 8: no Cyrillic letter, so Latin "V"
        assertEquals(1, selected(list));
        key(35); // # ends "28", which no contact dials: the bar stays
        assertEquals(1, selected(list));
        key(51); // 3: no name at all
        assertEquals(1, selected(list));
        // Only the 3 typed after the previous # counts, which dials Anvar's quick dial 3 at index
        // 0.
        key(35);
        assertEquals(0, selected(list));
        // The digits 1, 2 and then # dial 12, which is Vali's quick dial, at index 1.
        key(49);
        key(50);
        key(35);
        assertEquals(1, selected(list));
        // Each '2' also jumps to the Cyrillic name, which is why the bar is expected at index 3
        // afterwards.
        for (int i = 0; i < 11; i++) {
            key(50); // eleven digits make no int
        }
        key(35); // so no contact is chosen, not the first one without a quick dial
        assertEquals(3, selected(list));
    }

    @Test
    public void contactFormAddsEditsDeletesAndCancelChangesNothing() throws Exception {
        PhoneBookCanvas list = open("kod");
        add("Zafar", "1", 0);
        add("Ali", "2", 0);
        // The live list keeps insertion order and puts the bar on the new entry; sorting appears
        // only after the book is reopened.
        assertEquals("Zafar,Ali", names(list));
        assertEquals(1, selected(list));
        key(-1);
        command("Taxrirlash");
        assertEquals("Zafar", text(0));
        assertEquals("1", text(1));
        text(0, "Zohid");
        command("Bekor qilish");
        assertSame(list, current());
        assertEquals("Zafar,Ali", names(list));
        command("Taxrirlash");
        text(0, "Zohid");
        command("Saqlash");
        assertEquals("Zohid,Ali", names(list));
        // The first O'chirish opens a confirmation form that shows the name: its Bekor qilish
        // keeps the entry and its O'chirish deletes it.
        command("O'chirish");
        command("Bekor qilish");
        assertEquals("Zohid,Ali", names(list));
        command("O'chirish");
        assertEquals("Zohid", text(0));
        command("O'chirish");
        assertSame(list, current());
        assertEquals("Ali", names(list));
        command("Qo'shish");
        text(0, "Olim");
        text(3, ""); // a cleared quick dial is none
        command("Qo'shish");
        assertEquals("Ali,Olim", names(list));
    }

    @Test
    public void callHandsTheSelectedNumberToTheTelephone() throws Exception {
        open("kod");
        add("Ali", "998901234567", 0);
        // The emulator logs platformRequest instead of dialling; the URL is tel: followed by the
        // stored number unchanged.
        assertTrue(prints("Chaqirish", "platformRequest: tel:998901234567"));
    }
}

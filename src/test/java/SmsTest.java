/*
 * Exercises the SMS form through the phone book, with the emulator's SMS service replaced by
 * SmsStub, which prints each message it sends. The tests check that the form is prefilled with the
 * selected number and that sending or Orqaga returns to the list. They also check that sending
 * without a number shows an error dialog whose Ok returns to the form. Finally, templates must be
 * added, edited, deleted, inserted into the text and kept across a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.zalvafen.InputForm;

public class SmsTest extends MidletTest {

    @Test
    public void smsGoesToTheSelectedNumberAndBackReturnsToTheList() throws Exception {
        PhoneBookCanvas list = open("kod");
        add("Ali", "998901234567", 0);
        // Chooses SMS from the emulator's Menu list rather than through command(), so both routes
        // are exercised.
        menu("SMS");
        assertTrue(current() instanceof SmsForm);
        assertEquals("998901234567", text(0));
        Object form = current();
        menu("Orqaga");
        // Leaving the form can lag, so the test waits for the screen to change before comparing.
        waitWhile(form);
        assertSame(list, current());
        command("SMS");
        text(1, "Salom");
        form = current();
        assertTrue(prints("Jo'natish", "SMS 998901234567: Salom"));
        waitWhile(form);
        assertSame(list, current());
    }

    @Test
    public void smsWithNoNumberShowsTheErrorAndOkReturnsToTheForm() throws Exception {
        open("kod");
        command("SMS");
        Object form = current();
        assertEquals("", text(0));
        // SmsStub refuses an empty number with an IOException, and the program shows it in an
        // InputForm whose text starts with "Xato:".
        command("Jo'natish");
        waitWhile(form);
        assertTrue(current() instanceof InputForm);
        assertTrue(((StringItem) ((Form) current()).get(0)).getText().startsWith("Xato:"));
        command("Ok");
        assertSame(form, current());
    }

    @Test
    public void templatesAreEditedPutIntoTheTextAndKept() throws Exception {
        open("kod");
        command("SMS");
        Object form = current();
        command("Shablonlar");
        // The first add goes through the emulator menu and later ones go through command().
        menu("Qo'shish");
        text(0, "Salom");
        command("Ok");
        command("Qo'shish");
        text(0, "Xayr");
        command("Ok");
        command("Qo'shish");
        text(0, "Bekor");
        // Cancelled, so the list holds only the two templates.
        command("Bekor qilish");
        List templates = (List) current();
        assertEquals(2, templates.size());
        templates.setSelectedIndex(1, true);
        command("Taxrirlash");
        assertEquals("Xayr", text(0));
        text(0, "Ko'rishguncha");
        command("Ok");
        templates.setSelectedIndex(0, true);
        command("O'chirish");
        command("Bekor qilish");
        assertEquals(2, templates.size());
        // O'chirish asks for confirmation: Bekor qilish kept the template, and Ok removes it.
        command("O'chirish");
        command("Ok");
        assertEquals(1, templates.size());
        command("Chiqish");
        assertSame(form, current());
        command("Orqaga");
        stop();

        open("kod");
        command("SMS");
        command("Shablonlar");
        templates = (List) current();
        assertEquals(1, templates.size());
        // Qo'yish puts the selected template into the message field (index 1) and returns to the
        // SMS form.
        command("Qo'yish");
        assertTrue(current() instanceof SmsForm);
        assertEquals("Ko'rishguncha", text(1));
    }
}

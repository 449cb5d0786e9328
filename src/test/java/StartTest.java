/*
 * Follows the login path from the first menu to the frame carrying the submitted account, and
 * captures standard output to check the debug banner.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StartTest {
    @Test
    public void loginMenuOpensTheFormAndSubmits() throws Exception {
        Harness.serve();
        // After serving, login menu 192 is current, and FIRE on the main screen opens its account
        // form.
        assertEquals(192, Ui.current.id);
        Harness.shown(MainScreen.class);
        Tribe.mainScreen.keyPressed(Tribe.mainScreen.getKeyCode(Canvas.FIRE));
        InputForm form = Harness.shown(InputForm.class);
        assertEquals("游戏账号", form.getTitle());
        form.currentInput.setString("ab");
        form.commandAction(InputForm.okCommand, form);
        assertEquals("ab", GameData.account);
        Harness.shown(MainScreen.class);
        // Submitting stores the account and sends it on frame 192 together with an empty second
        // string.
        assertEquals(Harness.hex(192, "ab", ""), Harness.frame(192));
    }

    @Test
    public void debugHelperPrintsItsBanner() {
        // Standard output is swapped for a buffer and restored in finally, so a throwing
        // printBanner cannot leave later output captured.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed));
        try {
            DebugHelper.printBanner();
        } finally {
            System.setOut(out);
        }
        assertEquals("Hack KEmulator (Disable memory view)", printed.toString().trim());
    }
}

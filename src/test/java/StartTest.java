import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** The MIDlet starts from its JAD, loads its data and reaches the main menu; Exit leaves it. */
public class StartTest {

    /**
     * Every state check reads this one field. A failure comes back unchecked, so callers such as
     * the lambda in reaches need no handler of their own.
     */
    static int state() {
        try {
            return Phone.getInt("GameScreen", "audioCount");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean reaches(int state, long ms) throws Exception {
        return Phone.waitUntil(() -> state() == state, ms);
    }

    /** The items of the menu on screen. */
    static String[] menu() throws Exception {
        return (String[]) Phone.get("GameScreen", "alertTexts");
    }

    /** Presses OK until the given state shows: a results screen takes OK only once it is drawn. */
    static void okUntil(int state) throws Exception {
        // At most ten presses, about three seconds. It returns without failing if the state never
        // shows, so the caller has to assert afterwards.
        for (int i = 0; i < 10 && state() != state; i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(300);
        }
    }

    /** Number of distinct colours in a band of the screen: text and panels show as several. */
    static int colours(BufferedImage img, int top, int bottom) {
        // Rows run from top (inclusive) to bottom (exclusive) across the full width. A band of one
        // flat colour counts 1.
        java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                seen.add(img.getRGB(x, y));
            }
        }
        return seen.size();
    }

    /** After the sound question: skips the intro, the wipe and the title to the main menu (18). */
    static void toMainMenu() throws Exception {
        // Up to 30 presses 300 ms apart, about nine seconds. The loop treats every state below 18
        // as still on the way to the main menu.
        for (int i = 0; i < 30 && state() < 18; i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(300);
        }
        if (state() == 33) {
            Phone.press(Phone.SOFT_RIGHT); // the last FIRE came after the title and chose Story: back
        }
        assertEquals("main menu", 18, state());
    }

    /** From launch (or restart): No to the sound question, then to the main menu. */
    static void soundOffToMainMenu() throws Exception {
        assertTrue("sound question", reaches(35, 15000));
        Phone.press(Phone.FIRE); // No
        toMainMenu();
    }

    /**
     * Runs after every test, even a failed one, so the next test never starts while a MIDlet is
     * still up.
     */
    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    @Test
    public void startsAndAsksForSoundThenShowsTheMainMenu() throws Exception {
        Phone.start();
        assertTrue("sound question", reaches(35, 15000));
        // More than two colours in the top 100 rows means the question was drawn, not just a plain
        // fill.
        assertTrue(colours(Phone.screen(), 0, 100) > 2);
        Phone.press(Phone.UP, Phone.FIRE); // Yes: sound on
        assertEquals("sound on", true, Phone.get("GameScreen", "soundOn"));
        toMainMenu();
        String tip = ((String[]) Phone.get("GameScreen", "loadingHints"))[2]; // "... press $STR_GRENADE_BUTTON$ for ..."
        // The text between "press" and " a power" must be "press 0 for", so the button placeholder
        // was replaced by the key.
        assertEquals("press 0 for", tip.substring(tip.indexOf("press"), tip.indexOf(" a power")));
        assertTrue(colours(Phone.screen(), 90, 200) > 2);
        assertTrue("soft keys drawn", colours(Phone.screen(), 206, 220) > 1);
        Phone.press(Phone.UP, Phone.FIRE); // the last item: Exit
        // The exit confirmation has the same state number as the sound question, 35.
        assertEquals("exit confirm", 35, state());
        Phone.press(Phone.FIRE); // No
        assertEquals(18, state());
        Phone.press(Phone.FIRE, Phone.UP, Phone.FIRE); // the cursor stayed on Exit; Yes
        // Allows up to three seconds after Yes for the MIDlet to end.
        assertTrue("MIDlet ended", Phone.waitUntil(() -> !Phone.running(), 3000));
    }

    @Test
    public void withGluLocaleMultiTheLanguageListComesFirst() throws Exception {
        Phone.startWith("Glu-Locale: multi\n", false);
        assertTrue("language list", reaches(4, 15000));
        Phone.press(Phone.FIRE); // English
        assertTrue("sound question", reaches(35, 15000));
        // The selected resource name must be "en", the English entry picked from the list.
        assertEquals("en", ((String[]) Phone.get("GameScreen", "resourceNames"))[Phone.getInt("GameScreen", "resourceIndex")]);
    }
}

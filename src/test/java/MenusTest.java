/*
 * Drives the main menu's Options, Stats, Reset progress, Help and About screens on the emulated
 * phone with key presses, then checks what each screen shows by reading the game's static fields
 * through Phone, and checks the record stores and screen pixels. Each test launches or restarts
 * the MIDlet and turns sound off to reach the main menu (state 18) before it navigates. Restarts
 * keep the record stores, so a test can check what survives a power cycle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;

/** Options, Help, About and Stats from the main menu, by key presses. */
public class MenusTest {

    /**
     * Ends the MIDlet and waits for its threads, so the next test's phone starts fresh.
     */
    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /** The values column of the Stats table: rank, next rank in, case files, total score. */
    static Object[] stats() throws Exception {
        // The column is only meaningful on the Stats screen (state 27), so the state is checked
        // before the values are read from the table held in audioLayer.
        assertEquals(27, StartTest.state());
        return ChallengeTest.column("audioLayer");
    }

    @Test
    public void optionsTogglesSoundAndSavesTheSettingsOnLeaving() throws Exception {
        Phone.start();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Options
        assertEquals("Sound Off", StartTest.menu()[0]);
        Phone.press(Phone.FIRE);
        // Polls up to 50 times at 100 ms, about 5 s, for the label to leave "Off".
        for (int i = 0; i < 50 && StartTest.menu()[0].endsWith("Off"); i++) {
            Thread.sleep(100); // creating the jingle's player takes a while without a sound device
        }
        assertEquals("Sound On", StartTest.menu()[0]);
        assertEquals(true, Phone.get("GameScreen", "soundOn"));
        assertNotNull("jingle", Phone.get("GameScreen", "currentPlayer"));
        Phone.press(Phone.FIRE);
        assertEquals("Sound Off", StartTest.menu()[0]);
        assertNull("music stopped", Phone.get("GameScreen", "currentPlayer"));
        // While Options is open nothing has been written: the list is null until SOFT_RIGHT
        // returns to the main menu, and only then does the one store appear.
        assertNull("no record yet", RecordStore.listRecordStores());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(18, StartTest.state());
        assertArrayEquals(new String[] {"Batman Guardian of Gotham_0"}, RecordStore.listRecordStores());
    }

    @Test
    public void resetProgressAfterASavedWinStartsTheLevelListAndStatsOver() throws Exception {
        CampaignTest.winLevelOne();
        Phone.restart();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE); // Stats
        Object[] saved = stats();
        // saved[3] is the total score as text; above 0 shows that the restart kept the win.
        assertTrue(Arrays.toString(saved), Integer.parseInt((String) saved[3]) > 0);
        Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE); // Options, Reset progress
        assertEquals("confirm", 35, StartTest.state());
        Phone.press(Phone.UP, Phone.FIRE); // Yes
        assertEquals(23, StartTest.state());
        // Restarting with the same stores shows that the reset was saved: one level listed and the
        // Stats values back to "1", "2000", "0%", "0".
        Phone.restart();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.FIRE); // Story
        assertEquals(1, CampaignTest.levelsListed());
        Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Stats
        assertArrayEquals(new Object[] {"1", "2000", "0%", "0"}, stats());
    }

    @Test
    public void helpTopicsOpenAndScrollAndAboutShowsTheVersion() throws Exception {
        Phone.start();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE); // Help
        // Topic i opens state 28 + i (topic 2 is 30); SOFT_RIGHT then DOWN moves the cursor to the
        // next topic, so after four rounds it rests on About.
        for (int topic = 0; topic < 4; topic++) {
            Phone.press(Phone.FIRE);
            assertEquals(28 + topic, StartTest.state());
            if (topic == 0) { // How to play: longer than the screen
                // Masking with 0xFFFFFF drops the alpha byte, so a black pixel reads 0 and any
                // drawn arrow pixel reads non-zero.
                assertEquals("no more-above arrow", 0, Phone.screen().getRGB(88, 33) & 0xFFFFFF);
                assertTrue("more-below arrow", (Phone.screen().getRGB(88, 192) & 0xFFFFFF) != 0);
                Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
                assertTrue("scrolled", Phone.getInt("GameScreen", "interactRow") > 0);
                assertTrue("more-above arrow", (Phone.screen().getRGB(88, 33) & 0xFFFFFF) != 0);
                assertEquals("at the end", 0, Phone.screen().getRGB(88, 192) & 0xFFFFFF);
                Phone.press(Phone.UP);
                assertTrue("more-below arrow", (Phone.screen().getRGB(88, 192) & 0xFFFFFF) != 0);
            }
            Phone.press(Phone.SOFT_RIGHT, Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // About
        assertEquals(26, StartTest.state());
        // The first line of the About text is a char array in interactGrid[0]; it must carry the
        // JAD's MIDlet-Version.
        String about = new String((char[]) ((Object[]) Phone.get("GameScreen", "interactGrid"))[0]);
        assertTrue(about, about.contains("Version " + Phone.midlet().getAppProperty("MIDlet-Version")));
    }
}

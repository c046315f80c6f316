import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** Tester cheats: the key sequence in About turns them on, * opens the cheat menu, Unlock levels lists all ten. */
public class CheatsTest {

    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /** Launches the tester build with the given extra JAD lines and turns cheats on in About: the main menu shows. */
    static void cheatsOn(String properties) throws Exception {
        // false: fresh record stores, so nothing from an earlier launch is kept.
        DemoTest.launch("Glu-Cheats-Enable: true\n" + properties, false);
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE); // Help, About
        assertEquals("about", 26, StartTest.state());
        // The sequence is entered while About shows. The test below enters the same keys without
        // the property, and cheats must stay off.
        Phone.press(50, 50, 56, 50, 55, 50, 54, 52); // 2 2 8 2 7 2 6 4
        assertEquals("cheats on", true, Phone.get("GameScreen", "cheatsEnabled2"));
        Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT); // back to the main menu
    }

    /** From the main menu with cheats on: * opens the cheat menu, Unlock levels, back to the main menu. */
    static void unlockLevels() throws Exception {
        Phone.press(Phone.KEY_STAR);
        assertEquals("cheat menu", 48, StartTest.state());
        // From the cheat menu, SOFT_RIGHT goes straight back to the main menu (18).
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT); // Unlock levels, back
        assertEquals("main menu", 18, StartTest.state());
    }

    @Test
    public void theKeySequenceTurnsCheatsOnAndUnlockLevelsListsAllTen() throws Exception {
        cheatsOn("");
        unlockLevels();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE); // from Help down to Story
        assertEquals("level list", 33, StartTest.state());
        // Ten levels, where a fresh start lists only level 1.
        assertEquals(10, CampaignTest.levelsListed());
    }

    @Test
    public void withoutThePropertyTheSequenceAndTheStarKeyDoNothing() throws Exception {
        Phone.start();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE); // Help, About
        assertEquals("about", 26, StartTest.state());
        Phone.press(50, 50, 56, 50, 55, 50, 54, 52);
        assertEquals("cheats off", false, Phone.get("GameScreen", "cheatsEnabled2"));
        // KEY_STAR is pressed on the main menu, so with cheats off the state stays 18.
        Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT, Phone.KEY_STAR);
        assertEquals("no cheat menu", 18, StartTest.state());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The pause menu in play, and the phone pausing the MIDlet (an incoming call). */
public class PauseTest {

    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /**
     * The level clock counts down: playing() expects a smaller value once it runs.
     */
    static int clock() throws Exception {
        return Phone.getInt("GameScreen", "elapsedTime");
    }

    /** Level 1 in play with its opening message closed: the clock runs. */
    static void playing() throws Exception {
        CampaignTest.playLevelOne();
        int start = clock();
        // Up to 40 rounds of 200 ms, about 8 s, closing the opening message until the clock moves.
        for (int i = 0; i < 40 && clock() == start; i++) {
            CampaignTest.closeMessage();
            Thread.sleep(200);
        }
        assertTrue("clock runs", clock() < start);
    }

    /** True when the clock stands still for half a second. */
    static boolean clockStopped() throws Exception {
        // A running clock changes within half a second, so no change means it is stopped.
        int before = clock();
        Thread.sleep(500);
        return clock() == before;
    }

    @Test
    public void rightSoftKeyPausesResumeGoesOnAndMainMenuLeavesTheLevel() throws Exception {
        playing();
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("pause menu", 34, StartTest.state());
        assertTrue(clockStopped());
        Phone.press(Phone.FIRE); // Resume
        assertEquals(101, StartTest.state());
        assertTrue("clock runs again", !clockStopped());
        // UP from the first item, Resume, wraps to the last item.
        Phone.press(Phone.SOFT_RIGHT, Phone.UP, Phone.FIRE); // the last item: Main menu
        assertEquals("quit?", 35, StartTest.state());
        Phone.press(Phone.UP, Phone.FIRE); // Yes
        assertEquals("main menu", 18, StartTest.state());
    }

    @Test
    public void thePhonePausingTheMidletStopsTheGameAndShowsThePauseMenuOnReturn() throws Exception {
        playing();
        Phone.pause();
        assertTrue(clockStopped());
        // On return the game shows the pause menu rather than going straight back to play.
        Phone.resume();
        assertTrue("pause menu", StartTest.reaches(34, 2000));
        Phone.press(Phone.FIRE); // Resume
        assertTrue("clock runs again", !clockStopped());
    }
}

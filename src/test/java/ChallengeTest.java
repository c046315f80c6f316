import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;

/** Case Files: five missions in a row, the summary, and the case-file grid kept in RMS record 5. */
public class ChallengeTest {

    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /** The right-hand column of a table screen (summary, stats). */
    static Object[] column(String screenField) throws Exception {
        Object table = Phone.get("GameScreen", screenField);
        // getDeclaredField looks only in the table's own class, not its superclasses.
        Field f = table.getClass().getDeclaredField("rightTexts");
        f.setAccessible(true);
        return (Object[]) f.get(table);
    }

    static int solvedCases() throws Exception {
        int n = 0;
        // The sum counts solved cases only while each cell holds 0 or 1.
        for (byte[] row : (byte[][]) Phone.get("GameScreen", "noteGrid")) {
            for (byte b : row) {
                n += b;
            }
        }
        return n;
    }

    /** One step of a case-file run as a player plays it: OK, batarangs at the marked thug, takedowns. */
    static void play() throws Exception {
        // With 1200 steps in the test below, a run may take at least 5 minutes.
        Thread.sleep(250);
        int sub = Phone.getInt("GameScreen", "screenState");
        if (sub == 1) {
            Phone.press(Phone.FIRE); // "press OK" once the mission is loaded
        } else if (sub == 101) {
            CampaignTest.closeMessage(); // briefing, and the mission's result (STR_CF_*) that starts the next one
            Object t = CampaignTest.target();
            if (t != null && stunned(t)) {
                Phone.keyDown(Phone.FIRE); // take the stunned thug down, disarm the armed one
                // FIRE stays down until the thug leaves the stunned state, at most 3 s.
                Phone.waitUntil(() -> !stunned(t), 3000);
                Phone.keyUp(Phone.FIRE);
            } else if (t != null && evades(t)) {
                // AIMS is tried in order: left, right, up, then down.
                int other = aimAt(null); // hit something else first (a package, Two-Face's coin) and ricochet to it
                if (other >= 0) {
                    Phone.press(AIM_KEYS[other], Phone.FIRE);
                    // The marker moves to t only after the batarang has hit (4), so the return
                    // flight goes at t.
                    if (Phone.waitUntil(() -> CampaignTest.throwState() == 4, 1000) && (other = aimAt(t)) >= 0) {
                        Phone.press(AIM_KEYS[other]);
                    }
                }
            } else if (t != null) {
                Phone.press(Phone.FIRE); // batarang
            }
        }
    }

    /** Whether the enemy dodges a batarang thrown at it now (its reset(); a thrower is hit only by a ricochet). */
    static boolean evades(Object enemy) throws Exception {
        int state = CampaignTest.state(enemy);
        switch (enemy.getClass().getName()) {
            case "ThrowerSprite":
                return state <= 2 || state == 10;
            case "ShooterSprite":
                return state <= 1 || state == 5 || state == 10 || state == 20 || state == 22;
            case "PlayerSprite": // one stance dodges in threat, the other in attack
                Field flipped = enemy.getClass().getDeclaredField("flipped");
                flipped.setAccessible(true);
                // && binds tighter than ||: state 1 dodges only when not flipped, and state 2 only
                // when flipped.
                return state == 0 || state == 5 || state == 10 || state == 1 && !flipped.getBoolean(enemy)
                        || state == 2 && flipped.getBoolean(enemy);
            default:
                return false;
        }
    }

    /** Whether FIRE takes the enemy down (stunned), or disarms it: an armed thug until it is disarmed. */
    static boolean stunned(Object enemy) {
        int state = CampaignTest.state(enemy);
        // && binds tighter than ||: state 3 for any class, or states up to 2 for a JumpSprite
        // only.
        return state == 3 || state <= 2 && enemy.getClass().getName().equals("JumpSprite");
    }

    /**
     * AIMS[i] and AIM_KEYS[i] pair by index: keep both arrays in the same order and length.
     */
    static final String[] AIMS = {"currentSprite", "activeElementB", "activeElementC", "activeElementD"};
    static final int[] AIM_KEYS = {Phone.LEFT, Phone.RIGHT, Phone.UP, Phone.DOWN};

    /** The direction key that moves the marker to the enemy (null: to one that does not dodge), or -1. */
    static int aimAt(Object enemy) throws Exception {
        for (int i = 0; i < AIMS.length; i++) {
            Object next = Phone.get("GameScreen", AIMS[i]);
            if (next != null && (enemy == null ? !evades(next) : next == enemy)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void fiveMissionsEndInTheSummaryAndTheGridIsSaved() throws Exception {
        Phone.start();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.DOWN, Phone.FIRE); // Case Files
        assertTrue(StartTest.reaches(100, 3000));
        for (int i = 0; i < 1200 && StartTest.state() == 100; i++) {
            play();
        }
        assertEquals("fifth mission done", 4, Phone.getInt("GameScreen", "levelIndex"));
        int won = Phone.getInt("GameScreen", "successCount");
        assertTrue("a mission won", won > 0);
        StartTest.okUntil(103); // OK on the run's results (102): a finished run goes on to the summary
        assertEquals("summary", 103, StartTest.state());
        // Integer division over 60 cases: 3 won gives 300 / 60 = 5%.
        String cases = won * 100 / 60 + "%";
        // Each of the five missions is worth 20%: 3 won shows 60%.
        assertArrayEquals(new Object[] {won * 20 + "%", cases}, column("result"));
        Phone.press(Phone.FIRE);
        assertEquals(18, StartTest.state());

        Phone.restart();
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE); // Stats
        assertEquals(27, StartTest.state());
        assertEquals("grid read back from RMS 5", won, solvedCases());
        // Row 2 of the Stats values is the case files percentage.
        assertEquals(cases, column("audioLayer")[2]);

        Phone.press(Phone.SOFT_RIGHT, Phone.UP, Phone.UP, Phone.FIRE); // Story
        CampaignTest.startLevel();
        CampaignTest.loseLevel();
        Phone.press(Phone.FIRE, Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.FIRE); // OK, back to the menu, Stats
        assertEquals("a campaign result keeps the grid", cases, column("audioLayer")[2]);
    }

    @Test
    public void aThrowersPackageDropsAndHangsSixSecondsBeforeItStrikes() throws Exception {
        CheatsTest.cheatsOn("Glu-Cheats-CFMissionType: 5\nGlu-Cheats-CFMission: 1\n"); // the throwers' first case
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // from Help down to Case Files
        assertTrue(StartTest.reaches(100, 3000));
        for (int i = 0; i < 400 && CampaignTest.actor("ThrowerSprite") == null; i++) {
            play(); // the warm-up thug
        }
        CampaignTest.assertDropsAndHangsSixSeconds("CarrierSprite", "duration");
    }
}

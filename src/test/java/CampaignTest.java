import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;

/** Level 1 of the campaign, played by key presses. */
public class CampaignTest {

    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /**
     * Reads an int field by name, searching the enemy's class and then each superclass, since the
     * field may be declared in a parent. If no class declares it, getSuperclass reaches null and
     * the next lookup throws NullPointerException, so the loop never runs forever.
     */
    static int enemyField(Object enemy, String name) throws Exception {
        Class<?> c = enemy.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return ((Number) f.get(enemy)).intValue();
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /**
     * Unchecked, so it can be called inside the BooleanSupplier lambdas given to waitUntil, which
     * cannot throw checked exceptions.
     */
    static int state(Object enemy) {
        try {
            return enemyField(enemy, "state");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The batarang: 0 ready, 3 in flight, 4 hit and coming back. */
    static int throwState() {
        try {
            return Phone.getInt("GameScreen", "currentState");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The thug the target marker is on, or null. */
    static Object target() throws Exception {
        return Phone.get("GameScreen", "player");
    }

    /** Closes the level message box with OK when it waits for a key. */
    static void closeMessage() throws Exception {
        // Pressing only when the box waits for a key keeps this FIRE from throwing a batarang in
        // open play.
        if (Phone.getInt("GameScreen", "bufferRows") == 3) {
            Phone.press(Phone.FIRE);
        }
    }

    /** From launch (or restart) to the level list (33). */
    static void toLevelList() throws Exception {
        StartTest.soundOffToMainMenu();
        Phone.press(Phone.FIRE); // Story
        assertTrue(StartTest.reaches(33, 3000));
    }

    static int levelsListed() throws Exception {
        return StartTest.menu().length;
    }

    /** From launch to play (screenState 101) in level 1. */
    static void playLevelOne() throws Exception {
        Phone.start();
        toLevelList();
        assertEquals("only level 1 at first", 1, levelsListed());
        startLevel();
    }

    /** FIRE on the level list's cursor, then OK once loaded: play (screenState 101). */
    static void startLevel() throws Exception {
        Phone.press(Phone.FIRE);
        // Up to 40 rounds of 250 ms, about 10 s. FIRE goes again each round, so no press has to
        // match the moment loading ends.
        for (int i = 0; i < 40 && Phone.getInt("GameScreen", "screenState") != 101; i++) {
            Thread.sleep(250);
            Phone.press(Phone.FIRE); // "press OK" once loaded
        }
        assertEquals(101, Phone.getInt("GameScreen", "screenState"));
    }

    @Test
    public void batarangHitsTheTargetAndHoldingFireTakesItDown() throws Exception {
        playLevelOne();
        Object enemy = null;
        // Up to about 10 s for the marker to land on a thug, closing the opening message
        // meanwhile.
        for (int i = 0; i < 40 && (enemy = target()) == null; i++) {
            Thread.sleep(250);
            closeMessage();
        }
        final Object thug = enemy;
        Phone.keyDown(Phone.FIRE); // batarang at the marked thug: it flies (throw state 3) before the hit
        Phone.keyUp(Phone.FIRE);
        // An array so the lambda can keep the thug's state from the same poll that saw throw state
        // 3; a lambda cannot assign a local.
        int[] thugInFlight = {-1};
        // The ">= 0" part always holds and only stores the state; the wait ends on throw state 3.
        assertTrue("in flight", Phone.waitUntil(() -> throwState() == 3 && (thugInFlight[0] = state(thug)) >= 0, 1000));
        assertTrue("not hit yet", thugInFlight[0] != 5);
        assertTrue("hit (5), it has more than one life", Phone.waitUntil(() -> state(thug) == 5, 3000));
        // At most four more throws: wait for the thug back in state 0, throw, then wait for a hit
        // (5) or the stun (3).
        for (int i = 0; i < 4 && state(thug) != 3; i++) {
            Phone.waitUntil(() -> state(thug) == 0, 3000);
            Phone.press(Phone.FIRE);
            Phone.waitUntil(() -> state(thug) == 3 || state(thug) == 5, 3000);
        }
        assertEquals("stunned", 3, state(thug));
        // Held, not pressed: the takedown needs FIRE down while the thug stays in state 3.
        Phone.keyDown(Phone.FIRE); // hold for the takedown
        assertTrue("taken down", Phone.waitUntil(() -> state(thug) == 6, 5000));
        Phone.keyUp(Phone.FIRE);
    }

    /** The first actor in play of the given class, or null. */
    static Object actor(String className) throws Exception {
        Object[] actors = (Object[]) Phone.get("GameScreen", "actors");
        for (int i = 0; actors != null && i < actors.length; i++) {
            if (actors[i] != null && actors[i].getClass().getName().equals(className)) {
                return actors[i];
            }
        }
        return null;
    }

    /** Waits in play, closing messages and throwing nothing, for the first actor of the given class. */
    static Object attack(String className) throws Exception {
        Object attack = null;
        // 600 rounds of 50 ms, about 30 s. The only FIRE is closeMessage's, so no batarang is
        // thrown.
        for (int i = 0; i < 600 && (attack = actor(className)) == null; i++) {
            closeMessage();
            Thread.sleep(50);
        }
        assertTrue("a " + className + " in play", attack != null);
        return attack;
    }

    /** The attack's state time (game ms) when it is first seen in the given phase or a later one. */
    static int stateTimeAtPhase(Object attack, int phase) throws Exception {
        int[] stateTime = {-1}; // read as soon as the phase shows: the state, and its time, end soon after phase 2
        assertTrue("phase " + phase, Phone.waitUntil(() -> {
            try {
                // The assignment inside the condition reads stateTime in the same poll that first
                // sees the phase.
                return enemyField(attack, "phase") >= phase && (stateTime[0] = enemyField(attack, "stateTime")) >= 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 15000));
        return stateTime[0];
    }

    /** A hook, bottle or package drops for its whole animation (phase 0), hangs 6 s (1), then rises (2). */
    static void assertDropsAndHangsSixSeconds(String className, String dropLengthField) throws Exception {
        Object attack = attack(className);
        int hangs = stateTimeAtPhase(attack, 1);
        int drop = enemyField(attack, dropLengthField);
        int rises = stateTimeAtPhase(attack, 2);
        // Phase 1 may not begin before the drop animation's length has passed.
        assertTrue("drops for " + drop + " ms: hangs from " + hangs, hangs >= drop);
        // State time keeps counting across phases: a 500 ms drop means phase 2 must first show
        // after 6500 ms.
        assertTrue("hangs 6 s: rises at " + rises, rises > drop + 6000);
    }

    /** With cheats on and all levels unlocked, starts the level that many rows below level 1 in the list. */
    static void playUnlockedLevel(int rowsDown) throws Exception {
        CheatsTest.cheatsOn("");
        CheatsTest.unlockLevels();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE); // from Help down to Story
        for (int i = 0; i < rowsDown; i++) {
            Phone.press(Phone.DOWN);
        }
        startLevel();
    }

    @Test
    public void aThugsHookDropsAndHangsSixSecondsBeforeItStrikes() throws Exception {
        playLevelOne();
        assertDropsAndHangsSixSeconds("Swoop", "phaseDuration");
    }

    @Test
    public void aBottleDropsAndHangsSixSecondsBeforeItStrikes() throws Exception {
        playUnlockedLevel(2); // level 3 opens with the bottle thrower
        assertDropsAndHangsSixSeconds("DropSprite", "duration");
    }

    @Test
    public void twoFacesCoinSpinsThreeSecondsBeforeItFalls() throws Exception {
        playUnlockedLevel(3); // level 4 opens with Two-Face
        assertTrue("spins 3 s", stateTimeAtPhase(attack("TimedSequence"), 2) > 3000);
    }

    /** Plays level 1 as a player does: OK on messages, batarangs at the marked thug, FIRE held on the stunned. */
    static void winLevelOne() throws Exception {
        playLevelOne();
        // At most 300 rounds of at least 400 ms each; it stops as soon as play leaves screenState
        // 101.
        for (int i = 0; i < 300 && Phone.getInt("GameScreen", "screenState") == 101; i++) {
            closeMessage();
            Object thug = target();
            if (thug != null && state(thug) == 3) {
                Phone.keyDown(Phone.FIRE); // takedown
                Thread.sleep(2500);
                Phone.keyUp(Phone.FIRE);
            } else if (thug != null) {
                Phone.press(Phone.FIRE);
            }
            Thread.sleep(400);
        }
        assertTrue("results shown (or already left with OK)",
                Phone.waitUntil(() -> StartTest.state() == 102 || StartTest.state() == 33, 3000));
        assertEquals("won", true, Phone.get("GameScreen", "finished"));
    }

    @Test
    public void winningLevelOneUnlocksLevelTwoAndKeepsItAfterARestart() throws Exception {
        winLevelOne();
        StartTest.okUntil(33);
        assertEquals(33, StartTest.state());
        assertEquals("level 2 unlocked", 2, levelsListed());
        assertTrue("scored", Phone.getInt("GameScreen", "cameraX") > 0);
        Phone.restart();
        toLevelList();
        assertEquals("saved", 2, levelsListed());
    }

    /** Leaves the thug alone: he hits back until no health is left. */
    static void loseLevel() throws Exception {
        // 600 rounds of 100 ms, about 60 s, with no batarang thrown, so the thug is never hit.
        for (int i = 0; i < 600 && Phone.getInt("GameScreen", "screenState") == 101; i++) {
            closeMessage();
            Thread.sleep(100);
        }
    }

    @Test
    public void losingAllHealthShowsTheFailureScreen() throws Exception {
        playLevelOne();
        loseLevel();
        assertEquals(0, Phone.getInt("GameScreen", "playerHealth"));
        assertEquals("results", 102, Phone.getInt("GameScreen", "screenState"));
        assertEquals("lost", false, Phone.get("GameScreen", "finished"));
        assertTrue("tip shown", StartTest.colours(Phone.screen(), 40, 100) > 1);
        Phone.press(Phone.FIRE);
        assertEquals(33, StartTest.state());
        assertEquals("nothing unlocked", 1, levelsListed());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import org.junit.After;
import org.junit.Test;

/** The demo build: a play per launch, kept in RMS, then the expiry prompt sends the player to the demo URL. */
public class DemoTest {

    @After
    public void stop() throws Exception {
        Phone.stop();
    }

    /** Starts with the given JAD lines added (again: same record stores), sound off, to the main menu. */
    static void launch(String properties, boolean again) throws Exception {
        Phone.startWith(properties, again);
        StartTest.soundOffToMainMenu();
    }

    @Test
    public void thePlaysRunOutAndTheExpiryPromptOpensTheDemoUrl() throws Exception {
        String demo = "Glu-Demo-Enabled: true\nGlu-Demo-URL: http://example.com/buy\nGlu-Demo-Play-Limit: 2\n"
                + "Glu-Demo-Time-Limit: 600000\nGlu-Demo-Game-Limit: 3\nGlu-Demo-Menu: Upgrade now\n"
                + "Glu-Upsell-Enabled: true\nGlu-Upsell-URL: http://example.com/more\n";
        // Two launches, each starting one of the two demo plays. The first gets fresh record
        // stores, and the second keeps them.
        for (int left = 1; left >= 0; left--) {
            launch(demo, left == 0);
            if (left == 1) {
                assertEquals("Upgrade now", StartTest.menu()[0]);
                Phone.press(Phone.FIRE); // the buy item (Glu-Demo-Menu)
                assertEquals("buy screen", 37, StartTest.state());
                Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // More games
                StringBuilder text = new StringBuilder();
                for (Object line : (Object[]) Phone.get("GameScreen", "interactGrid")) {
                    // Each text row is a char array, and a null row adds nothing.
                    text.append(line == null ? "" : new String((char[]) line));
                }
                assertTrue(text.toString(), text.toString().contains("example.com/more"));
                Phone.press(Phone.SOFT_RIGHT, Phone.UP, Phone.UP, Phone.UP);
            }
            Phone.press(Phone.DOWN, Phone.FIRE); // Play demo: the demo info screen
            assertEquals("demo info", 36, StartTest.state());
            Phone.press(Phone.FIRE, Phone.FIRE); // level list, level 1
            assertTrue("level starts", StartTest.reaches(100, 5000));
            // bestTime holds the plays left once a level starts: 1, then 0.
            assertEquals("plays left", left, Phone.getInt("GameScreen", "bestTime"));
        }
        // A third launch on the same record stores, with no plays left.
        launch(demo, true);
        Phone.press(Phone.DOWN, Phone.FIRE); // Play demo
        assertEquals("expiry prompt", 38, StartTest.state());
        assertEquals("No demo plays left.", Phone.get("GameScreen", "briefingText"));
        Phone.press(Phone.FIRE); // OK: buy
        // The emulator context stores the URL instead of opening it.
        assertEquals("http://example.com/buy", Phone.request);
        Display display = Phone.display().getDisplay();
        Displayable game = display.getCurrent();
        // Swapping the game out and back makes the Canvas get hideNotify, then showNotify, and the
        // MIDlet ends there.
        display.setCurrent(new Form("browser")); // the phone shows the page, then returns to the game
        Phone.sync();
        display.setCurrent(game);
        assertTrue("MIDlet ended", Phone.waitUntil(() -> !Phone.running(), 3000));
    }
}

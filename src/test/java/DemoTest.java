import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    /** Phone.press, one game frame per key: waits until the game thread took each key. */
    static void press(int... keys) throws Exception {
        for (int k : keys) {
            Phone.press(k);
            Phone.waitUntil(() -> {
                try {
                    return Phone.getInt("GameScreen", "decodeTempD") == 0;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 2000);
        }
    }

    /** Starts the MIDlet from target/batarang.jad plus the given properties; keeps the RMS if again. */
    static void launch(String properties, boolean again) throws Exception {
        Path jad = Paths.get("target/extra.jad");
        Files.write(jad, (new String(Files.readAllBytes(Paths.get(Phone.jad)), "UTF-8") + properties).getBytes("UTF-8"));
        String plain = Phone.jad;
        Phone.jad = jad.toString();
        try {
            if (again) {
                Phone.restart();
            } else {
                Phone.start();
            }
        } finally {
            Phone.jad = plain;
        }
        assertTrue(StartTest.reaches(35, 15000));
        press(Phone.FIRE); // sound off
        for (int i = 0; i < 30 && StartTest.state() != 18; i++) {
            press(Phone.FIRE);
            Thread.sleep(300);
        }
        assertEquals("main menu", 18, StartTest.state());
    }

    @Test
    public void thePlaysRunOutAndTheExpiryPromptOpensTheDemoUrl() throws Exception {
        String demo = "Glu-Demo-Enabled: true\nGlu-Demo-URL: http://example.com/buy\nGlu-Demo-Play-Limit: 2\n"
                + "Glu-Demo-Time-Limit: 600000\nGlu-Demo-Game-Limit: 3\n";
        for (int left = 1; left >= 0; left--) {
            launch(demo, left == 0);
            press(Phone.DOWN, Phone.FIRE); // Play demo: the demo info screen
            assertEquals("demo info", 36, StartTest.state());
            press(Phone.FIRE, Phone.FIRE); // level list, level 1
            assertTrue("level starts", StartTest.reaches(100, 5000));
            assertEquals("plays left", left, Phone.getInt("GameScreen", "bestTime"));
        }
        launch(demo, true);
        press(Phone.DOWN, Phone.FIRE); // Play demo
        assertEquals("expiry prompt", 38, StartTest.state());
        assertEquals("No demo plays left.", Phone.get("GameScreen", "briefingText"));
        press(Phone.FIRE); // OK: buy
        assertEquals("http://example.com/buy", Phone.request);
        Display display = Phone.display().getDisplay();
        Displayable game = display.getCurrent();
        display.setCurrent(new Form("browser")); // the phone shows the page, then returns to the game
        Phone.sync();
        display.setCurrent(game);
        assertTrue("MIDlet ended", Phone.waitUntil(() -> !Phone.running(), 3000));
    }
}

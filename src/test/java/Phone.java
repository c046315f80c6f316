import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletThread;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the packaged MIDlet (target/batarang.jad + .jar) in MicroEmulator 2.0.4, in this JVM, without
 * a window, as org.microemu.app.Headless does. One phone per JVM: all is static.
 * The game's classes are loaded afresh by MicroEmulator at each start: read or write their static
 * fields with get/getInt/set, never as GameScreen.x in test code.
 */
public final class Phone {
    /** Key codes of MicroEmulator's default device; the digits are '0'..'9' (48..57). */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3,
            RIGHT = -4, KEY_STAR = 42, KEY_POUND = 35;
    /**
     * Not final: startWith points it at target/extra.jad for one start and restores it in finally.
     */
    public static String jad = "target/batarang.jad";
    /** The last URL the MIDlet asked the phone to open (MIDlet.platformRequest). */
    public static String request;

    private static final DisplayComponent SCREEN = new NoUiDisplayComponent();
    private static final EmulatorContext CONTEXT = new EmulatorContext() {
        private final InputMethod input = new J2SEInputMethod();
        private final DeviceDisplay display = new J2SEDeviceDisplay(this);
        private final FontManager fonts = new J2SEFontManager();
        public DisplayComponent getDisplayComponent() { return SCREEN; }
        public InputMethod getDeviceInputMethod() { return input; }
        public DeviceDisplay getDeviceDisplay() { return display; }
        public FontManager getDeviceFontManager() { return fonts; }
        public boolean platformRequest(String url) { request = url; return false; }
        public InputStream getResourceAsStream(String name) {
            // Resources come through the current MIDlet's class, so they are read from the game
            // jar.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }
    };
    private static Common emulator;
    private static ClassLoader gameLoader;
    /** The event thread of the game's Display: it ends once the MIDlet is destroyed and its last event is done. */
    private static Thread events;

    /** Stops a running MIDlet, then starts the MIDlet from the JAD with empty record stores. */
    public static void start() throws InterruptedException {
        // A new memory store manager, so no record survives from an earlier test.
        start(new MemoryRecordStoreManager());
    }

    /** Starts from target/batarang.jad with the given lines added (target/extra.jad); again: keeps the record stores. */
    public static void startWith(String properties, boolean again) throws Exception {
        java.nio.file.Path extra = java.nio.file.Paths.get("target/extra.jad");
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(jad)), "UTF-8");
        // The extra lines go after the JAD's own, in a copy; target/batarang.jad is left as it is.
        java.nio.file.Files.write(extra, (text + properties).getBytes("UTF-8"));
        String plain = jad;
        jad = extra.toString();
        try {
            // again needs an earlier start in this JVM, since emulator is created there.
            start(again ? emulator.getRecordStoreManager() : new MemoryRecordStoreManager());
        } finally {
            jad = plain;
        }
    }

    /** Stops the MIDlet and starts it again, as after switching the phone off: same record stores. */
    public static void restart() throws InterruptedException {
        // Needs an earlier start, for the same reason as startWith.
        start(emulator.getRecordStoreManager());
    }

    private static synchronized void start(RecordStoreManager records) throws InterruptedException {
        // Stopped first, so at most one MIDlet and its threads exist at a time.
        stop();
        // One Common for the whole JVM, reused by every start.
        if (emulator == null) {
            emulator = new Common(CONTEXT);
        }
        emulator.setRecordStoreManager(records);
        List<String> params = new ArrayList<String>();
        params.add(new File(jad).getAbsolutePath());
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        // running() is false when the JAD or jar failed to load.
        if (!running()) {
            throw new IllegalStateException("MIDlet did not start from " + jad + " (see log above)");
        }
        // Later get/set calls use this loader, because the game classes are fresh at each start.
        gameLoader = midlet().getClass().getClassLoader();
        // Records the event thread, so stop() can join it.
        display().getDisplay().callSerially(() -> events = Thread.currentThread());
        // startApp's queued events and first paint are done before any test code runs.
        sync();
    }

    /**
     * Ends the MIDlet as the phone does (destroyApp(true), once), lets its event thread finish, then
     * interrupts its threads and waits for them to end, as MicroEmulator does after 5 s. Never System.exit.
     * A game thread begun after the end (showNotify calls notifyDestroyed, then start2) would otherwise
     * end the next MIDlet; the phone ends the VM there.
     */
    public static synchronized void stop() throws InterruptedException {
        if (running()) {
            // Only while running, so destroyApp is never sent twice.
            MIDletBridge.notifyDestroyed();
        }
        if (events != null) {
            // The event thread finishes its last event before the game threads are interrupted.
            events.join(10000);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof MIDletThread) {
                t.interrupt();
                t.join(10000);
            }
        }
        // Waits until MicroEmulator counts no running MIDlet thread, at most 10 s.
        waitUntil(() -> !MIDletThread.hasRunningThreads(null), 10000);
    }

    /** True while the game MIDlet runs (false after it called notifyDestroyed). */
    public static boolean running() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        // Launcher counts as no game running.
        return m != null && !(m instanceof Launcher);
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess();
    }

    public static DisplayAccess display() {
        MIDletAccess access = access();
        return access == null ? null : access.getDisplayAccess();
    }

    /** pauseApp(), as the phone calls it on an incoming call. */
    public static void pause() {
        access().pauseApp();
        sync();
    }

    /** startApp() again after pause(). */
    public static void resume() throws Exception {
        access().startApp();
        sync();
    }

    /**
     * Presses and releases each key as the phone's keypad does (a soft key fires the Command shown
     * above it unless the Canvas is full-screen); returns once the MIDlet has handled them.
     */
    public static void press(int... keyCodes) throws InterruptedException {
        for (int k : keyCodes) {
            keyDown(k);
            keyUp(k);
            Thread.sleep(60); // the default device sends keyReleased 50 ms after the key goes up
            sync();
            frames(2); // the game reads its keys once a frame: the next key comes in a later frame
        }
    }

    /** Waits until the game loop has begun n more frames (at most 1 s each; none while it is stopped). */
    public static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n && running(); i++) {
            // A frame has begun once lastFrameTime differs from this value.
            final Object before = frameTime();
            waitUntil(() -> !before.equals(frameTime()), 1000);
        }
    }

    private static Object frameTime() {
        try {
            return get("GameScreen", "lastFrameTime");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds a key down (again while down: keyRepeated). */
    public static void keyDown(int keyCode) {
        keypad().buttonPressed(button(keyCode), '\0');
    }

    public static void keyUp(int keyCode) {
        keypad().buttonReleased(button(keyCode), '\0');
    }

    private static J2SEInputMethod keypad() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == keyCode) {
                return (J2SEButton) b;
            }
        }
        throw new IllegalArgumentException("no key " + keyCode + " on the device");
    }

    /** Waits until the event thread has run all that was queued so far, paints included. */
    public static void sync() {
        // Events run in the first round may queue more, such as a repaint, and the second round
        // waits for those too.
        for (int round = 0; round < 2; round++) {
            DisplayAccess display = running() ? display() : null;
            if (display == null) {
                return;
            }
            CountDownLatch done = new CountDownLatch(1);
            display.getDisplay().callSerially(done::countDown);
            long end = System.currentTimeMillis() + 10000;
            try {
                while (!done.await(20, TimeUnit.MILLISECONDS)) {
                    if (display() != display) {
                        return; // the MIDlet ended meanwhile, and its event queue with it
                    }
                    if (System.currentTimeMillis() > end) {
                        throw new IllegalStateException("event thread busy for 10 s");
                    }
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Polls until the condition holds; false on timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        // The event thread also catches up on whatever the condition's change queued.
        sync();
        return true;
    }

    /** A copy of the whole screen in a frame begun after the call (176x220 on the default device). */
    public static BufferedImage screen() throws InterruptedException {
        frames(2); // a frame begins after the call, and ends with its paint before the next begins
        sync();
        J2SEMutableImage shown = (J2SEMutableImage) SCREEN.getDisplayImage();
        if (shown == null) {
            throw new IllegalStateException("nothing painted yet");
        }
        BufferedImage src = (BufferedImage) shown.getImage();
        // A copy, so later frames cannot change it; TYPE_INT_RGB gives getRGB an alpha byte of
        // 0xFF.
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(src, 0, 0, null);
        return copy;
    }

    /** Static field of a game class, in the running (or last run) MIDlet. */
    public static Object get(String className, String field) throws Exception {
        return field(className, field).get(null);
    }

    public static int getInt(String className, String field) throws Exception {
        return ((Number) get(className, field)).intValue();
    }

    public static void set(String className, String field, Object value) throws Exception {
        field(className, field).set(null, value);
    }

    private static Field field(String className, String name) throws Exception {
        // The class is looked up in the current game loader at each call, never cached across
        // starts.
        Field f = Class.forName(className, true, gameLoader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

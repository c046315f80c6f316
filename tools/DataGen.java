// DataGen: writes the placeholder resource set of the batarang_j2me MIDlet (tables, 42 animation sections,
// bitmap fonts, images, strings, level tracks, MIDI sounds) into <outdir>, the root of the JAR.
// Usage: java -Djava.awt.headless=true tools/DataGen.java <outdir> [strings.txt]   (default tools/strings.txt)
// Byte layouts follow the reading code in GameScreen (loadTables, loadSection, loadLevel, BitmapFont, ...).
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.midi.*;

/**
 * Generates the whole resource set as fixed binary layouts, PNG images and MIDI files. Every
 * writer goes through the static `out` directory, so main must set it before any other method
 * runs; apart from that, the generators share no state and each writes its own files.
 */
public class DataGen {
    /**
     * Output directory shared by put, png and mid; main assigns it once, before any file is
     * written.
     */
    static File out;

    // ---- the 23 coloured-rectangle items 586..608: {colour, width, height} ----
    static final int SKY = 586, BLDG = 587, BLDG2 = 588, WIN = 589, GROUND = 590, LEG = 591, RED = 592, GRNB = 593,
            PURPLE = 594, ORANGE = 595, BLUE = 596, HEAD = 597, ARM = 598, FLASH = 599, STAR = 600, WHITE = 601,
            DOWN = 602, OBJ = 603, BAT = 604, GRN = 605, DRED = 606, PANEL = 607, CURSOR = 608;
    /**
     * Row i describes item 586 + i, so the order must match the constants above: RECTS[0] is SKY
     * (300x300) and RECTS[22] is CURSOR (160x14). Colours are written as plain ints, with no alpha
     * byte set.
     */
    static final int[][] RECTS = {
        {0x141C38, 300, 300}, {0x2A2A44, 30, 110}, {0x3A3050, 44, 70}, {0xE8D870, 4, 5}, {0x3A2C20, 300, 60},
        {0x808080, 4, 10}, {0xC03030, 14, 20}, {0x30A040, 14, 20}, {0x9040C0, 14, 20}, {0xE08020, 14, 20},
        {0x4070E0, 14, 20}, {0xE8B890, 8, 8}, {0xB0B0B0, 10, 3}, {0xFF3020, 12, 12}, {0xFFF040, 4, 4},
        {0xFFFFFF, 14, 22}, {0x707070, 26, 6}, {0xB07830, 10, 10}, {0x60D0FF, 10, 4}, {0x30FF30, 4, 4},
        {0x602020, 4, 4}, {0x404870, 40, 20}, {0x305090, 160, 14}};

    // one frame: duration in 10 ms units and parts {item, x, y, item, x, y, ...}; part 0 is drawn on top
    record Fr(int t, int[] p) {}
    /**
     * Builds a frame from varargs parts that are read in triples; a part array whose length is not
     * a multiple of three would break the part count written in section.
     */
    static Fr f(int t, int... p) { return new Fr(t, p); }
    /**
     * Concatenates arrays in argument order. Because part 0 is drawn on top, parts passed first
     * cover later ones: cat(new int[]{ARM, 7, -36}, st) draws the arm over the standing figure.
     */
    static int[] cat(int[]... a) { int n = 0; for (int[] x : a) n += x.length; int[] r = new int[n]; int i = 0;
        for (int[] x : a) { System.arraycopy(x, 0, r, i, x.length); i += x.length; } return r; }
    /**
     * Places n copies of one item on a horizontal line, dx apart. row(GRN, 3, -16, -6, 4) gives
     * parts at x -16, -12 and -8, all at y -6; n = 0 gives an empty array.
     */
    static int[] row(int item, int n, int x, int y, int dx) { int[] r = new int[3 * n];
        for (int i = 0; i < n; i++) { r[3 * i] = item; r[3 * i + 1] = x + i * dx; r[3 * i + 2] = y; } return r; }

    /**
     * args[0] is required; without it the first line throws. Strings are read before anything else
     * because fonts, images and packs take them, while tables, sections, levels and sounds depend
     * only on constants.
     */
    public static void main(String[] args) throws Exception {
        out = new File(args[0]);
        out.mkdirs();
        // Takes an explicit path if one is given; otherwise tools/strings.txt when it exists
        // relative to the working directory, and strings.txt as the last choice.
        String sp = args.length > 1 ? args[1] : new File("tools/strings.txt").exists() ? "tools/strings.txt" : "strings.txt";
        // TreeMap keeps ids in ascending order, which pack relies on to write its index in key
        // order.
        TreeMap<Integer, String> str = new TreeMap<>();
        // Each line holds a hex id, a tab and the text; everything after the first tab is kept,
        // and a literal backslash-n becomes a newline. For example "1a<TAB>Go\nnow" becomes key 26
        // with a two-line text. A later duplicate id replaces the earlier one, and a non-hex id
        // throws and stops the run.
        for (String l : Files.readAllLines(Path.of(sp), StandardCharsets.UTF_8)) {
            int tab = l.indexOf('\t');
            if (l.startsWith("#") || tab < 0) continue;
            str.put(Integer.parseInt(l.substring(0, tab), 16), l.substring(tab + 1).replace("\\n", "\n"));
        }
        tables();
        // Names come from lowercase hex: n = 0 writes 2b1.glu and n = 41 writes 2da.glu.
        for (int n = 0; n < 42; n++) put(Integer.toHexString(0x2B1 + n) + ".glu", section(n));
        fonts(str);
        images(str);
        packs(str);
        levels();
        sounds();
    }

    /**
     * Overwrites any existing file with the same name.
     */
    static void put(String name, byte[] b) throws IOException { Files.write(new File(out, name).toPath(), b); }

    interface W { void w(DataOutputStream d) throws IOException; }
    /**
     * Runs the writer against an in-memory stream and returns its big-endian bytes; the flush
     * makes sure everything written is in the array before it is copied.
     */
    static byte[] bytes(W w) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream(); DataOutputStream d = new DataOutputStream(b);
        w.w(d); d.flush(); return b.toByteArray();
    }

    // ---- /2b0.glu: no palette blocks, no image packs, all objects/items unused, 23 rect items, 3 maps ----
    static void tables() throws IOException {
        // The layout is two zero shorts, 18 zero shorts, 274 entries of (short 0, byte -1), 586
        // entries of (short 0, byte 0), and then the rectangles as (int colour, short width, short
        // height). The 586 empty entries put the first rectangle at index 586, which matches SKY.
        put("2b0.glu", bytes(d -> {
            d.writeShort(0); d.writeShort(0);
            for (int i = 0; i < 18; i++) d.writeShort(0);
            for (int i = 0; i < 274; i++) { d.writeShort(0); d.writeByte(-1); }
            for (int i = 0; i < 586; i++) { d.writeShort(0); d.writeByte(0); }
            for (int[] r : RECTS) { d.writeInt(r[0]); d.writeShort(r[1]); d.writeShort(r[2]); }
            // Each map is written as its pair count followed by the raw values, so it needs an
            // even length. The first map turns RED into GRNB and ORANGE into BLUE; the empty third
            // map writes just a zero count.
            int[][] maps = {{RED, GRNB, ORANGE, BLUE}, {RED, PURPLE, ORANGE, RED}, {}}; // body recolours, keys sorted
            for (int[] m : maps) { d.writeShort(m.length / 2); for (int v : m) d.writeShort(v); }
        }));
    }

    // ---- animation sections ----
    static final String GEN = "IDLE THREAT ATTACK STUN WALK WALK HIT DOWN WALK EVADE APPEAR TOSS HIT IDLE TOSS DOWN STUN";

    /**
     * Fills 17 animation sequences for one section and serialises them. Sections 0-15 are
     * backgrounds, the listed cases are figures built by poses, and every other number goes to
     * objects.
     */
    static byte[] section(int n) throws IOException {
        Fr[][] s = new Fr[17][];
        // Defaults to one trailing group record with map byte -1; sections 24 and 26 write three
        // records with the map bytes -1, 0 and 1.
        int groups = 1; int[] map = {-1, -1, -1};
        if (n < 16) background(n, s);
        else switch (n) {
            // replace turns every APPEAR in GEN into THREAT, so this figure has no rise-from-below
            // sequence.
            case 23 -> poses(s, GEN.replace("APPEAR", "THREAT"), BLUE, RED, 0, -30); // Two-Face: blue/red halves
            case 24 -> { poses(s, GEN, RED); groups = 3; map = new int[]{-1, 0, 1}; }
            case 26 -> { poses(s, GEN, ORANGE, ARM, -5, -40, ARM, -5, -41); groups = 3; map = new int[]{-1, 0, 1}; }
            // This list must hold at least 17 space-separated names, because poses indexes
            // p[0..16].
            case 32 -> poses(s, "IDLE WALK WALK EVADE THREAT ATTACK HIT DOWN WALK EVADE APPEAR TOSS HIT IDLE WALK DOWN STUN",
                    PURPLE, GRN, -4, -42, GRN, 0, -42); // Joker crew, green hair
            case 35 -> poses(s, "IDLE THREAT ATTACK STUN WALK WALK HIT APPEAR WALK VANISH THREAT ATTACK HIT IDLE TOSS DOWN STUN",
                    BLUE, ARM, -5, -35); // masked
            case 31, 34 -> poses(s, GEN, GRNB);
            default -> objects(n, s);
        }
        // Every path here sets sequence 0, so any sequence left empty reuses it and all 17 end up
        // with at least one frame.
        for (int i = 0; i < 17; i++) if (s[i] == null) s[i] = s[0];
        final int g = groups; final int[] mp = map;
        // Fr is a record, so equality compares t and the int[] reference, not the array contents.
        // Frames are shared only when they hold the same array with the same duration. In section
        // 17, f(20, hook) is listed twice but stored once, whereas two f() calls on equal but
        // separate arrays are stored twice.
        List<Fr> frames = new ArrayList<>();  // each distinct frame once
        for (Fr[] q : s) for (Fr fr : q) if (!frames.contains(fr)) frames.add(fr);
        // Writes the frame count, then for each frame a part-count byte and every int as a short;
        // a background frame has at most 6 * 24 windows + 8 = 152 parts, so the count fits in a
        // byte. Next come 17 sequences as (frame count byte, then a frame index short and a
        // duration short per frame), and finally the group records.
        return bytes(d -> {
            d.writeShort(frames.size());
            for (Fr fr : frames) { d.writeByte(fr.p.length / 3); for (int v : fr.p) d.writeShort(v); }
            d.writeShort(17);
            for (Fr[] q : s) { d.writeByte(q.length); for (Fr fr : q) { d.writeShort(frames.indexOf(fr)); d.writeShort(fr.t); } }
            d.writeByte(g);
            // Each group record is the short 586, a zero short, 74 zero bytes and its map byte.
            for (int i = 0; i < g; i++) { d.writeShort(586); d.writeShort(0); d.write(new byte[74]); d.writeByte(mp[i]); }
        });
    }

    // sequences 5 (back: sky, buildings, windows) and 6 (front: ledge and posts), origin = screen centre
    static void background(int n, Fr[][] s) {
        // Windows are added before their building, so they are drawn over its wall.
        List<Integer> b = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Buildings are about 50 px apart from x = -150, shifted by 0-15 px; their tops lie
            // between -5 and -59, and short buildings are lowered by 40. For n = 0, i = 0 the
            // building is short, x = -150 and top = 35, so only the row at y = 41 fits under 48,
            // and the modulo test keeps the windows at wx 5 and 25.
            boolean tall = (n + i) % 3 != 0;
            int x = -150 + i * 50 + (n * 13 + i * 7) % 16, top = -(5 + (n * 17 + i * 29) % 55) + (tall ? 0 : 40);
            // The grid steps 14 px down and 10 px across. Columns stop at 26 for the 30-wide tall
            // block and at 40 for the 44-wide one, and the modulo test drops about one window in
            // four.
            for (int wy = top + 6; wy < 48; wy += 14) for (int wx = 5; wx < (tall ? 26 : 40); wx += 10)
                if ((wx + wy + n * 3 + i) % 4 != 0) Collections.addAll(b, WIN, x + wx, wy);
            Collections.addAll(b, tall ? BLDG : BLDG2, x, top);
        }
        // The moon reuses the 8x8 HEAD item and moves with n; the 300x300 sky at (-150, -150)
        // covers the whole area around the centre origin.
        Collections.addAll(b, HEAD, -60 + n * 7, -90 + n % 4 * 6, SKY, -150, -150);  // moon and sky last (underneath)
        // A single frame held for 100 * 10 ms = 1 s.
        s[5] = new Fr[]{f(100, b.stream().mapToInt(v -> v).toArray())};
        // The 10 px posts at y 40 end at 50, exactly where the ground strip begins.
        s[6] = new Fr[]{f(100, LEG, -70 + n * 5, 40, LEG, -10 + n * 3, 40, LEG, 50 + n * 2, 40, GROUND, -150, 50)};
        // Sequence 0 shows the back layer.
        s[0] = s[5];
    }

    // a standing figure: origin at the feet, 38 px tall; extra = decorations moved with the body
    static int[] fig(int body, int[] extra, int dx, int dy, int legs) {
        // Works on a copy, because the same extra array is passed to every pose of a figure.
        int[] e = extra.clone();
        for (int i = 0; i < e.length; i += 3) { e[i + 1] += dx; e[i + 2] += dy; }
        // legs 0 draws no legs, 1 draws a standing pair and any other value draws a stride.
        int[] l = legs == 0 ? new int[0] : legs == 1 ? new int[]{LEG, -6, -10, LEG, 2, -10} : new int[]{LEG, -7, -12, LEG, 3, -10};
        // The head (8 px, from -38) meets the body at -30, and the 20 px body meets the legs at
        // -10. Standing legs end at 0, which gives the 38 px height; the head is listed first and
        // is drawn on top.
        return cat(new int[]{HEAD, -4 + dx, -38 + dy}, e, new int[]{body, -7 + dx, -30 + dy}, l);
    }

    /**
     * Word i of names chooses sequence i; an unknown word throws, and fewer than 17 words fails
     * when the array index runs out.
     */
    static void poses(Fr[][] s, String names, int body, int... extra) {
        int[] st = fig(body, extra, 0, 0, 1);
        String[] p = names.split(" ");
        for (int i = 0; i < 17; i++) s[i] = switch (p[i]) {
            case "IDLE" -> new Fr[]{f(40, st)};
            case "WALK" -> new Fr[]{f(15, st), f(15, fig(body, extra, 0, 0, 2))};
            case "THREAT" -> new Fr[]{f(20, cat(new int[]{ARM, 7, -36}, st)), f(20, cat(new int[]{FLASH, 9, -46, ARM, 7, -36}, st))};
            case "ATTACK" -> new Fr[]{f(10, cat(new int[]{ARM, 7, -26, ARM, -17, -26}, st)),
                    f(15, cat(new int[]{FLASH, -6, -30, ARM, 7, -26, ARM, -17, -26}, st)), f(10, st)};
            case "STUN" -> new Fr[]{f(20, cat(new int[]{STAR, -10, -46, STAR, 6, -44}, fig(body, extra, 2, 0, 1))),
                    f(20, cat(new int[]{STAR, -2, -48, STAR, -10, -42}, fig(body, extra, -2, 0, 1)))};
            case "HIT" -> new Fr[]{f(10, cat(new int[]{WHITE, -7, -31}, st)), f(10, st), f(10, cat(new int[]{WHITE, -7, -31}, st))};
            // The second frame lays the figure flat: the head at (13, -7) beside the 26x6 DOWN
            // bar.
            case "DOWN" -> new Fr[]{f(15, fig(body, extra, 3, 10, 1)), f(30, HEAD, 13, -7, DOWN, -13, -6)};
            case "EVADE" -> new Fr[]{f(15, fig(body, extra, -8, 4, 1)), f(15, fig(body, extra, -4, 2, 1))};
            // The figure rises in three frames, from the head alone at -8, through a half-height
            // body, to the standing pose.
            case "APPEAR" -> new Fr[]{f(10, HEAD, -4, -8), f(10, HEAD, -4, -22, body, -7, -14), f(10, st)};
            // The figure leaves in three steps, from the full pose to head and star to the star
            // alone.
            case "VANISH" -> new Fr[]{f(10, st), f(10, HEAD, -4, -38, STAR, -2, -20), f(10, STAR, -2, -20)};
            case "TOSS" -> new Fr[]{f(15, cat(new int[]{ARM, 7, -40, STAR, 8, -46}, st)), f(15, cat(new int[]{ARM, 7, -40, STAR, 8, -56}, st))};
            default -> throw new IllegalArgumentException(p[i]);
        };
    }

    static void objects(int n, Fr[][] s) {
        int[] crate = {OBJ, -10, -20, OBJ, 0, -20, OBJ, -10, -10, OBJ, 0, -10};
        int[] bomb = {DRED, -4, -8, DRED, 0, -8, DRED, -4, -4, DRED, 0, -4, LEG, -2, -18};
        int[] ev = {STAR, -4, -8, STAR, 0, -8, STAR, -4, -4, STAR, 0, -4};
        int[] cross = {GRN, -2, -12, GRN, -6, -8, GRN, -2, -8, GRN, 2, -8, GRN, -2, -4};
        int[] arrow = {GRN, -6, -12, GRN, -2, -12, GRN, 2, -12, GRN, -4, -8, GRN, 0, -8, GRN, -2, -4};
        // Keeps the arrow's shape and positions but swaps every item slot (each third value) to
        // STAR.
        int[] arrow2 = arrow.clone(); for (int i = 0; i < arrow2.length; i += 3) arrow2[i] = STAR;
        switch (n) {
            case 16 -> { // batarang: flight, after impact, power throw, trail
                // Six 100 ms frames alternate between the plain batarang and a batarang with a
                // star.
                Fr[] fl = new Fr[6]; for (int i = 0; i < 6; i++) fl[i] = f(10, i % 2 == 0 ? new int[]{BAT, -5, -2} : new int[]{STAR, -2, -6, BAT, -5, -2});
                s[0] = fl; s[1] = new Fr[]{f(10, STAR, -6, -2, STAR, 2, -2), f(10, STAR, -2, -6, STAR, -2, 2)};
                Fr[] pw = new Fr[6]; for (int i = 0; i < 6; i++) pw[i] = f(10, i % 2 == 0 ? new int[]{BAT, -5, -2, FLASH, -6, -6} : new int[]{BAT, -5, -2});
                s[2] = pw; s[3] = new Fr[]{f(10, BAT, -5, -2), f(10, GRN, -2, -2)};
            }
            case 17 -> { // hook on a rope: descend, hang (blinking), rise
                int[] hook = {OBJ, -5, -10, LEG, -2, -20, LEG, -2, -30};
                s[0] = new Fr[]{f(20, hook), f(20, hook)};
                s[1] = new Fr[]{f(25, hook), f(25, FLASH, -6, -12, LEG, -2, -20, LEG, -2, -30)};
                s[2] = s[0];
            }
            case 18 -> { // Joker package: spins
                s[1] = new Fr[]{f(15, GRN, -2, -7, OBJ, -5, -5), f(15, GRN, 3, -2, OBJ, -5, -5)};
                s[2] = s[1]; s[0] = new Fr[]{f(10, GRN, -2, -7, OBJ, -5, -5)};
            }
            case 19 -> { // marker above the target, hold meter, failure
                s[0] = new Fr[]{f(25, arrow), f(25, shift(arrow, 0, -3))};
                s[1] = new Fr[]{f(8, shift(arrow, 0, -18)), f(8, shift(arrow, 0, -9)), f(8, arrow)};
                s[2] = new Fr[]{f(15, arrow2), f(15, shift(arrow2, 0, -3))};
                s[3] = new Fr[]{f(8, shift(arrow2, 0, -12)), f(8, arrow2)};
                // Frame i draws i green cells over 8 dark-red cells on the same line. The green
                // parts come first, so they cover the leftmost i red cells: frame 0 is empty and
                // frame 8 is full. Sequence 5 is left empty and falls back to sequence 0.
                Fr[] m = new Fr[9]; for (int i = 0; i <= 8; i++) m[i] = f(8, cat(row(GRN, i, -16, -6, 4), row(DRED, 8, -16, -6, 4)));
                s[4] = m;
                s[6] = new Fr[]{f(10, FLASH, -6, -12), f(10, STAR, -2, -8), f(10, FLASH, -6, -12), f(10, STAR, -2, -8)};
            }
            case 21 -> { // hit burst, attack flash, bubble, damage flash, distraction ring, target marker
                s[0] = new Fr[]{f(8, STAR, -2, -2), f(8, STAR, -8, -8, STAR, 4, -8, STAR, -8, 4, STAR, 4, 4),
                        f(8, STAR, -12, -12, STAR, 8, -12, STAR, -12, 8, STAR, 8, 8)};
                s[1] = new Fr[]{f(10, FLASH, -6, -6), f(10, STAR, -2, -2)};
                s[2] = new Fr[]{f(30, STAR, -2, -52, WHITE, -7, -62)};
                s[4] = new Fr[]{f(8, FLASH, 0, -12, FLASH, 0, -24, FLASH, 12, -12), f(8, FLASH, 0, -12)};
                int[] ring = {GRN, -2, -52, GRN, 4, -46, GRN, -2, -40, GRN, -8, -46};
                s[5] = new Fr[]{f(10, STAR, -2, -46)};
                s[6] = new Fr[]{f(25, ring), f(25, shift(ring, 0, -2))};
                s[7] = new Fr[]{f(10, STAR, -2, -46)};
                s[8] = new Fr[]{f(30, row(GRN, 5, -10, 1, 4)), f(30, cat(new int[]{STAR, -14, 1, STAR, 10, 1}, row(GRN, 5, -10, 1, 4)))};
            }
            case 22 -> { // bottle with a burning fuse
                s[1] = new Fr[]{f(15, STAR, -2, -12, DRED, -2, -8, DRED, -2, -4), f(15, FLASH, -6, -16, DRED, -2, -8, DRED, -2, -4)};
                s[2] = s[1]; s[0] = new Fr[]{f(10, DRED, -2, -8, DRED, -2, -4)};
            }
            case 25 -> { // bomb: ticking, disarmed, explodes
                s[0] = new Fr[]{f(25, cat(new int[]{STAR, -2, -22}, bomb)), f(25, cat(new int[]{FLASH, -6, -28}, bomb))};
                // Disarmed: two green cells, then four.
                s[1] = new Fr[]{f(30, row(GRN, 2, -4, -8, 4)), f(30, cat(row(GRN, 2, -4, -8, 4), row(GRN, 2, -4, -4, 4)))};
                s[2] = new Fr[]{f(10, FLASH, -6, -12), f(10, FLASH, -12, -18, FLASH, 0, -18, FLASH, -12, -6, FLASH, 0, -6),
                        f(20, STAR, -14, -20, STAR, 10, -20, STAR, -14, 2, STAR, 10, 2)};
            }
            case 27 -> { // crate: idle, hit, breaks, falls in
                s[0] = new Fr[]{f(40, crate)};
                s[1] = new Fr[]{f(10, cat(new int[]{WHITE, -7, -21}, crate)), f(10, crate)};
                s[2] = new Fr[]{f(10, OBJ, -16, -8, OBJ, 6, -10, STAR, -2, -14), f(10, OBJ, -20, -4, OBJ, 10, -4)};
                s[3] = new Fr[]{f(8, shift(crate, 0, -40)), f(8, shift(crate, 0, -20)), f(8, crate)};
            }
            // Sequences 12 and 13 hold the airborne and falling frames; sequence 2 is the two-star
            // burst.
            case 29 -> { // Two-Face's coin: spinning in the air, falling, gone
                s[0] = new Fr[]{f(10, STAR, -2, -4)};
                s[12] = new Fr[]{f(10, STAR, -2, -4), f(10, STAR, -2, -8)};
                s[13] = new Fr[]{f(10, STAR, -2, -4), f(10, STAR, -2, 4), f(10, STAR, -2, 12)};
                s[2] = new Fr[]{f(10, STAR, -2, -4, STAR, 4, -4), f(10, STAR, -6, -8)};
            }
            case 30 -> { // evidence (3, 4) and health pack (5, 6)
                // Sequences 0 and 3 share one array, so their frames are stored only once.
                s[0] = s[3] = new Fr[]{f(25, ev), f(25, cat(new int[]{GRN, -2, -14}, ev))};
                s[4] = new Fr[]{f(8, shift(ev, 0, -16)), f(8, shift(ev, 0, -8)), f(8, ev)};
                s[5] = new Fr[]{f(20, cross), f(20, cat(new int[]{STAR, -2, -8}, cross))};
                s[6] = new Fr[]{f(10, cross), f(10, GRN, -2, -8)};
            }
            case 34 -> { // barrel to smash: idle, hit, destroyed
                int[] barrel = {GRN, -5, -20, GRN, 1, -20, OBJ, -5, -30, OBJ, -5, -20, OBJ, -5, -10};
                s[0] = new Fr[]{f(40, barrel)};
                s[1] = new Fr[]{f(10, cat(new int[]{WHITE, -7, -26}, barrel)), f(10, barrel)};
                s[2] = new Fr[]{f(10, OBJ, -12, -10, OBJ, 4, -12, STAR, -2, -20), f(10, OBJ, -16, -4, OBJ, 8, -4)};
            }
            case 28 -> { // takedown: approach, strike, recover
                s[0] = new Fr[]{f(10, WHITE, -7, -31), f(10, STAR, -2, -40, WHITE, -7, -31)};
                s[1] = new Fr[]{f(15, FLASH, -6, -30, STAR, -10, -40, STAR, 6, -40), f(15, FLASH, -6, -24, FLASH, -6, -38)};
                s[2] = new Fr[]{f(20, STAR, -10, -44, STAR, 6, -44), f(20, STAR, -2, -48)};
            }
            case 33 -> { s[0] = new Fr[]{f(10, row(GRN, 6, 0, -48, 4))}; s[1] = new Fr[]{f(10, row(DRED, 6, 0, -48, 4))}; }
            case 36 -> { // menu banner (160x40), list cursor, compact banner
                // Eight 40x20 PANEL tiles: i % 4 * 40 gives x 0 to 120 and i / 4 * 20 gives y 0 or
                // 20, which makes 160x40.
                int[] ban = new int[24]; for (int i = 0; i < 8; i++) { ban[3 * i] = PANEL; ban[3 * i + 1] = i % 4 * 40; ban[3 * i + 2] = i / 4 * 20; }
                s[0] = new Fr[]{f(100, ban)};
                // The 160 px cursor starts at -80, centring it on the origin; the second frame
                // adds a star at each end.
                s[1] = new Fr[]{f(40, CURSOR, -80, -7), f(40, STAR, -78, -2, STAR, 74, -2, CURSOR, -80, -7)};
                s[2] = new Fr[]{f(100, row(PANEL, 4, 0, 0, 40))};
            }
            // Thirty 4 px steps give a 120 px bar, red in sequences 0 and 2 and green in sequence
            // 1.
            case 37 -> { s[0] = new Fr[]{f(10, row(DRED, 30, 0, 0, 4))}; s[1] = new Fr[]{f(10, row(GRN, 30, 0, 0, 4))}; s[2] = s[0]; }
            case 39 -> { // power meter: empty, full, ready
                s[0] = new Fr[]{f(10, cat(row(DRED, 8, 0, -8, 4), row(DRED, 8, 0, -4, 4)))};
                s[1] = new Fr[]{f(10, cat(row(GRN, 8, 0, -8, 4), row(GRN, 8, 0, -4, 4)))};
                s[2] = new Fr[]{f(20, cat(row(STAR, 8, 0, -8, 4), row(GRN, 8, 0, -4, 4))), f(20, cat(row(GRN, 8, 0, -8, 4), row(STAR, 8, 0, -4, 4)))};
            }
            case 40 -> { // health panel at the top right, flashes on damage
                s[0] = new Fr[]{f(10, PANEL, -40, 0)};
                s[1] = new Fr[]{f(10, PANEL, -40, 0), f(10, FLASH, -38, 4, PANEL, -40, 0), f(10, PANEL, -40, 0), f(10, FLASH, -38, 4, PANEL, -40, 0), f(10, PANEL, -40, 0)};
            }
            case 41 -> s[0] = new Fr[]{f(10, PANEL, 0, 0, PANEL, 40, 0)};
            default -> s[0] = new Fr[]{f(10, STAR, -2, -2)}; // 20, 38: unused
        }
    }

    /**
     * Returns a moved copy: each part shifts by dx, dy and its item stays unchanged.
     */
    static int[] shift(int[] p, int dx, int dy) { int[] r = p.clone(); for (int i = 0; i < r.length; i += 3) { r[i + 1] += dx; r[i + 2] += dy; } return r; }

    // ---- bitmap fonts: glyph atlas PNG + metrics ----
    static void fonts(Map<Integer, String> str) throws IOException {
        // The set covers printable ASCII 33-126 plus every character above space found in the
        // strings. TreeSet order keeps the atlas layout, the key string and the metric records in
        // the same order; space gets its own entry at the end.
        TreeSet<Character> cs = new TreeSet<>();
        for (char c = 33; c < 127; c++) cs.add(c);
        for (String s : str.values()) for (char c : s.toCharArray()) if (c > ' ') cs.add(c);
        font("22d.glu", "1fe.glu", new Font(Font.SANS_SERIF, Font.BOLD, 11), 0xFFFFFF, cs);
        font("27c.glu", "2a2.glu", new Font(Font.SANS_SERIF, Font.PLAIN, 11), 0xFFF0A0, cs);
    }

    static void font(String atlas, String metrics, Font font, int colour, TreeSet<Character> cs) throws IOException {
        // Metrics come from a scratch 1x1 image, because the atlas size is known only after the
        // glyphs have been measured.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        // The row height is ascent plus descent plus 1, leaving room for the 1 px shadow; the
        // atlas is 128 px wide.
        int h = fm.getAscent() + fm.getDescent() + 1, aw = 128, x = 0, y = 0;
        List<int[]> g = new ArrayList<>(); // {atlasX, atlasY, w}
        for (char c : cs) {
            int w = fm.charWidth(c) + 1;
            // A glyph that would cross the 128 px edge starts a new row.
            if (x + w > aw) { x = 0; y += h; }
            g.add(new int[]{x, y, w}); x += w;
        }
        // The height y + h includes the last row.
        BufferedImage img = new BufferedImage(aw, y + h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = img.createGraphics();
        gr.setFont(font);
        int i = 0;
        for (char c : cs) {
            int[] p = g.get(i++);
            // The black copy is drawn 1 px down and right first, so the coloured glyph lands on
            // top of its shadow.
            gr.setColor(Color.BLACK); gr.drawString(String.valueOf(c), p[0] + 1, p[1] + fm.getAscent() + 1);
            gr.setColor(new Color(colour)); gr.drawString(String.valueOf(c), p[0], p[1] + fm.getAscent());
        }
        png(atlas, img);
        StringBuilder keys = new StringBuilder(); for (char c : cs) keys.append(c);
        put(metrics, bytes(d -> {
            // The header is int 0, ascent, row height, two zero bytes, the glyph count and the
            // short 1, then every key as one writeUTF string (modified UTF-8, at most 65535
            // bytes).
            d.writeInt(0); d.writeByte(fm.getAscent()); d.writeByte(h); d.writeByte(0); d.writeByte(0);
            d.writeShort(cs.size()); d.writeShort(1); d.writeUTF(keys.toString());
            int k = 0;
            for (char c : cs) { int[] p = g.get(k++);
                // Each glyph takes 10 bytes: atlas x and y, cell width (advance + 1), row height,
                // two zeros, the advance from charWidth, and a zero.
                d.writeShort(p[0]); d.writeShort(p[1]); d.writeByte(p[2]); d.writeByte(h); d.writeByte(0); d.writeByte(0);
                d.writeByte(fm.charWidth(c)); d.writeByte(0); }
            // Space has no atlas cell; only its key, a zero byte and its advance are written.
            d.writeUTF(" "); d.writeByte(0); d.writeByte(fm.charWidth(' '));
        }));
    }

    // ---- images ----
    static void png(String name, BufferedImage img) throws IOException { ImageIO.write(img, "png", new File(out, name)); }
    /**
     * Same encoding as png, but kept in memory so the picture can go inside a pack.
     */
    static byte[] pngBytes(BufferedImage img) throws IOException { ByteArrayOutputStream b = new ByteArrayOutputStream(); ImageIO.write(img, "png", b); return b.toByteArray(); }

    /**
     * Centres each line horizontally and the whole block vertically. A bg of 0 leaves the image
     * transparent; any other value is read as ARGB, while fg is always opaque RGB.
     */
    static BufferedImage text(int w, int h, int bg, int fg, int size, String... lines) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (bg != 0) { g.setColor(new Color(bg, true)); g.fillRect(0, 0, w, h); }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size)); g.setColor(new Color(fg));
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], (w - fm.stringWidth(lines[i])) / 2, (h - lines.length * fm.getHeight()) / 2 + i * fm.getHeight() + fm.getAscent());
        return img;
    }

    static void images(Map<Integer, String> str) throws IOException {
        BufferedImage keys = new BufferedImage(60, 14, BufferedImage.TYPE_INT_ARGB);
        String[] k = {"OK", "<", "II"};
        // Three 20x14 labelled cells are drawn side by side into a 60x14 strip.
        for (int i = 0; i < 3; i++) keys.createGraphics().drawImage(text(20, 14, 0xFF304060, 0xFFFFFF, 10, k[i]), 20 * i, 0, null);
        png("256.glu", keys);
        BufferedImage up = new BufferedImage(9, 5, BufferedImage.TYPE_INT_ARGB), dn = new BufferedImage(9, 5, BufferedImage.TYPE_INT_ARGB);
        // Row r fills columns 4-r to 4+r: row 0 is the one-pixel tip at column 4 and row 4 spans
        // all 9 columns. dn writes the same rows from the bottom, so its tip points down.
        for (int r = 0; r < 5; r++) for (int c = 4 - r; c <= 4 + r; c++) { up.setRGB(c, r, 0xFFFFFFFF); dn.setRGB(c, 4 - r, 0xFFFFFFFF); }
        png("2a3.glu", up); png("203.glu", dn);
        BufferedImage intro = text(100, 60, 0xFF101830, 0xFFE040, 14, "BATMAN", "Guardian", "of Gotham");
        png("278.glu", intro);
        png("1e0.glu", text(120, 40, 0xFF000000, 0xFFFFFF, 12, "Placeholder", "logo"));
    }

    // ---- packs: /1b.glu (index table, int arrays), /1c.glu (English strings + title picture) ----
    static byte[] pack(TreeMap<Integer, byte[]> e) throws IOException {
        // Layout: the short 0x4000, the entry count, a (short key, int offset) pair per entry, a
        // final end offset, then the payloads in key order. Offsets count from the start of the
        // pack, past a header of 8 + 6n bytes: with payloads of 5 and 3 bytes the offsets are 20
        // and 25 and the end is 28.
        return bytes(d -> {
            d.writeShort(0x4000); d.writeShort(e.size());
            int off = 8 + 6 * e.size();
            // Keys are written as shorts, so only ids up to 0xFFFF keep their value.
            for (Map.Entry<Integer, byte[]> x : e.entrySet()) { d.writeShort(x.getKey()); d.writeInt(off); off += x.getValue().length; }
            d.writeInt(off);
            for (byte[] b : e.values()) d.write(b);
        });
    }

    /**
     * A short count followed by each int; ints() with no values writes just the zero count.
     */
    static byte[] ints(int... v) throws IOException { return bytes(d -> { d.writeShort(v.length); for (int x : v) d.writeInt(x); }); }

    static void packs(TreeMap<Integer, String> str) throws IOException {
        TreeMap<Integer, byte[]> misc = new TreeMap<>();
        misc.put(0x1D6, ints(0x020001E0)); // logo screens: /1e0.glu
        misc.put(0x1D7, ints());
        misc.put(0x1DB, ints());
        misc.put(0x1DC, ints(0x020001E0));
        misc.put(0x1F0, bytes(d -> { d.writeInt(0); d.writeByte(1); d.writeUTF("en"); d.writeUTF("English"); d.writeInt(0x1C); }));
        put("1b.glu", pack(misc));
        TreeMap<Integer, byte[]> loc = new TreeMap<>();
        // Texts are stored as plain UTF-8, not modified UTF-8; the picture under 0x219 is put last
        // and replaces any string with that id.
        for (Map.Entry<Integer, String> x : str.entrySet()) loc.put(x.getKey(), x.getValue().getBytes(StandardCharsets.UTF_8));
        loc.put(0x219, pngBytes(text(150, 16, 0, 0xFFE040, 12, "GUARDIAN OF GOTHAM")));
        put("1c.glu", pack(loc));
    }

    // ---- level tracks ----
    // SpriteFrames row per actor type (0..21; -1 = message, no sprite)
    static final int[] ROW = {14, 17, 16, 33, 23, 10, 15, 14, 13, -1, 17, 10, 7, 4, 5, -1, -1, -1, -1, 3, 12, 33};
    // background (layer-0 row, layer-1 row) pairs, all 16 background sections
    static final int[][] BG = {{0, 2}, {6, 11}, {20, 21}, {22, 24}, {27, 28}, {31, 32}, {34, 35}, {36, 37}, {38, 39},
            {40, 41}, {42, 43}, {44, 45}, {46, 47}, {48, 49}, {50, 51}, {52, 53}};
    // actors as {type, extra}: extra = drop type (20), hits (19); campaign introduces these per level
    static final int[][][] NEW = {{{0}, {1}, {20, 2}, {6}}, {{3}, {14}, {20, 1}, {7}}, {{4}, {5}, {19, 3}, {21}},
            {{2}, {8}, {20, 3}}, {{10}, {11}, {12}}, {{13}, {20, 0}}, {}, {}, {}, {}};
    /**
     * Actor type of the mid-level message, one per level.
     */
    static final int[] SPEAKER = {15, 16, 15, 17, 18, 15, 16, 17, 18, 16};

    /**
     * Ten levels of seven waves write 70 tracks, from 118.glu (L 0, w 0) to 15d.glu (L 9, w 6);
     * the challenge files start right after, at 0x15E.
     */
    static void levels() throws IOException {
        // Every actor introduced so far stays in the pool, so later levels mix earlier types.
        List<int[]> pool = new ArrayList<>();
        for (int L = 0; L < 10; L++) {
            // A resizable copy, so the removals below leave NEW unchanged.
            List<int[]> fresh = new ArrayList<>(Arrays.asList(NEW[L]));
            pool.addAll(fresh);
            int c = 0;
            for (int w = 0; w < 7; w++) {
                List<int[]> a = new ArrayList<>();
                // Level 0 has one actor in waves 0-3 and none after that. Other levels have min(1
                // + L/3 + w/2, 6): L 4, w 5 gives 4, and L 9, w 6 gives 7, capped at 6.
                int n = L == 0 ? (w < 4 ? 1 : 0) : Math.min(1 + L / 3 + w / 2, 6);
                for (int i = 0; i < n; i++) {
                    // New actors come first, then fixed pool picks; c keeps counting across the
                    // level's waves. The pool is never empty here, since level 0 adds four types.
                    // With L 6 and a pool of 20, the first pick is index 6.
                    int[] t = !fresh.isEmpty() ? fresh.remove(0) : pool.get((c++ * 7 + L) % pool.size());
                    // A wave holds at most one type-8 actor; a second one is replaced by type 0,
                    // without touching the shared array.
                    if (t[0] == 8 && a.stream().anyMatch(x -> x[0] == 8)) t = new int[]{0};
                    a.add(t);
                }
                List<int[]> msgs = new ArrayList<>();  // {type, CodeTable index, modal, when: 0 first, 1 with the bomb, 2 last, 3 middle}
                // Level text ids are 3L, 3L + 1 and 3L + 2; for L 2 these are 6, 7 and 8.
                if (w == 0) msgs.add(new int[]{9, 3 * L, 1, 0});
                if (w == 3) msgs.add(new int[]{SPEAKER[L], 3 * L + 1, 0, 3});
                if (w == 6) msgs.add(new int[]{9, 3 * L + 2, 0, 2});
                if (a.stream().anyMatch(x -> x[0] == 8)) msgs.add(new int[]{15, 30, 1, 1}); // bomb warning
                // Actors come two per threshold from level 3 on.
                put(Integer.toHexString(0x118 + 7 * L + w) + ".glu", track(BG[L], msgs, a, L >= 3, L * 7 + w, null));
            }
        }
        // challenge: row = case type, file A briefing + warm-up, file B the objective (targets marked, no messages)
        int[] base = {0x15E, 0x172, 0x186, 0x190, 0x1A4, 0x1B8, 0x1CC}, len = {10, 10, 5, 10, 10, 10, 5};
        int[][][] goal = {{{0}, {1}, {6}}, {{20, 1}, {14}, {14}}, {{8}, {0}, {8}}, {{2}, {2}, {1}},
                {{19, 3}, {20, 2}, {3}, {7}}, {{12}, {4}, {12}}, {{21}, {5}, {0}, {11}}};
        // Each row must have as many flags as goal[r] has actors, because track reads one flag per
        // actor.
        boolean[][] marked = {{true, false, true}, {false, true, true}, {true, false, true}, {true, false, false},
                {false, false, false, false}, {true, false, true}, {true, false, true, false}};
        for (int r = 0; r < 7; r++) for (int m = 0; m < len[r]; m++) {
            // Backgrounds cycle through rows 10-15 as r + m changes.
            int[] bg = BG[10 + (r + m) % 6];
            List<int[]> warm = new ArrayList<>();
            // The warm-up actor alternates between types 0 and 6; from case 5 on, type 1 is added.
            warm.add(new int[]{m % 2 == 0 ? 0 : 6});
            if (m >= 5) warm.add(new int[]{1});
            List<int[]> msgs = new ArrayList<>();
            msgs.add(new int[]{9, 53 + r, 1, 0});
            // The briefing (53 + r) opens every A track; cases with m % 3 == 1 also get hint 60 +
            // r in the middle.
            if (m % 3 == 1) msgs.add(new int[]{9, 60 + r, 0, 3});
            put(Integer.toHexString(base[r] + 2 * m) + ".glu", track(bg, msgs, warm, false, r * 10 + m, null));
            List<int[]> b = new ArrayList<>(Arrays.asList(goal[r]));
            List<Boolean> tg = new ArrayList<>(); for (boolean t : marked[r]) tg.add(t);
            // Adds m / 3 unmarked extras alternating between types 6 and 1 (m 9 adds 6, 1, 6),
            // with one false flag for each to keep tg aligned with b.
            for (int i = 0; i < m / 3; i++) { b.add(new int[]{i % 2 == 0 ? 6 : 1}); tg.add(false); }
            put(Integer.toHexString(base[r] + 2 * m + 1) + ".glu", track(bg, List.of(), b, m >= 5, r * 10 + m, tg));
        }
    }

    // msgs: {type, CodeTable index, modal, when}; actors get thresholds 0,1,2.. (two at a time if pairs) after an opening modal message
    static byte[] track(int[] bg, List<int[]> msgs, List<int[]> a, boolean pairs, int seed, List<Boolean> tg) throws IOException {
        // An opening modal message takes threshold 0, so actors then start at 1.
        int first = msgs.stream().anyMatch(m -> m[3] == 0 && m[2] == 1) ? 1 : 0, per = pairs ? 2 : 1;
        // Threshold of the last actor: with first 1, five actors and pairs it is 1 + 4/2 = 3.
        int last = a.isEmpty() ? first : first + (a.size() - 1) / per;
        List<byte[]> front = new ArrayList<>(), back = new ArrayList<>();
        for (int[] m : msgs) {
            // Index of the first type-8 actor, or of the last actor when there is none; it is 0
            // for an empty list.
            int bomb = 0; while (bomb < a.size() - 1 && a.get(bomb)[0] != 8) bomb++;
            // With first 1 and last 3: when 0 gives 0, when 1 gives the bomb actor's threshold,
            // when 2 gives 4 (0 if there are no actors) and when 3 gives (1 + 3) / 2 = 2.
            int thr = switch (m[3]) { case 0 -> 0; case 1 -> first + bomb / per; case 2 -> a.isEmpty() ? 0 : last + 1; default -> (first + last) / 2; };
            front.add(bytes(d -> {
                // A message record holds the type, zero fields, the threshold byte, a false flag,
                // the modal flag and the text id, then "MSG_nn" in UTF-16 (index 7 gives MSG_07)
                // ending in a zero char. Every message goes to the front layer.
                d.writeByte(m[0]); d.writeByte(0); d.writeShort(0); d.writeShort(0); d.writeByte(0); d.writeByte(thr); d.writeBoolean(false);
                d.writeBoolean(m[2] == 1); d.writeShort(m[1]); d.writeChars(String.format("MSG_%02d", m[1])); d.writeChar(0);
            }));
        }
        for (int i = 0; i < a.size(); i++) {
            int[] t = a.get(i);
            // Every third actor (i % 3 == 2), except types 8 and 14, goes to the back layer, at y
            // 15 instead of -52.
            boolean far = i % 3 == 2 && t[0] != 8 && t[0] != 14;  // some actors stand on the rooftops behind the ledge
            // x runs from -65 to 64, because the operands are never negative: i 0, seed 0 gives
            // -65 and i 1 gives -12. k copies i so the lambda can capture it.
            int x = (i * 53 + seed * 31) % 130 - 65, thr = first + i / per, k = i;
            byte[] rec = bytes(d -> {
                d.writeByte(t[0]); d.writeByte(ROW[t[0]]); d.writeShort(x); d.writeShort(far ? 15 : -52);
                // The alternating byte comes from (k + seed) % 2; the target flag is false
                // whenever no tg list is given.
                d.writeByte((k + seed) % 2); d.writeByte(thr); d.writeBoolean(tg != null && tg.get(k));
                // Only types 19 and 20 carry this extra byte: {20, 2} writes 2 and a bare {20}
                // writes 0. Records therefore differ in length.
                if (t[0] == 19 || t[0] == 20) d.writeByte(t.length > 1 ? t[1] : 0);
            });
            (far ? back : front).add(rec);
        }
        // A zero byte, then two layers: the back list with bg[0] and the front list with bg[1],
        // each written as the row byte, two zero shorts, the record count and the records.
        return bytes(d -> {
            d.writeByte(0);
            for (int layer = 0; layer < 2; layer++) {
                List<byte[]> l = layer == 0 ? back : front;
                d.writeByte(bg[layer]); d.writeShort(0); d.writeShort(0); d.writeShort(l.size());
                for (byte[] r : l) d.write(r);
            }
        });
    }

    // ---- sounds: short type-0 MIDI files ----
    static void sounds() throws Exception {
        mid("20b.mid", 150, 60, 64, 67, 72);           // level cleared
        mid("20d.mid", 250, 67, 63, 60, 55);           // level failed
        mid("23b.mid", 180, 55, 55, 58, 60, 62, 60);   // intro / sound on
        mid("242.mid", 100, 76, 79);                   // message box
        // Fifteen notes of 220 ms give 3.3 s of menu music.
        mid("2a7.mid", 220, 48, 51, 55, 51, 48, 51, 55, 58, 55, 53, 51, 50, 48, 43, 48); // menu music
    }

    /**
     * Each note plays back to back on channel 0 at velocity 100. No tempo event is written, so the
     * MIDI default of 120 bpm applies, and len turns milliseconds into ticks at 480 per quarter:
     * 150 ms gives 144 ticks.
     */
    static void mid(String name, int ms, int... notes) throws Exception {
        Sequence s = new Sequence(Sequence.PPQ, 480);
        Track t = s.createTrack();
        int tick = 0, len = ms * 480 / 500;  // 120 bpm: 500 ms per quarter
        t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 81, 0), 0));
        for (int n : notes) {
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, n, 100), tick));
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, n, 0), tick += len));
        }
        // File type 0 requires a single track, which this sequence has.
        MidiSystem.write(s, 0, new File(out, name));
    }
}

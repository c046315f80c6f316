/**
 * Pairs a ManualSource anchor with a DampedSpring on each axis, so a point eases toward a target.
 * setTarget writes the anchors in 10-bit fixed point, step runs one tick over all four elements,
 * and getX and getY read the spring values back as whole units.
 */
public final class Physics {
    private ActionQueue container = new ActionQueue();
    private DampedSpring xAxis;
    private ManualSource xAnchor = new ManualSource();
    private DampedSpring yAxis;
    private ManualSource yAnchor;
    /**
     * The shared instance uses mass 256 and damping 614, giving each spring a stepScale of 4096.
     */
    public static Physics shared = new Physics(1024, 256, 614);

    static {
        new Physics(1024, 512, 256);
    }

    private Physics(int scale, int mass, int damping) {
        this.xAxis = new DampedSpring(mass, damping);
        this.yAnchor = new ManualSource();
        this.yAxis = new DampedSpring(mass, damping);
        // Each anchor is queued ahead of the spring attached to it, so it comes first in each
        // pass.
        this.container.enqueue(this.xAnchor);
        this.container.enqueue(this.xAxis);
        this.container.enqueue(this.yAnchor);
        this.container.enqueue(this.yAxis);
        this.xAxis.attach(this.xAnchor);
        this.yAxis.attach(this.yAnchor);
        // freeze the queued elements into an array for simulation
        ActionQueue queue = this.container;
        queue.pending = new Action[queue.commands.size()];
        queue.commands.copyInto(queue.pending);
        queue.commands = null;
        queue.dirty = true;
    }

    public final void setTarget(int x, int y) {
        // Shifting by 10 stores whole units in 10-bit fixed point, so x = 5 becomes 5120; getX
        // shifts back and drops any fraction.
        this.xAnchor.value = x << 10;
        this.yAnchor.value = y << 10;
    }

    public final int getX() {
        return this.xAxis.value >> 10;
    }

    public final int getY() {
        return this.yAxis.value >> 10;
    }

    public final void step(int dt) {
        ActionQueue queue = this.container;
        if (!queue.dirty) {
            throw new RuntimeException("ElementsContainer not ready for simulation  line:29   file:ElementsContainer.java.pre");
        }
        // Every element runs setIndex with dt before any element runs activate.
        for (int index = 0; index < queue.pending.length; index++) {
            queue.pending[index].setIndex(dt);
        }
        for (int index = 0; index < queue.pending.length; index++) {
            queue.pending[index].activate();
        }
    }
}

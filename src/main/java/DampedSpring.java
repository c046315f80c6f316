/**
 * Integrates one axis of a spring in 10-bit fixed point. Each setIndex pulls the displacement
 * toward the upstream element's index, slowed by damping times velocity, and stores the new
 * displacement as defaultValue.
 */
public final class DampedSpring extends FilterElement {
    private int mass;
    private int stepScale;
    private int stiffness = 1 << 10;
    private int damping;
    private int gain;
    private int velocity;
    private int displacement;


    public DampedSpring(int mass, int damping) {
        this.mass = mass;
        this.damping = damping;
        // stepScale is 2^20/mass and gain is its square over 1024; mass 256 gives 4096 and 16384,
        // and mass 512 gives 2048 and 4096.
        this.stepScale = (int) (1048576L / mass);
        this.gain = (int) ((long) this.stepScale * this.stepScale >> 10);
    }


    public final void setIndex(int delta) {
        int upstreamIndex = this.upstream.getIndex();
        int step = (int) ((long) this.velocity * delta >> 10);
        // spring pull towards the upstream value minus damping, in 10-bit fixed point
        int accel = (int) ((long) (int) ((long) ((int) ((long) this.stiffness * upstreamIndex >> 10)
                - this.displacement - 2 * (int) ((long) (int) ((long) this.damping * this.mass >> 10)
                * this.velocity >> 10)) * delta >> 10) * this.gain >> 10);
        // step and accel both come from the previous state, so position moves with the old
        // velocity before velocity changes.
        this.displacement += step;
        this.velocity += accel;
        this.defaultValue = this.displacement;
    }
}

/**
 * Holds a SpriteRing, an index, and a delay starting at 25.
 */
final class Slot {
	SpriteRing level;
	int index;
	int delay;

	public Slot(SpriteRing level) {
		this.level = level;
		delay = 25;
	}
}

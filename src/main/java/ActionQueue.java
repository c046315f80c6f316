/*
 * Collects Action objects in a Vector in the order they are enqueued.
 */
import java.util.Vector;

public final class ActionQueue {
	
	boolean dirty = false;

	Vector commands = new Vector();

	Action[] pending = null;

	public final void enqueue(Action action) {
		commands.addElement(action);
	}
}

/**
 * Abstract action with an int index, activation, and attaching another Action.
 */
public abstract class Action {

    public abstract void setIndex(int data);

    public abstract void activate();

    public abstract int getIndex();

    public abstract void attach(Action action);

}

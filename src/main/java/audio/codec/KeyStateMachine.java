package audio.codec;

/**
 * Moves the key handling from state to state: each {@link KeyEvent2} leads to
 * its state, which the handler then handles.
 */
public class KeyStateMachine {

    private static final KeyStateMachine instance = new KeyStateMachine();
    private EventHandler handler;

    private KeyStateMachine() {
    }

    public static KeyStateMachine getInstance() {
        return instance;
    }

    public void setHandler(EventHandler handler) {
        this.handler = handler;
    }

    /**
     * Fires an event: when its filters accept it, the handler gets the state it leads to.
     *
     * @param event the event
     * @param res what the event hands to the next state, or null
     */
    public void fire(KeyEvent2 event, Object res) {
        if (event.checkAll(event, res)) {
            handler.accept(event.getState(), res);
        }
    }
}

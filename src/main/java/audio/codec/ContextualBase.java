/*
 * Abstract event-handler base that captures the shared KeyStateMachine singleton once per
 * construction and hands it to subclasses.
 */
package audio.codec;

public abstract class ContextualBase implements EventHandler {
    
    private final KeyStateMachine context;
    
    public ContextualBase() {
        this.context = KeyStateMachine.getInstance();
    }

    /**
     * @return the context
     */
    public KeyStateMachine getContext() {
        return context;
    }

}

package audio.codec;

/**
 * The states of the key handling; {@link KeyEvent2} names the state each event leads to.
 */
public enum KeyState {
    /** The key handling is done: the token is set. */
    END_STATE,
    /** Reading the stored key file. */
    LEGACY_KEY_READING,
    /** No usable key: the program runs in trial. */
    CREATING_DUMMY_KEY,
    /** Asking the licence server to activate a key. */
    PRIMARY_KEY_READING,
    /** Taking the stored key as the key to activate. */
    ADAPTING_LEGACY_KEY,
    /** The activation dialog is open. */
    ACTIVATION;
}

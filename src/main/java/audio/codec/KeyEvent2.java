package audio.codec;

import java.util.ArrayList;

/**
 * The state events of the key handling. Each event names the state it leads to
 * and can be checked against a set of filters.
 * 
 *
 */
public enum KeyEvent2 {

	/**
	 * Fired when the primary key has been read from the input.
	 * 
	 * The magician state is changed to {@link KeyState#END_STATE}.
	 */
	PRIMARY_KEY_FOUND(KeyState.END_STATE),
	/**
	 * Fired when no primary key has been read from the input.
	 * 
	 * The magician state changes to {@link KeyState#LEGACY_KEY_READING}.
	 */
	NO_PRIMARY_KEY(KeyState.LEGACY_KEY_READING),
	/**
	 * Fired when a dummy key is to be created.
	 * 
	 * The magician state changes to {@link KeyState#CREATING_DUMMY_KEY}.
	 */
	CREATE_DUMMY_KEY(KeyState.CREATING_DUMMY_KEY),
	/**
	 * Fired when a new primary key is created.
	 * 
	 * The magician state changes to {@link KeyState#PRIMARY_KEY_READING}.
	 */
	KEY_CREATED(KeyState.PRIMARY_KEY_READING),
	/**
	 * Fired when the legacy key is to be adapted.
	 * 
	 * The magician state changes to {@link KeyState#ADAPTING_LEGACY_KEY}.
	 */
	ADAPT_KEY(KeyState.ADAPTING_LEGACY_KEY),
	/**
	 * Fired on activation.
	 * 
	 * The magician state changes to {@link KeyState#ACTIVATION}.
	 */
	ACTIVATE(KeyState.ACTIVATION),
	/**
	 * Fired when the activation is cancelled.
	 * 
	 * The magician state changes to {@link KeyState#CREATING_DUMMY_KEY}.
	 */
	CANCEL_ACTIVATION(KeyState.CREATING_DUMMY_KEY),
	/**
	 * Fired when the primary key is validated.
	 * 
	 * The magician state changes to {@link KeyState#PRIMARY_KEY_READING}.
	 */
	VALIDATE(KeyState.PRIMARY_KEY_READING);

	/**
	 * CREATING_DUMMY_KEY is reached by two events, CREATE_DUMMY_KEY and CANCEL_ACTIVATION.
	 * PRIMARY_KEY_READING is reached by KEY_CREATED and VALIDATE.
	 */
	private final KeyState state;
	private final ArrayList<StateFilter> validators;

	KeyEvent2(KeyState state) {
		this.state = state;

		// The list starts empty, and with no filters checkAll returns true.
		this.validators = new ArrayList<>(0);
	}

	public KeyState getState() {
		return state;
	}

	boolean checkAll(KeyEvent2 event, Object res) {
		boolean ok = true;

		if (validators != null) {
			for (StateFilter filter : validators) {
				try {
					// After one filter rejects, && skips the later filters. A filter that throws
					// is ignored and leaves the result unchanged.
					ok = ok && filter.accept(event, res);
				} catch (Exception e) {
					// Simply continue
				}
			}
		}

		return ok;
	}
}

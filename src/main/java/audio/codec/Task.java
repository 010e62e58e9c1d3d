package audio.codec;

/**
 *
 * A unit of work that can be executed.
 *
 */
public interface Task {
	/**
	 * Overridable run method.
	 */
	void execute();

}

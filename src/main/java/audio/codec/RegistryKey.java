package audio.codec;

/**
 * A property of this machine that a system query looks up: its name and the
 * pattern whose first group is its value in the query's answer.
 */
public interface RegistryKey {

    String getPropertyName();

    /**
     * Regex whose first group holds the value, matched against the query's answer.
     */
    String getPropertyPattern();
}

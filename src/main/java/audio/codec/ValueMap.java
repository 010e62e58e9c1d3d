package audio.codec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values that fill the placeholders of a name pattern: each
 * {@code <Name>} in the pattern is replaced by the value put under "Name".
 */
public class ValueMap {

    private final Map<String, Describable> entries = new LinkedHashMap<>();

    public void put(String name, Describable value) {
        entries.put(name, value);
    }

    /** @return whether the pattern holds the placeholder of the named entry */
    public boolean containsEntry(String pattern, String name) {
        return entries.containsKey(name) && pattern.contains(placeholder(name));
    }

    /** @return the number of entries whose placeholder the pattern holds */
    public int countEntries(String pattern) {
        int count = 0;
        for (String name : entries.keySet()) {
            if (pattern.contains(placeholder(name))) {
                count++;
            }
        }
        return count;
    }

    /** @return the pattern with each placeholder replaced by its value */
    public String render(String pattern) {
        String rendered = pattern;
        for (Map.Entry<String, Describable> entry : entries.entrySet()) {
            rendered = rendered.replace(placeholder(entry.getKey()), entry.getValue().describe());
        }
        return rendered;
    }

    private static String placeholder(String name) {
        return "<" + name + ">";
    }
}

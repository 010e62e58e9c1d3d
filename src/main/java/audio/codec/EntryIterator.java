package audio.codec;

import java.util.Iterator;

/** Iterates over name-value pairs. */
public interface EntryIterator extends Iterator<Pair<String, Object>> {
}

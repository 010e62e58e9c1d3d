/*
 * Base for per-OS lookups. create detects the OS, stores it in a static field shared by every
 * instance and returns a matching subclass, or throws for other systems. Subclasses register
 * LookupEntry objects under their keys, and resolve finds one by a path's key. Because resolve
 * switches on the static platform, create must run first.
 */
package audio.codec;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PlatformLookup<T extends Enum> {

	private static OsUtils.OsType currentPlatform;
	private final ArrayList<T> entries;
	private final ArrayList<PathEntry> paths;
	private final HashMap<Enum<? extends RegistryKey>, LookupEntry> registry;

	protected PlatformLookup() {
		entries = new ArrayList<>(0);
		paths = new ArrayList<>(0);
		registry = new HashMap<>(0);
	}

	public static PlatformLookup<?> create() throws UnsupportedSystemException {
		currentPlatform = OsUtils.getOsType();
		switch (currentPlatform) {
		case WIN -> {
			return new WindowsPlatform();
		}
		case MAC -> {
			return new IoregDetector();
		}
		default -> {
			throw new UnsupportedSystemException(currentPlatform);
		}
		}

	}

	public PlatformLookup<T> addPath(PathEntry path) {
		paths.add(path);
		return this;
	}

	public LookupEntry resolve(PathEntry path) throws UnsupportedSystemException {
		LookupEntry entry = null;
		switch (currentPlatform) {
		case WIN -> {
			if (path.getKey() != null) {
				entry = registry.get(path.getKey());
			}
		}
		case MAC -> {
			if (path.getKey() != null) {
				entry = registry.get(path.getKey());
			}
		}
		default -> {
			throw new UnsupportedSystemException(currentPlatform);
		}
		}
		return entry;
	}

	public abstract PlatformLookup<T> self();

	protected boolean addEntry(T e) {
		return entries.add(e);
	}

	protected ArrayList<T> getEntries() {
		// Shallow copy: callers can change the list without touching entries, but the elements are
		// shared.
		return (ArrayList<T>) entries.clone();
	}

	protected String join(String... elements) {
		StringBuilder sb = new StringBuilder(0);
		for (String string : elements) {
			// Each element is followed by a space, so join("a", "b") gives "a b " with a trailing
			// space.
			sb.append(String.format("%s ", string));
		}
		return sb.toString();
	}

	protected void register(LookupEntry entry) {
		// A later entry with the same key replaces the earlier one.
		registry.put(entry.getKey(), entry);
	}
}

package audio.codec;

/**
 * A property to look up on one system.
 */
public class PathEntry {

    private final OsUtils.OsType platform;
    private final Enum<? extends RegistryKey> key;

    public PathEntry(OsUtils.OsType platform, Enum<? extends RegistryKey> key) {
        this.platform = platform;
        this.key = key;
    }

    public Enum<? extends RegistryKey> getKey() {
        return key;
    }

    /**
     * @return the property, when this machine runs the system it belongs to
     * @throws UnsupportedSystemException on any other system
     */
    public Enum<? extends RegistryKey> getTarget() throws UnsupportedSystemException {
        if (platform != OsUtils.getOsType()) {
            throw new UnsupportedSystemException(OsUtils.getOsType());
        }
        return key;
    }
}

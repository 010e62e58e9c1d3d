package audio.codec;

/**
 * A property of the WMI class that {@link WmiClass} names on its enum (Windows).
 */
public interface WmiProperty extends RegistryKey {
}

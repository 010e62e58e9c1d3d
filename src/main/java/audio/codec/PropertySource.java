package audio.codec;

/**
 * A property that ioreg lists (macOS).
 */
public interface PropertySource extends RegistryKey {
}

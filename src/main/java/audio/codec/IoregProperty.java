/*
 * Names one ioreg property and derives from that name a regex whose single group captures the
 * quoted value in a line such as "IOPlatformUUID" = "value".
 */
package audio.codec;

/**
 * The ioreg properties that identify this machine (macOS).
 */
public enum IoregProperty implements PropertySource {
    IOPlatformUUID;
    private final String propertyName = name();
    private final String propertyPattern = String.format("\"%s\" = \"([^\"]*)\"", propertyName);

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getPropertyPattern() {
        return propertyPattern;
    }
}

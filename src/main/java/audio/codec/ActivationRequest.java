package audio.codec;

import com.ixtavik.licence.LicenceServer;

import java.util.concurrent.ExecutionException;

/**
 * A request to the licence server about an activation token.
 */
public class ActivationRequest {

    /** This machine's id (Windows and macOS), or null where it is not looked up. */
    static final String MACHINE_ID = lookupMachineId();
    private final String secret;
    private final ActivationToken.Status token;
    private String flag;

    /**
     * @param secret the program's secret for the licence server
     * @param token an {@link ActivationToken.Status}
     */
    public ActivationRequest(String secret, Object token) {
        this.secret = secret;
        this.token = (ActivationToken.Status) token;
    }

    /**
     * @param flag the flag the request claims for its token
     * @return this request
     */
    public ActivationRequest withFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public ActivationToken.Status getToken() {
        return token;
    }

    /**
     * Asks the licence server whether the token's activation is in force on this machine.
     *
     * @return true when the server confirms it
     */
    public boolean isActive() {
        return LicenceServer.isActive(secret, token.getToken().getKey().toString(), token.getFlag(), MACHINE_ID);
    }

    private static String lookupMachineId() {
        PathEntry path = OsUtils.isWindows() ? new PathEntry(OsUtils.OsType.WIN, WmiOsProperty.SerialNumber)
                : new PathEntry(OsUtils.OsType.MAC, IoregProperty.IOPlatformUUID);
        try {
            LookupEntry entry = PlatformLookup.create().addPath(path).self().resolve(path);
            return entry == null ? null : entry.getValue();
        } catch (UnsupportedSystemException | InterruptedException | ExecutionException ex) {
            return null;
        }
    }
}

/*
 * Detects the host operating system from the lowercased os.name property and derives a per-user
 * data file path from it.
 */
package audio.codec;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class OsUtils {

    /**
     * Read once when the class loads, so a later change to the property is not seen.
     */
    private static final String osName     = System.getProperty("os.name").toLowerCase();

    //--------------- HELPER -----------------------------------------------------------------------
    public enum OsType {
        WIN("win"), MAC("mac"), UNIX("nix", "nux", "aix", "linux"), SUNOS("sunos"), NONE("None");

        private final String[] aliases;

        OsType(String... aliases) {
            this.aliases = aliases;
        }

        public List<String> getAliases() {
            return Arrays.asList(aliases);
        }

        /**
         * Returns the first type, in declaration order, with an alias contained as a substring of
         * name; e.g. "linux" matches UNIX through "nux", and no match gives NONE.
         */
        public static OsType fromName(String name) {
            for (OsType type : values()) {
                for (String alias : type.getAliases()) {
                    if(name.contains(alias))
                        return type;
                }
            }
            return NONE;
        }
    }

    public static OsType getOsType() {
        return OsType.fromName(osName);
    }

    public static boolean isWindows() {
        return (OsType.fromName(osName) == OsType.WIN);
    }

    public static boolean isMac() {
        return (OsType.fromName(osName) == OsType.MAC);
    }

    /**
     * Windows gives APPDATA\app\file, macOS gives the home Library/Application Support/app/file
     * path, and any other system gets the bare file name, resolved against the working directory.
     */
    public static String getDataPath(final String appName, final String fileName) {
        if (isWindows()) {
            // %APPDATA%\appName\fileName
            return System.getenv("APPDATA") + File.separator + appName + File.separator + fileName;
        } else if (isMac()) {
            // user.home/Library/Application Support/appName/fileName
            return System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" +
                                                                      File.separator + appName +
                                                                      File.separator + fileName;
        } else {
            return fileName;
        }
    }
}

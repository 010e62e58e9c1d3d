package audio.codec;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A property of this machine being looked up: its key and the pending answer.
 */
public class LookupEntry {

    private final OsUtils.OsType platform;
    private final Enum<? extends RegistryKey> key;
    private final Future<String> value;

    public LookupEntry(OsUtils.OsType platform, Enum<? extends RegistryKey> key, Future<String> value) {
        this.platform = platform;
        this.key = key;
        this.value = value;
    }

    public Enum<? extends RegistryKey> getKey() {
        return key;
    }

    /**
     * Waits for the answer.
     *
     * @return the property's value, or null when the answer has none
     */
    public String getValue() throws InterruptedException, ExecutionException {
        return value.get();
    }
}

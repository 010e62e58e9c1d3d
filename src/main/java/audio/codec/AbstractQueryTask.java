package audio.codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Runs a system command that looks up a property of this machine and parses
 * the property's value out of its answer.
 */
public abstract class AbstractQueryTask implements Callable<String> {

    private final RegistryKey key;
    private final String command;

    protected AbstractQueryTask(RegistryKey key, String command) {
        this.key = key;
        this.command = command;
    }

    @Override
    public String call() throws IOException {
        // Lines are joined with "\n", so a key's pattern can match the answer line by line; the
        // key chooses which property's value is taken.
        return parse(run(command, "\n"), key);
    }

    /**
     * @return the command's output, its lines trimmed and each ended by the separator
     */
    protected String run(String cmd, String sep) throws IOException {
        Process process = Runtime.getRuntime().exec(cmd);
        try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            StringBuilder value = new StringBuilder(0);
            String s;
            while ((s = stdInput.readLine()) != null) {
                // Each line is trimmed, so indentation in the answer never reaches the pattern; an
                // answer with no lines gives an empty string.
                value.append(s.trim()).append(sep);
            }
            return value.toString();
        } finally {
            // Runs even when reading fails, so no query process outlives the call.
            process.destroy();
        }
    }

    /**
     * @return the property's value in the output, or null
     */
    protected abstract String parse(String output, RegistryKey key);
}

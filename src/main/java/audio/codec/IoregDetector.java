/*
 * Collects enum keys that name property sources, then looks each one up in the macOS I/O registry.
 * Keys arrive through withPath, withEntry or addPath. registerAll, also reached through self, then
 * submits one asynchronous shell query per collected key and registers a MAC-tagged LookupEntry
 * holding its future. ShellQueryTask runs the command through bash, joins the trimmed output
 * lines, and pulls the value out with the key's property pattern. Keys must be added before
 * registerAll, since it only walks the entries present at that moment.
 */
package audio.codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IoregDetector extends
		PlatformLookup<Enum<? extends PropertySource>> {
	/**
	 * Runs one ShellQueryTask per lookup; results are not awaited here but reached through the
	 * futures in the registered LookupEntry objects.
	 */
	private final ExecutorService executor;

	public IoregDetector() {
		executor = Executors.newCachedThreadPool();
	}

	public IoregDetector withPath(PathEntry path) {
		// super is named explicitly because this class's addPath delegates back to withPath, so
		// calling addPath here would recurse.
		super.addPath(path);
		Enum<? extends PropertySource> e = toEnum(path);
		withEntry(e);
		return this;
	}

	public IoregDetector withEntry(Enum<? extends PropertySource> e) {
		// A null key, from a path without a target or a failed conversion, is skipped.
		if (e != null)
			addEntry(e);
		return this;
	}

	public IoregDetector registerAll() {
		for (Enum key : getEntries()) {
			LookupEntry entry = lookup(key);
			if (entry != null)
				register(entry);
		}
		return this;
	}

	/**
	 * Returns null when the path or its target is null, or when getTarget throws
	 * UnsupportedSystemException, which is logged.
	 */
	private Enum<? extends PropertySource> toEnum(PathEntry path) {
		try {
			if (path == null || path.getTarget() == null)
				return null;
			return (Enum<? extends PropertySource>) path.getTarget();
		} catch (UnsupportedSystemException ex) {
			Logger.getLogger(IoregDetector.class.getName()).log(Level.SEVERE,
					null, ex);
			return null;
		}
	}

	private LookupEntry lookup(Enum<? extends PropertySource> key) {
		PropertySource source = (PropertySource) key;
		String cmd = join("ioreg -l",
				String.format(" | grep %s", source.getPropertyName()));
		// The lookup returns at once; the query runs on the executor.
		Future future = executor.submit(new ShellQueryTask(source, cmd));
		return new LookupEntry(OsUtils.OsType.MAC, key, future);
	}
	
	@Override
	public PlatformLookup addPath(PathEntry platform) {
		return withPath(platform);
	}

	@Override
	public PlatformLookup self() {
		return registerAll();
	}
	
	private class ShellQueryTask extends AbstractQueryTask {
		public ShellQueryTask(RegistryKey key, String cmd) {
			super(key, cmd);
		}

		@Override
		protected String run(String cmd, String sep) throws IOException {
			// bash -c makes the shell interpret the pipe to grep instead of passing it to ioreg as
			// arguments.
			Process process = new ProcessBuilder("bash", "-c", cmd).start();

			try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()))) {

				StringBuilder value = new StringBuilder(0);
				String s = "";
				while ((s = stdInput.readLine()) != null) {
					// Each line is trimmed and followed by sep, so the lines "  a" and " b" with
					// sep "," become "a,b,".
					value.append(s.trim()).append(sep);
				}
				return value.toString();
			} finally {
				// Runs even if reading throws, so the child process is always ended.
				process.destroy();
			}
		}

		@Override
		protected String parse(String output, RegistryKey key) {
			// Returns capture group 1 of the first match, or null when nothing matches; the
			// pattern must define at least one group, or group(1) throws.
			Matcher matcher = Pattern.compile(key.getPropertyPattern()).matcher(output);
			boolean found = matcher.find();
			if (found) {
				String pKey = key.getPropertyName();
				String result = matcher.group(1);
				if ((pKey != null && pKey.equals(key.getPropertyName()))
						&& result != null) {
					return result;
				}
			}
			return null;
		}
	}
}

/*
 * Turns the text form of a Vorbis comment block into a map from uppercased tag names to values.
 * Each line is split at its first '=', both sides are trimmed, and German umlauts in the value are
 * replaced by two-letter spellings. The picture list is kept as passed in.
 */
package audio.codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

public class TagParser {
	private final HashMap<String, String> tags = new HashMap<String, String>();

	private final ArrayList<Picture> pictures;

	private static final HashMap<String, String> REPLACEMENTS = new HashMap<String, String>(
			0);
	static {
		REPLACEMENTS.put("\u00c4", "Ae");
		REPLACEMENTS.put("\u00e4", "ae");
		REPLACEMENTS.put("\u00d6", "Oe");
		REPLACEMENTS.put("\u00f6", "oe");
		REPLACEMENTS.put("\u00dc", "Ue");
		REPLACEMENTS.put("\u00fc", "ue");
	}

	public TagParser(VorbisCommentBlock block, ArrayList<Picture> pictures) {
		this.pictures = pictures;

		parseComments(block);
	}

	private void parseComments(VorbisCommentBlock block) {
		BufferedReader reader = new BufferedReader(new StringReader(
				block.toString()));
		try {
			String line = reader.readLine();
			while (line != null) {
				// The limit of 2 splits only at the first '=', so "TITLE=a=b" yields the value
				// "a=b"; lines without '=' are ignored.
				String[] splits = line.split("=", 2);
				if (splits.length == 2) {
					splits[0] = splits[0].trim();
					splits[1] = splits[1].trim();
					// replaceAll reads each key as a regex, but these single letters have no
					// special meaning, so "Grün" becomes "Gruen".
					for (String key : REPLACEMENTS.keySet())
						splits[1] = splits[1].replaceAll(key,
								REPLACEMENTS.get(key));
					// Names containing "vorbiscomment (" in any case are not stored; for a
					// repeated name, the later line overwrites the earlier one.
					if (!splits[0].toLowerCase().contains("vorbiscomment ("))
						tags.put(splits[0].trim().toUpperCase(),
								splits[1].trim());
				}
				line = reader.readLine();
			}
		} catch (IOException ex) {
			// cannot happen when reading from a StringReader
		}
	}
}

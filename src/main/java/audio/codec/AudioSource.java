package audio.codec;

/**
 * The chunks of an AIFF file, filled in by {@link ChunkReader}.
 */
public class AudioSource {
    private CommentFrame comment;
    private Id3Tag tag;
    private long dataStart;

    /** @return the "COMM" chunk */
    public CommentFrame getComment() {
        return comment;
    }

    /** @return the "ID3 " chunk, or null */
    public Id3Tag getTag() {
        return tag;
    }

    /** @return the offset of the "SSND" sample data in the file */
    public long getDataStart() {
        return dataStart;
    }

    public void setDataStart(long dataStart) {
        this.dataStart = dataStart;
    }
}

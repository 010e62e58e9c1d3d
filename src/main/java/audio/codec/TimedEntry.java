package audio.codec;

public abstract class TimedEntry implements Chunk {
    
    /**
     * Stays 0 until setTimestamp is called; no unit is enforced here.
     */
    private long timestamp;

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

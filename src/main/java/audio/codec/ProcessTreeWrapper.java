package audio.codec;

import java.util.List;

/**
 * A built chain: results are pulled from its last node.
 */
public class ProcessTreeWrapper {

    private final List<AudioProcessor> nodes;
    private final List<PrefetchBuffer> buffers;

    ProcessTreeWrapper(List<AudioProcessor> nodes, List<PrefetchBuffer> buffers) {
        this.nodes = nodes;
        this.buffers = buffers;
    }

    /** @return the next result of the last node; an {@link EmptyStep} at the end */
    public AnalysisResult getTrack() {
        return nodes.get(nodes.size() - 1).getTrack();
    }

    /** @return the format of the stream the last node receives */
    public AudioInfo getAudioFile() {
        return nodes.get(nodes.size() - 1).getAudioFile();
    }

    /** Stops the prefetch threads and closes the nodes. */
    public void process() {
        for (PrefetchBuffer buffer : buffers) {
            buffer.stop();
        }
        for (AudioProcessor node : nodes) {
            node.closeStream();
        }
    }
}

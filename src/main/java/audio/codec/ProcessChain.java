package audio.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins processing nodes from source to sink: each node after the first
 * reads from a {@link PrefetchBuffer} of the node before it.
 */
public class ProcessChain {

    private final List<AudioProcessor> nodes = new ArrayList<>();
    private ProcessTreeWrapper result;

    /** Appends a node; the first one is the source, the last one the sink. */
    public void add(AudioProcessor node) {
        nodes.add(node);
    }

    /**
     * Gives each node its context and resets the nodes from source to sink.
     *
     * @return false when the chain cannot be built
     */
    public boolean build() {
        if (nodes.size() < 2) {
            return false;
        }
        List<PrefetchBuffer> buffers = new ArrayList<>();
        for (int i = 1; i < nodes.size(); i++) {
            if (!(nodes.get(i - 1) instanceof AbstractTagNode)) {
                return false;
            }
            PrefetchBuffer buffer = new PrefetchBuffer((AbstractTagNode) nodes.get(i - 1));
            buffers.add(buffer);
            nodes.get(i).setContext(buffer);
        }
        for (AudioProcessor node : nodes) {
            node.reset();
        }
        result = new ProcessTreeWrapper(nodes, buffers);
        return true;
    }

    /** @return the built chain, or null before {@link #build()} */
    public ProcessTreeWrapper getResult() {
        return result;
    }
}

/*
 * Estimates how many low bits of the audio were already truncated by pulling 16384-sample blocks
 * from findTrack and comparing spectral band energy before and after clearing the low 1 to 8 bits
 * of each sample. For each depth it tracks the fraction of full blocks where truncation raised the
 * energy. When findTrack returns an EmptyStep, the leading depths whose fraction stays below 0.59
 * are counted into bitsTruncated. reset must run before a new stream because the counters carry
 * over between getTrack calls.
 */
package audio.codec;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TruncationAnalyzer extends AbstractTagNode {

    private static final int blockSize = (int)Math.pow(2, 14);

    private int bitsTruncated = 0;

    private double[] signal;
    private final double[] scratch = new double[blockSize];

    DecimalFormat formatter = new DecimalFormat(",##0.0000");

    private final WindowedFft transform = new WindowedFft(blockSize);
    private final double scale = Math.pow(2, 23);

    /**
     * Indexed by mask depth, with depth k at index k-1; only the first 8 entries are used.
     */
    private final int[] hitCounts = new int[16];
    private final double[] ratios = new double[16];
    /**
     * frameCount is the number of full blocks including the current one when ratios are updated;
     * callCount-1 is the number of computeEnergy calls so far.
     */
    private int frameCount = 1, callCount = 1;
    private final long[] masks
            = new long[] {
                -(1 << 1),
                -(1 << 2),
                -(1 << 3),
                -(1 << 4),
                -(1 << 5),
                -(1 << 6),
                -(1 << 7),
                -(1 << 8),
                -(1 << 9),
                -(1 << 10)
            };
    private int dominantCount = 0;
    
    public TruncationAnalyzer() {}
    
    @Override
    public void reset() {
        getContent();
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        callCount = 1;
        frameCount = 1;
        bitsTruncated = 0;
        dominantCount = 0;
    }


    
    public int getBitsTruncated() {
        System.out.println("Bits to be Truncated: " + bitsTruncated);
        return bitsTruncated;
    }


    /**
     * Writes the input data into output with the bits cleared by mask truncated.
     * @param input samples to truncate
     * @param output receives the truncated samples
     * @param mask mask applied to the scaled sample magnitude
     */
    private void truncateBits(double[] input, double[] output, long mask) {
        for(int i = 0;i < blockSize;i++) {
            // Masking the magnitude rather than the signed value rounds both signs toward zero,
            // e.g. -0.3 scales to -2516582, magnitude 2516582 with mask -(1 << 3) becomes 2516576.
            long scaled = (long)(input[i] * scale);
            int sign = scaled < 0? -1 : 1;
            scaled = Math.abs(scaled);
            scaled &= mask;
            output[i] = sign * scaled / scale;
        }
    }


    private double computeEnergy(double[] input) {
            double[] windowed = new double[blockSize];
            double[] spectrum = new double[blockSize];
            double loEnergy = 0, hiEnergy = 0, total;
            System.arraycopy(input, 0, windowed, 0, blockSize);
            transform.transform(1, true, windowed, spectrum);
            // analyze two ranges in the frequency component
            for(int i = blockSize / 4;i < blockSize / 4 + blockSize / 8 - 1;i++) {
                 loEnergy += Math.sqrt(windowed[i] * windowed[i] + spectrum[i] * spectrum[i]);
            }
            for(int i = blockSize / 4 + blockSize / 8;i < blockSize / 2 - 1;i++) {
                 hiEnergy += Math.sqrt(windowed[i] * windowed[i] + spectrum[i] * spectrum[i]);
            }
            total = loEnergy + hiEnergy;
            if(hiEnergy > loEnergy) {
                // Counted on every call, including the eight on truncated copies of each block.
                dominantCount++;
            }
            callCount++;
            return total;
    }

    /**
     * Tests data to see if result of bit truncation is affected.
     */
    @Override
    public AnalysisResult getTrack() {
        AnalysisResult output = findTrack(blockSize);
        double[] hiEnergies = new double[16];
        double[] differences = new double[16];
        if(output instanceof EmptyStep) {            
            for(int i = 0;i < 8;i++) {
                // Counts depths from 1 bit upward and stops at the first ratio of at least 0.59,
                // e.g. ratios 0.2, 0.4, 0.7 give 2.
                if(ratios[i] < .59) bitsTruncated++;
                else break;
            }
            System.out.println("");
            for(int i = 0;i < 8;i++) System.out.print(ratios[i] + " ");
            System.out.println("");
            System.out.println("Energy Distribution: " + dominantCount / (double)(callCount - 1));
            return output;
        }
        int remaining = output.getLength();
        signal = output.getSamples();
        // Shorter trailing blocks are skipped because truncateBits and computeEnergy always read
        // exactly blockSize entries.
        if(remaining == blockSize) {
            hiEnergies[0] = computeEnergy(signal);
            for(int i = 0;i < 8;i++) {
                truncateBits(signal, scratch, masks[i]);
                hiEnergies[i + 1] = computeEnergy(scratch);
                differences[i] = hiEnergies[0] - hiEnergies[i + 1];
                // A negative difference means clearing these bits raised the band energy, which
                // counts as a hit.
                if(differences[i] < 0.0) hitCounts[i]++;
                ratios[i] = (double) hitCounts[i] / frameCount;
            }
            
            frameCount++;
        }
        return output;
    }

}

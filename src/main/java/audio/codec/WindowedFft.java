/*
 * Runs an in-place radix-2 complex FFT over fixed-size real and imaginary arrays, with an optional
 * cosine-sum window on the forward direction. The constructor fixes the size, the number of
 * butterfly stages and the window table, and each transform call reuses them. A call bit-reverses
 * the input order, runs log2(size) butterfly stages with twiddle factors built by half-angle
 * recurrences, then scales the forward result.
 */
package audio.codec;

public class WindowedFft {

    private final int size;
    /**
     * Number of butterfly stages; the loops assume size is a power of two, e.g. 8 gives 3.
     */
    private final int logSize;
    private double window[];
    /**
     * Holds two divided by the sum of the window samples, used to rescale windowed forward output.
     */
    private double windowGain;

    public WindowedFft(int size) {
        this.size = size;
        this.logSize = (int) (Math.log10(size) / Math.log10(2.0));
        initWindow();
    }

    private void initWindow() {
        double term;
        windowGain = 0.0;
        window = new double[size];
        for (int i = 0; i < size; i++) {
            // The angle spans 0 to 2*pi across the samples, so the first and last samples are
            // computed at the same phase.
            term = 2.0 * Math.PI * (double) i / (double) (size - 1);
            window[i] = 0.27105140069342 - 0.43329793923448 * Math.cos(term) + 0.21812299954311 * Math.cos(2.0 * term) - 0.06592544638803 * Math.cos(3.0 * term) + 0.01081174209837 * Math.cos(4.0 * term) - 0.00077658482522 * Math.cos(5.0 * term) + 1.388721735e-05 * Math.cos(6.0 * term);
            windowGain += window[i];
        }
        windowGain = 1.0 / windowGain * 2.0;
    }

    /**
     * Transforms re and im in place, so both need at least size elements; a direction of 1 means
     * forward, and any other value runs the other sign with no scaling.
     */
    public void transform(int direction, boolean windowFlag, double re[], double im[]) {
        int n = size;
        int l = logSize;
        if (direction == 1 && windowFlag) {
            for (int i = 0; i < size; i++) {
                re[i] = window[i] * re[i];
                im[i] = window[i] * im[i];
            }
        }
        int j = 0;
        int n2 = n >> 1;
        // Bit-reversal permutation: j tracks the reversed index of i, and swapping only when i < j
        // moves each pair once; for n=8 the swap at i=1 is with j=4.
        for (int i = 0; i < n - 1; i++) {
            if (i < j) {
                double tr = re[i];
                double ti = im[i];
                re[i] = re[j];
                im[i] = im[j];
                re[j] = tr;
                im[j] = ti;
            }
            int k = n2;
            // Clears leading set bits of j from the top and then sets the first clear one, which
            // is incrementing j in reversed bit order.
            for (; k <= j; j -= k, k >>= 1) {
            }

            j += k;
        }

        // c1 and c2 hold the cosine and sine of the stage's base angle, starting at pi so the
        // first stage multiplies by -1.
        double c1 = -1.0;
        double c2 = 0.0;
        int l2 = 1;
        for (int i = 0; i < l; i++) {
            int l1 = l2;
            l2 <<= 1;
            double u1 = 1.0;
            double u2 = 0.0;
            for (j = 0; j < l1; j++) {
                for (int k = j; k < n; k += l2) {
                    int k1 = k + l1;
                    double z1 = u1 * re[k1] - u2 * im[k1];
                    double z2 = u1 * im[k1] + u2 * re[k1];
                    re[k1] = re[k] - z1;
                    im[k1] = im[k] - z2;
                    re[k] += z1;
                    im[k] += z2;
                }

                double z = u1 * c1 - u2 * c2;
                u2 = u1 * c2 + u2 * c1;
                u1 = z;
            }

            // Half-angle step: from cos(pi)=-1 the next stage gets c1=0 and c2=1, negated to -1
            // for the forward direction.
            c2 = Math.sqrt((1.0 - c1) / 2.0);
            if (direction == 1) {
                c2 = -c2;
            }
            c1 = Math.sqrt((1.0 + c1) / 2.0);
        }

        if (direction == 1 && windowFlag) {
            for (int i = 0; i < n; i++) {
                re[i] *= windowGain;
                im[i] *= windowGain;
            }
        } else if (direction == 1 && !windowFlag) {
            // Without a window, forward output is divided by size, so a constant input of ones
            // yields 1 in bin 0.
            for (int i = 0; i < n; i++) {
                re[i] /= size;
                im[i] /= size;
            }
        }
    }
}

/*
 * Rebuilds samples in place from prediction residuals: each new sample is its residual plus the
 * weighted sum of the previous predictionOrder samples, shifted right by predictionBits.
 */
package audio.codec;

/**
* Prediction routines
*/
public 
class LinearPredictor
{
    public static void predictInt( int[] residual, int count, int[] dCoeffs,
    		int predictionOrder, int predictionBits, int[] rData, int startOfs )
    {
        // rData must already hold predictionOrder samples before startOfs. With coefficients
        // {2,-1}, shift 0, prior samples 10 and 12 and residual 1: 2×12 − 10 + 1 = 15.
        for (int i=0; i<count; i++)
        {
			int data = 0;

			for (int j=0; j<predictionOrder; j++)
				data += dCoeffs[j] * rData[startOfs+i-j-1];

			rData[startOfs+i] = residual[i] +(data >> predictionBits);
        }
    }
    
    
     public static void predictLong( int[] residual, int count, int[] dCoeffs,
        		int predictionOrder, int predictionBits, int[] rData, int startOfs ) 
     {
        for (int i=0; i<count; i++)
        {
			long data = 0L;

			// Accumulate in 64 bits to avoid overflow
			for (int j=0; j<predictionOrder; j++)
				data += (long) dCoeffs[j] * rData[startOfs+i-j-1];

			rData[startOfs+i] = residual[i] +(int) (data >> predictionBits);
        }
    }    
}

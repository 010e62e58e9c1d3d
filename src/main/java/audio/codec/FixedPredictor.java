/*
 * Rebuilds integer samples from prediction residuals with the fixed polynomial predictors of order
 * 0 to 4, writing into data in place. Each new sample is its residual plus a prediction from the
 * samples just before it, so the loops run forward and earlier outputs feed later ones.
 */
package audio.codec;

public class FixedPredictor
{

   //
   // Restores samples from the residual using a fixed predictor of the given order
   //
   public static void restore(
                               int[] residual,
                               int dataLen,
                               int predOrder,
                               int[] data,
                               int dataPos)
   {
      int i;

      // Orders 1 to 4 read up to predOrder samples before dataPos, so those warm-up samples must
      // already be in data and dataPos must be at least predOrder.
      switch (predOrder)
      {
         case 0:
         {
            for (i = 0; i < dataLen; i++)
               data[i + dataPos] = residual[i];
            break;
         }
         case 1:
         {
            for (i = 0; i < dataLen; i++)
               data[i + dataPos] = residual[i] + data[
                     i + dataPos - 1];
            break;
         }
         case 2:
         {
            for (i = 0; i < dataLen; i++)
               data[i + dataPos] = residual[i]
                     + (data[i + dataPos - 1] << 1)
                     - data[i + dataPos - 2];
            break;
         }
         case 3:
         {
            // Prediction is 3*(d1-d2)+d3; e.g. previous samples 5, 7, 10 with residual 1 give
            // 3*(10-7)+5+1 = 15.
            for (i = 0; i < dataLen; i++)
               data[i + dataPos] = residual[i]
                     + ((data[i + dataPos - 1]
                     - data[i + dataPos - 2])
                     << 1)
                     + (data[i + dataPos - 1]
                     - data[i + dataPos - 2])
                     + data[i + dataPos - 3];
            break;
         }
         case 4:
         {
            // The shifts give 4*(d1+d3) - 6*d2 - d4.
            for (i = 0; i < dataLen; i++)
               data[i + dataPos] = residual[i]
                     + ((data[i + dataPos - 1]
                     + data[i + dataPos - 3])
                     << 2)
                     - ((data[i + dataPos - 2] << 2)
                     + (data[i + dataPos - 2] << 1))
                     - data[i + dataPos - 4];
            break;
         }
         // Any other order leaves data unchanged.
         default:
         {
            break;
         }
      }
   }
}

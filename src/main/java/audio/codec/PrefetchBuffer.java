/*
 * Reads tracks from a source node ahead of time on a worker thread and hands them out in chunks of
 * any requested size. The worker calls getTrack, which delegates to the source, and puts each
 * result into a bounded queue until an EmptyStep marks the end or stop is called. The synchronized
 * getChild starts that worker on its first call, then drains the queue, carrying the partly used
 * result and its read index between calls.
 */
package audio.codec;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

public class PrefetchBuffer extends AbstractTagNode implements AudioContext, Runnable
{
   private final ArrayBlockingQueue<AnalysisResult> queue;
   private final AbstractTagNode source;
   private final Thread worker;

   private AnalysisResult current;
   private int            index;
   private boolean        stop    = false;
   private boolean        started = false;
   private double[]       laneLeft;
   private double[]       laneRight;


   public PrefetchBuffer(AbstractTagNode source)
   {
      super(source); ProcessorMarker anno = source.getClass().getAnnotation(ProcessorMarker.class);
      // Queue capacity comes from the source class's ProcessorMarker annotation, or 1 without it;
      // put blocks while the queue is full.
      queue = new ArrayBlockingQueue<>(anno == null ? 1 : anno.capacity());
      this.source = source; this.current = null; worker = new Thread(this);
   }


   @Override
   public synchronized AnalysisResult getChild(int count)
   {
   /* Launch prefetch thread if necessary: */
      if (!started)
          { started = true; worker.start(); }

   /* Check termination of stream: */
      if ((current instanceof EmptyStep)) return current;

   /* Otherwise fill wave step from prefetched steps in queue: */
      int        done  = 0; laneLeft = new double[count]; laneRight = new double[count];
      while (done < count)
      {
      // Take next prefetched result from queue: 
         if (current == null)
            try
            {
                index = 0; current = queue.take();

             // Check for end of stream rep: 
                if ((current instanceof EmptyStep)) { break; }
            }
            catch (InterruptedException e)
               { stop(); current = new EmptyStep(); Thread.currentThread().interrupt(); break; }

      // Take as much as possible for wave step: 
         int taken = Math.min(count - done, current.getLength() - index);

         System.arraycopy(current.getLeft(), index, laneLeft, done, taken);
         System.arraycopy(current.getRight(), index, laneRight, done, taken);

      // Release current wave step once it is fully consumed: 
         done += taken; index += taken;

         if (current.getLength() <= index)
            { current = null; }
      }

      // Trimmed to done, so the result is shorter than count when the stream ended mid-request.
      return new AnalysisResult(Arrays.copyOfRange(laneLeft, 0, done), Arrays.copyOfRange(laneRight, 0, done));
   }


   @Override
   public AnalysisResult getTrack()
      { return source.getTrack(); }


   @Override
   public AudioInfo getContent()
      { return source.getContent(); }


   @Override
   public void run()
   {
      AnalysisResult step;
      do
      {
         step = getTrack(); try { queue.put(step); }
         catch (InterruptedException e)
            { stop(); }
      }
      while (!(step instanceof EmptyStep) && started && !stop);
   }


   @Override
   public void stop()
      { queue.clear(); stop = true; worker.interrupt(); }
}

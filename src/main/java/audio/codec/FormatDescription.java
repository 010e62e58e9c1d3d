/*
 * Builds a value map describing a conversion setting: the date, the title as Name, the pane's
 * column count as Compression, plus Truncation and Filter. When the pane's layout or theme is
 * AUTOMATIC, that entry gets a bracketed suffix with the task's actual value, or "#" when no task
 * is given.
 */
package audio.codec;

import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.PanelState;

public class FormatDescription extends ValueMap
   {

   public FormatDescription(PanelState pane, String title)
      { this(pane, null, title); } // ctor


   public FormatDescription(PanelState pane, ConversionTask task, String title)
      {
      super();

      put("Date", new DateValue());
      put("Name", new Value(title));
      put("Compression", new Value(pane.getColumnCount()));

      if (pane.getLayout() == BitDepth.AUTOMATIC)
         {
         String trunc = "#";

         if (task != null)
            { trunc = "" + task.getTruncation(); }

         put("Truncation", new Value(pane.getLayout().toString() + "[" + trunc + "]"));
         }
      else
         { put("Truncation", new Value(pane.getLayout().toString())); }

      if (pane.getTheme() == CutFilterMode.AUTOMATIC)
         {
         String filter = "#";

         // A filter frequency of 0 is shown as "None", so the entry ends in "[None]"; 4000 gives
         // "[4000]".
         if (task != null)
             { filter = task.getFilterFrequency() == 0 ? "None" : task.getFilterFrequency() + "";}

         put("Filter", new Value(pane.getTheme() + "[" + filter + "]"));
         }
      else
         { put("Filter", new Value(pane.getTheme())); }
      } // ctor


   public FormatDescription()
      { super(); }


   /**
    * True only when both the Name check and a count of at least one hold.
    */
   public boolean hasEntry(String pattern)
      { return containsEntry(pattern, "Name") && countEntries(pattern) >= 1; }
   } // class FormatDescription

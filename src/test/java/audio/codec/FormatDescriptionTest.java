/*
 * Checks how a name pattern is filled from a queued task's analysed values under automatic
 * settings, and from explicitly chosen settings otherwise.
 */
package audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.PanelState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FormatDescriptionTest {

    @Test
    public void theNamePatternTakesTheAnalysedOrTheChosenValues() {
        ConversionTask task = TwoPassTest.queued(new File("/music/song.flac"));
        task.setTruncation(3);
        task.setFilterFrequency(30000);
        String pattern = "<Date> <Name> <Compression> <Truncation> <Filter>";
        // The date placeholder renders as today's date in year-month-day form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // With automatic settings, truncation and filter show the task's analysed values, 3 and
        // 30,000, inside Automatic[...]. A filter frequency of 0 shows as None.
        FormatDescription automatic = new FormatDescription(TwoPassTest.settings(BitDepth.AUTOMATIC, ""), task, "song");
        assertEquals(today + " song 5 Automatic[3] Automatic[30000]", automatic.render(pattern));
        task.setFilterFrequency(0);
        assertEquals("Automatic[None]",
                new FormatDescription(TwoPassTest.settings(BitDepth.AUTOMATIC, ""), task, "song").render("<Filter>"));

        // Chosen values show as they are: level 8, Bit_6 as 6 and HIGH_CUT as High Cut.
        FormatDescription chosen = new FormatDescription(new PanelState(false, false, 8,
                BitDepth.Bit_6, CutFilterMode.HIGH_CUT, AudioFormat2.FLAC, BitDepth2.BIT_24, null, "", ""), task, "song");
        assertEquals("song 8 6 High Cut", chosen.render("<Name> <Compression> <Truncation> <Filter>"));
        // hasEntry is true for a pattern with <Name> and false for one with only <Date>.
        assertTrue(chosen.hasEntry("<Name>-x"));
        assertFalse(chosen.hasEntry("<Date>-x"));
    }
}

package com.ixtavik.feo.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import audio.codec.PlaybackState;
import audio.codec.TaskRegistry;
import audio.codec.TestAudio;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theWindowQueuesTheTwentyFourBitFilesOfAFolderAndRunsThem() throws Exception {
        File album = folder.newFolder("album");
        TestAudio.writeWav(new File(album, "hires.wav"), 96000, 2, 24, 96000, TestAudio.sine(96000, 2, 24, 1000, 0.5));
        TestAudio.writeWav(new File(album, "cd.wav"), 96000, 2, 16, 96000, TestAudio.sine(96000, 2, 16, 1000, 0.5));
        MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new MainFrame());

        SwingUtilities.invokeAndWait(() -> frame[0].addFiles(album));
        assertEquals(1, frame[0].queueTableModel.getRowCount());
        assertFalse(TestAudio.isOpen(new File(album, "hires.wav")));
        SwingUtilities.invokeAndWait(frame[0]::startRun);
        long end = System.currentTimeMillis() + 60_000;
        while (TaskRegistry.getInstance().getPlaybackState() != PlaybackState.STOPPED
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        ConversionTask task = frame[0].queueTableModel.getTasks().get(0);
        assertEquals(JobState.FINISHED, task.getState());
        assertEquals(100, task.getSecondPassProgress());
        assertTrue(new File(album, "hires-feo.flac").exists());
        SwingUtilities.invokeAndWait(frame[0]::dispose);
    }
}

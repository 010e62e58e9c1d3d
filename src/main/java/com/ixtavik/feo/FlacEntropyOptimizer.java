/*
 * Starts the desktop application. It creates a temporary directory and a workspace on it, sets the
 * Windows look and feel where available, and builds the main frame and about dialog. On macOS it
 * loads a plugin jar so the system about action opens the same dialog. It then gives the shared
 * command runner an activation view and runs it on a background thread with the value of the -k
 * argument before showing the frame. All state lives in static fields, and launchArgs must be set
 * before the command thread starts because that thread reads it.
 */
package com.ixtavik.feo;

import audio.codec.AboutDialog;
import audio.codec.VersionNumber;
import audio.codec.CommandRunner;
import audio.codec.ActivationView;
import audio.codec.WorkspaceManager;
import audio.codec.DefaultConfig;
import audio.codec.OsUtils;

import com.ixtavik.appleHandler.IHandlerCallback;
import com.ixtavik.appleHandler.IPlugin;
import com.ixtavik.feo.gui.main.MainFrame;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Starting point for the application.
 *
 */
public class FlacEntropyOptimizer {

    // basic settings
    public static final VersionNumber settings = new VersionNumber(new DefaultConfig());
    /**
     * Shared runner used both from main and from the background command thread.
     */
    private static final CommandRunner commandRunner = CommandRunner.getInstance();
    /**
     * Set in main; getWorkspace creates it on demand if main has not run.
     */
    private static WorkspaceManager workspace;
    /**
     * Stays null until getTempDir succeeds; a failed creation leaves it null, so the next call
     * tries again.
     */
    private static Path tempDir;
    private static String launchArgs[];
    private static MainFrame mainFrame;
    private static AboutDialog aboutDialog;

    static {
        // Fills slots 0 to 3 of the shared settings object once, when the class loads and before
        // main runs.
        settings.set(0, 1);
        settings.set(1, 1);
        settings.set(2, 3);
        settings.set(3, 200207);
    }

    // --------------------------------------------------------------
    //                        Main methods
    // --------------------------------------------------------------
    /**
     * Application entry point.
     *
     *
     * @param args the command line arguments.
     */
    public static void main(String args[]) {
        // Threads started later from this thread, such as the command and about threads, inherit
        // this priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        workspace = new WorkspaceManager(getTempDir());
        if (OsUtils.isWindows()) {
            try {
                // If this fails, the exception is ignored and the default look and feel stays.
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                // windows look and feel not found
            }
        }
        mainFrame = new MainFrame();
        aboutDialog = new AboutDialog(mainFrame, true);
        // Copied here because startCommandThread, called below, reads launchArgs from another
        // thread.
        launchArgs = args.clone();
        if (OsUtils.isMac()) {
            try {
                // A relative path, resolved against the process working directory; any of the
                // caught load failures simply leaves the about hook unregistered.
                File jarFile = new File("lib/AppleAbout.jar");
                URL url = jarFile.toURI().toURL();
                ClassLoader classLoader = URLClassLoader.newInstance(new URL[]{url});
                Class plugin = classLoader.loadClass("com.ixtavik.appleHandler.HandlerPlugin");
                IPlugin hp = (IPlugin) plugin.newInstance();
                hp.addHandler(new IHandlerCallback() {
                    @Override
                    public void aboutHandlerCall() {
                        showAboutDialog();
                    }
                });
            } catch (ClassNotFoundException | MalformedURLException | InstantiationException | IllegalAccessException ex) {
                // nothing to do
            }
        }
        // The view is tied to the main frame and given an identifier and a pattern for the runner
        // to use.
        commandRunner.setActivationView(new ActivationView(mainFrame, true, "XI-0011", "(XF-[D|I]-[\\w]{8}-[\\w]{4}-[\\w]{4}-[\\w]{4}-[\\w]{12})"));
        startCommandThread();
        mainFrame.setVisible(true);
    }

    public static void startCommandThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The key is null when -k is missing or is the last argument.
                commandRunner.setKey(getArgValue("-k", launchArgs));
                commandRunner.execute();
            }
        }).start();
    }

    /**
     * Starts the about dialog instance.
     *
     */
    public static void showAboutDialog() {
        // Showing the dialog on its own thread returns control to the caller without waiting for
        // setVisible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                aboutDialog.setVisible(true);
            }
        }).start();
    }

    /**
     * Extracts a command value (the argument after the command).
     *
     *
     * @param command The command name.
     * @param cmdArgs The array of command arguments.
     *
     * @return The command value or null if command was not found.
     */
    private static String getArgValue(String command, String cmdArgs[]) {
        // Only the first occurrence counts: {"-k","abc"} gives index 0, and length 2 > 1 returns
        // "abc", while {"x","-k"} gives index 1, and length 2 is not > 2, so it returns null.
        int index = Arrays.asList(cmdArgs).indexOf(command);
        return (index >= 0 && cmdArgs.length > (index + 1)) ? cmdArgs[index + 1] : null;
    }

    /**
     * Synchronized so that concurrent first calls create and share a single directory.
     */
    public static synchronized Path getTempDir() {
        if (tempDir == null) {
            try {
                tempDir = Files.createTempDirectory("_feo");
            } catch (IOException ioexc) {
                // nothing to do
            }
        }
        return tempDir;
    }

    public static WorkspaceManager getWorkspace() {
        // Lazily builds the workspace on the temp directory, which may be null if its creation
        // failed.
        if (workspace == null) {
            workspace = new WorkspaceManager(getTempDir());
        }
        return workspace;
    }
}

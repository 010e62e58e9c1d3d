/*
 * A single instance registers itself as its context's handler. execute fires VALIDATE with the
 * command-line key, and accept answers each KeyState by firing the next KeyEvent2. An activated
 * status ends in token and its key is saved for later starts, while CREATING_DUMMY_KEY leaves
 * token null for trial.
 */
package audio.codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Runs the key states at start and on Help › Activate: the key given on the
 * command line, else the stored key, is activated; without a key the activation
 * dialog opens. When no key is activated the program runs in trial.
 */
public class CommandRunner extends ContextualBase implements Task {

    private static final Path keyFile = Path.of(OsUtils.getDataPath("FlacEntropyOptimizer", "licence.key"));
    private static final CommandRunner instance = new CommandRunner();
    private ActivationView activationView;
    private String key;
    /**
     * The field is volatile so that getToken on another thread sees what accept last wrote.
     */
    private volatile ActivationToken.Status token;

    private CommandRunner() {
        getContext().setHandler(this);
    }

    public static CommandRunner getInstance() {
        return instance;
    }

    public void setActivationView(ActivationView activationView) {
        this.activationView = activationView;
    }

    /**
     * @param key the key given on the command line (-k), or null
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the activated token, or null in trial
     */
    public ActivationToken.Status getToken() {
        return token;
    }

    @Override
    public synchronized void execute() {
        // The key may be null when none was given with -k.
        getContext().fire(KeyEvent2.VALIDATE, key);
    }

    @Override
    public void accept(KeyState keyState, Object context) {
        switch (keyState) {
        case PRIMARY_KEY_READING -> {
            if (context == null) {
                getContext().fire(KeyEvent2.NO_PRIMARY_KEY, null);
            } else {
                // This checks the key's pattern and asks the licence server; on success the view's
                // status holds the granted flag.
                String refusal = activationView.activate((String) context);
                if (refusal == null) {
                    getContext().fire(KeyEvent2.PRIMARY_KEY_FOUND, activationView.getStatus());
                } else {
                    JOptionPane.showMessageDialog(activationView.getOwner(), refusal + " The program runs in trial mode.",
                            activationView.getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    getContext().fire(KeyEvent2.CREATE_DUMMY_KEY, null);
                }
            }
        }
        case LEGACY_KEY_READING -> {
            String stored = null;
            try {
                // A missing or unreadable file leaves stored null, so ACTIVATE opens the dialog;
                // otherwise the text goes on to ADAPT_KEY.
                stored = Files.readString(keyFile);
            } catch (IOException ex) {
                // no stored key
            }
            getContext().fire(stored == null ? KeyEvent2.ACTIVATE : KeyEvent2.ADAPT_KEY, stored);
        }
        // Trimming drops spaces or a line break around the stored key.
        case ADAPTING_LEGACY_KEY -> getContext().fire(KeyEvent2.KEY_CREATED, ((String) context).trim());
        case ACTIVATION -> {
            // The click state is read right after, so it reflects this visit only if the dialog is
            // modal. Closing it by the frame keeps the last state, CLICKED_FREE at first.
            activationView.setVisible(true);
            if (activationView.getClickState() == ClickState.CLICKED_ACTIVATE) {
                getContext().fire(KeyEvent2.PRIMARY_KEY_FOUND, activationView.getStatus());
            } else {
                getContext().fire(KeyEvent2.CANCEL_ACTIVATION, null);
            }
        }
        case CREATING_DUMMY_KEY -> token = null;
        case END_STATE -> {
            token = (ActivationToken.Status) context;
            try {
                // The parent directories must exist before writing. A failure is only logged, and
                // token stays set for this run.
                Files.createDirectories(keyFile.toAbsolutePath().getParent());
                Files.writeString(keyFile, token.getToken().getKey().toString());
            } catch (IOException ex) {
                Logger.getLogger(CommandRunner.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        }
    }
}

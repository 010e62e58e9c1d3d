package audio.codec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The activation dialog: activate a licence key, or go on in trial.
 */
public class ActivationView extends JDialog {

    private static final long serialVersionUID = 1L;
    private final String productId;
    private final String keyPattern;
    private final JTextField keyField = new JTextField(44);
    private final JLabel message = new JLabel(" ");
    private ClickState clickState = ClickState.CLICKED_FREE;
    private ActivationToken.Status status;

    /**
     * @param owner the window it belongs to
     * @param modal whether it blocks the other windows
     * @param productId the product the keys are for
     * @param keyPattern the regular expression a well-formed key matches
     */
    public ActivationView(Frame owner, boolean modal, String productId, String keyPattern) {
        super(owner, "Activation", modal);
        this.productId = productId;
        this.keyPattern = keyPattern;
        JPanel text = new JPanel(new GridLayout(0, 1));
        text.setBorder(BorderFactory.createEmptyBorder(16, 24, 8, 24));
        text.add(new JLabel("Enter your licence key for FLAC Entropy Optimizer (" + productId + "):"));
        text.add(keyField);
        message.setForeground(Color.RED);
        text.add(message);
        JButton activate = new JButton("Activate");
        activate.addActionListener(e -> {
            String refusal = activate(keyField.getText().trim());
            message.setText(refusal);
            if (refusal == null) {
                clickState = ClickState.CLICKED_ACTIVATE;
                setVisible(false);
            }
        });
        JButton trial = new JButton("Continue in trial");
        trial.addActionListener(e -> {
            clickState = ClickState.CLICKED_FREE;
            setVisible(false);
        });
        JPanel buttons = new JPanel();
        buttons.add(activate);
        buttons.add(trial);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Checks a key against the key pattern and asks the licence server to activate it.
     *
     * @param key the key
     * @return why the key was refused, or null when it was activated
     */
    String activate(String key) {
        if (key.isEmpty()) {
            return "Please enter your licence key.";
        }
        if (!key.matches(keyPattern)) {
            return "This is not a well-formed licence key.";
        }
        ActivationToken.Status answer = new ActivationToken(key).activate(productId);
        if (answer.getFlag() == null) {
            return "The licence server refused to activate this key.";
        }
        status = answer;
        return null;
    }

    /**
     * @return which button closed the dialog
     */
    public ClickState getClickState() {
        return clickState;
    }

    /**
     * @return the licence server's answer for the last activated key, or null
     */
    public ActivationToken.Status getStatus() {
        return status;
    }
}

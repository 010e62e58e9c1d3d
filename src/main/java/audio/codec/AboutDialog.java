/*
 * Builds a fixed-size dialog showing the program name and the value of
 * FlacEntropyOptimizer.settings as its version. The Close button only hides the dialog, so the
 * same instance can be shown again.
 */
package audio.codec;

import com.ixtavik.feo.FlacEntropyOptimizer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the name and the version of the program.
 */
public class AboutDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public AboutDialog(Frame owner, boolean modal) {
        super(owner, "About", modal);
        JPanel text = new JPanel(new GridLayout(0, 1));
        text.setBorder(BorderFactory.createEmptyBorder(16, 24, 8, 24));
        text.add(new JLabel("FLAC Entropy Optimizer"));
        text.add(new JLabel("Version " + FlacEntropyOptimizer.settings));
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(close);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setResizable(false);
        // This runs after pack so that the dialog is centred on the owner using its final size.
        setLocationRelativeTo(owner);
    }
}

/*
 * Checks that a key which activation refuses leaves no flag, no valid check, no active request and
 * no stored token, and that the activation dialog answers an empty, a malformed and a refused key
 * with its own message each.
 */
package audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LicenceTest {

    /**
     * The form the dialog checks keys against. KEY fits it, so it is refused only at activation,
     * while the short key fails the form itself.
     */
    private static final String PATTERN = "(XF-[D|I]-[\\w]{8}-[\\w]{4}-[\\w]{4}-[\\w]{4}-[\\w]{12})";
    private static final String KEY = "XF-D-1234abcd-12ab-34cd-56ef-1234567890ab";

    @Test
    public void aRefusedKeyLeavesTheProgramInTrial() {
        ActivationToken.Status status = new ActivationToken(KEY).activate("XI-0011");

        assertNull(status.getFlag());
        assertFalse(new ActivationCheck(new ActivationRequest("dlke834jghes", status).withFlag(status.getFlag()))
                .isValid());
        assertFalse(new ActivationRequest("dlke834jghes", status).isActive());
        assertNull(CommandRunner.getInstance().getToken());
    }

    @Test
    public void theDialogRefusesEmptyMalformedAndUnactivatedKeys() {
        ActivationView view = new ActivationView(null, true, "XI-0011", PATTERN);

        assertEquals("Please enter your licence key.", view.activate(""));
        assertEquals("This is not a well-formed licence key.", view.activate("XF-D-123"));
        assertEquals("The licence server refused to activate this key.", view.activate(KEY));
        assertNull(view.getStatus());
        view.dispose();
    }
}

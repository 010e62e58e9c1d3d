package audio.codec;

/**
 * Checks an activation request before it goes to the licence server.
 */
public class ActivationCheck {

    private final ActivationRequest request;

    public ActivationCheck(ActivationRequest request) {
        this.request = request;
    }

    /**
     * @return true when the request claims the flag that the licence server granted to its token
     */
    public boolean isValid() {
        return request.getFlag() != null && request.getFlag().equals(request.getToken().getFlag());
    }
}

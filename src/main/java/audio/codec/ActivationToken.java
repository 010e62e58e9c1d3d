package audio.codec;

import com.ixtavik.licence.LicenceServer;

/**
 * A licence key (seven parts, see {@link ValueType}) and its activation by the licence server.
 */
public class ActivationToken {

    private final ValueType key;

    public ActivationToken(String key) {
        this.key = new ValueType(key);
    }

    public ValueType getKey() {
        return key;
    }

    /**
     * Asks the licence server to activate the key for a product on this machine.
     *
     * @param productId the product
     * @return the server's answer
     */
    public Status activate(String productId) {
        return new Status(LicenceServer.activate(productId, key.toString(), ActivationRequest.MACHINE_ID));
    }

    /**
     * The licence server's answer for the key.
     */
    public class Status {

        private final String flag;

        private Status(String flag) {
            this.flag = flag;
        }

        /**
         * @return the flag the server granted to the key, or null when it refused
         */
        public String getFlag() {
            return flag;
        }

        public ActivationToken getToken() {
            return ActivationToken.this;
        }
    }
}

package com.ixtavik.licence;

/**
 * Stand-in for the maker's licence server (Ixtavik's activation service), which is not
 * part of this project. It refuses every request: no key is activated here.
 */
public final class LicenceServer {

    private LicenceServer() {
    }

    /**
     * Asks the server to activate a key for a product on a machine.
     *
     * @param productId the product
     * @param key the licence key
     * @param machineId the machine's id, or null
     * @return the flag the server grants to the key, or null when it refuses (always, here)
     */
    public static String activate(String productId, String key, String machineId) {
        return null;
    }

    /**
     * Asks the server whether an activation is in force.
     *
     * @param secret the program's secret
     * @param key the licence key
     * @param flag the flag granted to the key
     * @param machineId the machine's id, or null
     * @return true when the server confirms it (never, here)
     */
    public static boolean isActive(String secret, String key, String flag, String machineId) {
        return false;
    }
}

// Stand-in for the face/ID-card SDK's licence server (not served anywhere): it always refuses.
package com.megvii.licensemanager;

/**
 * Stands in for the face/ID-card SDK's licence server (no registry serves it). It always refuses:
 * every request answers 0, meaning no licence was granted. Nothing passes it.
 */
public final class Manager {

    /** Products a licence can be asked for. */
    public static final String ID_CARD = "idcard";
    public static final String LIVENESS = "liveness";

    private Manager() {
    }

    /**
     * Asks the licence server for a licence of product for the device uuid. Blocks like a network
     * call, so call it off the main thread. Returns the licence's expiry time, or 0 when refused.
     */
    public static long takeLicenseFromNetwork(String uuid, String product) {
        return 0;
    }
}

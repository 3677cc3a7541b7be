package cn.vallatia.sense.update;

/**
 * The latest release as the update server's JSON gives it (read with Gson).
 */
public class ServiceVersionInfo {
    /** build number of the latest release */
    private String version;
    /**
     * Null when the JSON has no installUrl, since Gson leaves missing fields unset.
     */
    private String installUrl;

    public String getVersion() {
        return version;
    }

    public String getInstallUrl() {
        return installUrl;
    }
}

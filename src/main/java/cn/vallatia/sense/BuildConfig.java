package cn.vallatia.sense;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.vallatia.sense";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "tengxun";
    public static final int VERSION_CODE = 1604111;
    public static final String VERSION_NAME = "1.5";
}

/*
 * Holds the custom push-message permission name as a string constant.
 */
package cn.vallatia.sense;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.vallatia.sense.permission.JPUSH_MESSAGE";
    }
}

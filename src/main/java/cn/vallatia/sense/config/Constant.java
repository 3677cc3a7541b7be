/*
 * Holds request codes for telling photo-related activity results apart, plus an image size value.
 */
package cn.vallatia.sense.config;

public class Constant {
    public static final int IMAGE_SIZE = 60;
    public static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 3;
    public static final int REQUEST_CODE_TAKE_PHOTO = 2;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1;
}

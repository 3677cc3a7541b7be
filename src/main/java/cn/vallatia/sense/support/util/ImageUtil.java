package cn.vallatia.sense.support.util;

import java.io.File;

import cn.vallatia.sense.SenseApplication;

public class ImageUtil {

    /**
     * Where the crop writes the chosen avatar.
     */
    public static File croppedImage = new File(FileUtils.getDiskCacheDirPath(SenseApplication.getApplication()), "croped_image.jpg");
}

/*
 * Avatar picking runs as a chain of activity results keyed by request codes from Constant. The
 * dialog starts the camera or the gallery, and their result starts the system crop. The crop's
 * result reports the cropped file's path. The capture and the crop each write to a fixed file in
 * the cache directory, so each use overwrites the previous one.
 */
package cn.vallatia.sense.support.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.vallatia.sense.config.Constant;
import cn.vallatia.sense.support.util.FileUtils;
import cn.vallatia.sense.support.util.ImageUtil;

import java.io.File;

/**
 * Picks an avatar from the camera or the gallery, crops it square into ImageUtil.croppedImage and
 * reports that path. The activity hands its results to handleActivityResult.
 */
public class ImageSelector {

    public interface OnImageSelectedListener {
        void onImageSelectedListener(String imagePath);
    }

    private final Activity activity;
    /**
     * The camera writes its full-size photo to this file, and the crop then reads it from here.
     */
    private final File cameraImage;

    public ImageSelector(Activity activity) {
        this.activity = activity;
        cameraImage = new File(FileUtils.getDiskCacheDirPath(activity), "camera_image.jpg");
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera, and any other item opens the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImage));
                            activity.startActivityForResult(intent, Constant.REQUEST_CODE_TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, Constant.REQUEST_CODE_TAKE_PICTURE);
                        }
                    }
                })
                .show();
    }

    /**
     * The result code is not checked. Only the request code decides the step, and unknown codes
     * are ignored. For the gallery request, data must carry the picked image's Uri.
     */
    public void handleActivityResult(int requestCode, Intent data, OnImageSelectedListener listener) {
        switch (requestCode) {
            case Constant.REQUEST_CODE_TAKE_PHOTO:
                cropImage(Uri.fromFile(cameraImage));
                break;
            case Constant.REQUEST_CODE_TAKE_PICTURE:
                cropImage(data.getData());
                break;
            case Constant.REQUEST_CODE_PHOTO_REQUEST_CUT:
                // The crop writes to ImageUtil.croppedImage, so the listener gets that fixed path,
                // not anything from data.
                listener.onImageSelectedListener(ImageUtil.croppedImage.getAbsolutePath());
                break;
        }
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 300 by 300 output gives a square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The image is not returned in the intent; the crop writes it to the EXTRA_OUTPUT file
        // below.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageUtil.croppedImage));
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_REQUEST_CUT);
    }
}

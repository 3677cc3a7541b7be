package cn.vallatia.sense.ui.setting;

import android.app.Activity;
import android.os.Handler;

import cn.vallatia.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingUtils {

	/**
	 * 延时后提示清理成功
	 */
	public static void cleanApplicationData(final Activity activity) {
		// The toast is posted to the looper of the calling thread, so this must be called from a
		// thread with a Looper; the app's caches are the image loader's.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				ToastUtils.showToast(activity, "清理成功");

			}
		}, 3000);
	}

}

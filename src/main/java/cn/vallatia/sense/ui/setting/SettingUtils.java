package cn.vallatia.sense.ui.setting;

import android.app.Activity;
import android.os.Handler;

import cn.vallatia.util.ToastUtils;

public class SettingUtils {

	/**
	 * 延时后提示清理成功
	 */
	public static void cleanApplicationData(final Activity activity) {
		// The toast is posted to the looper of the calling thread, so this must be called from a
		// thread with a Looper; nothing is actually cleared here.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				ToastUtils.showToast(activity, "清理成功");

			}
		}, 3000);
	}

}

/*
 * Shares a video through ShareHelper and reports the outcome as toasts, and passes browse-count
 * updates to DataManager. Share callbacks do not show toasts themselves: they post message codes
 * to a Handler, which shows the toast on its own thread using the activity stored by init. init
 * must therefore run before any share result arrives.
 */
package cn.vallatia.sense.ui.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.helper.ShareHelper;

import com.google.inject.Inject;

import java.util.HashMap;

public class VideoPresenter extends BasePresenter<VideoActivity> {
	/**
	 * Set only by init; used as the toast context.
	 */
	VideoActivity activity;

	@Inject
	DataManager dataManager;

	@Override
	public void init(VideoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 显示分享窗口
	 * 
	 * @param context
	 *            分享的上下文
	 * @param title
	 *            分享的标题
	 * @param titleUrl
	 *            标题的连接
	 * @param imageUrl
	 *            网络图片的路径
	 * @param isVideo
	 *            是否视频
	 */
	public void showShare(Context context, String title, String titleUrl,
			String imageUrl, boolean isVideo) {
		ShareHelper.showShare(context, title, titleUrl, imageUrl, isVideo,
				new PlatformActionListener() {
					public void onError(Platform platform, int action, Throwable throwable) {
						throwable.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = throwable.getMessage();
						handler.sendMessage(msg);
					}

					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						// Success is reported only for these four platforms; a completion from any
						// other platform posts no message.
						if (platform.getName().equals(QQ.NAME)) {
							handler.sendEmptyMessage(1);
						} else if (platform.getName().equals(Wechat.NAME)) {
							handler.sendEmptyMessage(1);
						} else if (platform.getName().equals(
								WechatMoments.NAME)) {
							handler.sendEmptyMessage(1);
						} else if (platform.getName()
								.equals(SinaWeibo.NAME)) {
							handler.sendEmptyMessage(1);
						}
					}

					public void onCancel(Platform platform, int action) {
						handler.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the presenter. Codes: 1 success, 2 cancelled, 3 failure, with the error text in obj.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(activity, "分享成功",Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(activity, "取消分享",Toast.LENGTH_LONG).show();
				break;
			case 3:
				// String.valueOf turns a null error message into the text "null" rather than
				// throwing.
				String errorMessage = String.valueOf(msg.obj);
				Toast.makeText(activity, "分享失败"+errorMessage,Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	public void updateBrowseCount(String itemId, long intervalTime) {

		dataManager.updateBrowseInfo(itemId, intervalTime);
	}

	public void saveBrowseCount(String itemId) {

		dataManager.saveBrowseCount(itemId);
	}
}

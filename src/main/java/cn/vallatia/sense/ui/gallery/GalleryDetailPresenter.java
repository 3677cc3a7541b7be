/*
 * Presenter for GalleryDetailFragment. loadData fetches the GalleryDetail and passes it to the
 * view's setData, then asks FavoriteManager whether the item is favorited before showing the
 * content. A failure at either step shows the reload view. It holds isFavorite, which the fragment
 * reads and flips. It also wraps sharing through ShareHelper, with outcomes sent as message codes
 * to a Handler, and offers a slide animation, a bitmap fit-scaler and browse-count recording.
 */
package cn.vallatia.sense.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.GalleryDetail;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.support.helper.ShareHelper;

import com.google.inject.Inject;

import java.util.HashMap;

public class GalleryDetailPresenter extends BasePresenter<GalleryDetailFragment>{
	private final static String TAG = "GalleryDetail";
	
	GalleryDetail galleryDetail;
	
	@Inject
	DataManager dataManager;
	@Inject
	FavoriteManager favoriteManager;
	
	/**
	 * Set from the server result here, then flipped and restored by the fragment's favorite
	 * button.
	 */
	boolean isFavorite = false;

	/**
	 * Share callbacks send codes here so the toasts run on this handler's looper: 1 for
	 * completion, 2 for cancel, and 3 for an error, with the message in obj.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 成功
                	Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
                } break;
                case 2: {
                    // 取消
                	Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_LONG).show();
                } break;
                case 3: {
                    // 失败
                	Toast.makeText(getActivity(), "分享失败"+msg.obj, Toast.LENGTH_LONG).show();;
                } break;
            }
        }
    };
    
    public void showShare(Context context, String title,String titleUrl,String imageUrl,boolean isVideo) {
		// isVideo is passed through to ShareHelper unchanged.
		ShareHelper.showShare(context, title, titleUrl, imageUrl, isVideo, new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				Message msg = new Message();
        		msg.what = 3;
        		msg.obj=throwable.getMessage();
        		handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Only these four platforms send the success code; a completion on any other
				// platform shows nothing.
				if (platform.getName().equals(QQ.NAME)) {
					handler.sendEmptyMessage(1);
				} else if(platform.getName().equals(Wechat.NAME)) {
					handler.sendEmptyMessage(1);
				} else if(platform.getName().equals(WechatMoments.NAME)) {
					handler.sendEmptyMessage(1);
				} else if(platform.getName().equals(SinaWeibo.NAME)) {
					handler.sendEmptyMessage(1);
				}

			}

			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(2);
			}
		});
	}
    
    /**
     * Fits the bitmap inside width by height while keeping its aspect ratio, by using the smaller
     * of the two ratios. For example, 400x200 into 200x200 gives ratios 0.5 and 1.0, so the result
     * is 200x100.
     */
    public Bitmap upImageSize(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// 得到宽度上的缩放比例
		float scaleWidth = (float) width / bitmap.getWidth();
		// 得到高度上的缩放比例
		float scaleHeight = (float) height / bitmap.getHeight();
		// 自适应缩放到最小比例，保证图片不失真
		int bmpWidth = 0, bmpHeight = 0;
		if (scaleWidth > scaleHeight) {
			// 宽度比例大于高度比例，缩放高度
			bmpWidth = (int) (bitmap.getWidth() * scaleHeight);
			bmpHeight = (int) (bitmap.getHeight() * scaleHeight);
		} else if (scaleWidth <= scaleHeight) {
			// 宽度比例小于高度比例，缩放宽度
			bmpWidth = (int) (bitmap.getWidth() * scaleWidth);
			bmpHeight = (int) (bitmap.getHeight() * scaleWidth);
		}

		return Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
	}
    
	public void loadData(final String itemId){
		dataManager.getGalleryDetail(itemId, new QueryCallback<GalleryDetail>() {
			@Override
			public void done(GalleryDetail result, Exception e) {
				// An error and a null result both end in the same catch, which shows the reload
				// view.
				try{
					if (e != null) {
						throw e;
					}
					if (result == null) {
						throw new NullPointerException("result is null");
					}
					galleryDetail = result;
					// The data is shown first, but the content view appears only after the
					// favorite check succeeds.
					mView.setData(result);
					isFavoriteFromService(itemId);
				} catch (Exception ex) {
					ex.printStackTrace();
					mView.showReloadView();
				}
			}
		});
	}

	void isFavoriteFromService(final String itemId) {
		
		favoriteManager.isFavorite(itemId, new QueryCallback<Boolean>() {
			@Override
			public void done(Boolean result, Exception e) {
				if (e == null) {
					isFavorite = result;
					mView.setFavorite();
					mView.showContentView();
				} else {
					Log.e(TAG, e.getMessage());
					mView.showReloadView();
				}
			}
		});
	}
	
	public void setAnimView(View v, float fromYValue, float toYValue) {
        // ABSOLUTE values are pixels; x stays at 0, so the view moves only vertically, once, over
        // 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, fromYValue, Animation.ABSOLUTE, toYValue );
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
        v.setAnimation(animation);
        animation.startNow();
    }
	
	public void updateBrowseCount(String itemId,long time){
		// Called from onDestroy with the stay time in milliseconds.
		dataManager.updateBrowseInfo(itemId, time);
	}
	
	public void saveBrowseCount(String itemId){
		// Called from the fragment's onCreate, once for each screen creation.
		dataManager.saveBrowseCount(itemId);
	}
}

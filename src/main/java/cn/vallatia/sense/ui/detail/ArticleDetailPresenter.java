/*
 * Presenter for the article detail fragment: it opens a share sheet through ShareHelper, passes
 * browse counting to DataManager, and saves new comments. Share outcomes arrive in
 * PlatformActionListener callbacks and are turned into Handler messages 1 (success), 2 (cancelled)
 * and 3 (error), so the toasts are shown on the handler's thread rather than inside the listener.
 * init must run before any share result or comment save arrives, since the toasts and the comment
 * refresh both use the stored fragment.
 */
package cn.vallatia.sense.ui.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.vallatia.sense.framework.listenser.LocalSaveCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.helper.ShareHelper;

import com.google.inject.Inject;

import java.util.Date;
import java.util.HashMap;

public class ArticleDetailPresenter extends BasePresenter<ArticleDetailFragment> {

    @Inject
    DataManager dataManager;

    ArticleDetailFragment fragment;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * presenter. Codes 1, 2 and 3 map to success, cancel and failure toasts, code 3 appending
     * msg.obj to its text; any other code is ignored.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(fragment.getActivity(), "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(fragment.getActivity(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(fragment.getActivity(), "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void init(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void showShare(Context context, String title, String titleUrl, String imageUrl, boolean isVideo){
        // Each outcome goes through the handler as a message rather than touching the fragment
        // from inside the listener.
        ShareHelper.showShare(context, title, titleUrl, imageUrl, isVideo, new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap) {
                // The success toast is sent only for these five platforms; a completed share on
                // any other platform shows nothing.
                if(platform.getName().equals(QQ.NAME)){
                    handler.sendEmptyMessage(1);
                } else if (platform.getName().equals(Wechat.NAME)) {
                    handler.sendEmptyMessage(1);
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    handler.sendEmptyMessage(1);
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    handler.sendEmptyMessage(1);
                } else if (platform.getName().equals(QZone.NAME)) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The throwable is only printed; the toast always carries the same fixed reason
                // string, not the throwable's message.
                throwable.printStackTrace();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "内容不符合规范";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Both browse methods hand their arguments to DataManager unchanged.
     */
    public void updateBrowseCount(String itemId, long intervalTime){
        dataManager.updateBrowseInfo(itemId, intervalTime);
    }

    public void saveBrowseCount(String itemId){
        dataManager.saveBrowseCount(itemId);
    }

    public void addComment(String content, String itemId) {
        Comment comment = new Comment();
        comment.content = content;
        // The comment is stamped with the device clock at the moment it is submitted.
        comment.date = new Date(System.currentTimeMillis());

        dataManager.addCommentToItem(itemId, comment, new LocalSaveCallback<String>() {
            @Override
            public void done(String s, Exception e) {
                // Only a save without error reloads the comments.
                if(e == null){
                    fragment.refreshComment();
                }
            }
        });
    }
}

/*
 * Shows a share dialog and, when the user picks a platform row, builds that platform's ShareSDK
 * parameters from the title, link and image, attaches the caller's callback and starts the share.
 * The row is chosen by its ItemText label, so the labels here must equal the ones the dialog
 * supplies; an unmatched label shares nothing. Every path ends with the dialog dismissed, whether
 * by cancel, the empty area or a pick.
 */
package cn.vallatia.sense.support.helper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.vallatia.sense.support.widget.ShareDialog;

import java.util.HashMap;

public class ShareHelper {
    /**
     * 分享点击时调用的方法
     * @param context
     * @param title   标题
     * @param titleUrl     分享文章的url
     * @param imageUrl      分享文章的图片
     * @param isVideo      true为视频分享，false为网页分享
     * @param callback    分享事件回调
     */
    public static void showShare(Context context, final String title, final String titleUrl, final String imageUrl, final boolean isVideo, final PlatformActionListener callback) {
        final ShareDialog shareDialog = new ShareDialog(context);

        // Cancel and empty-area taps only close the dialog; the callback is never invoked for
        // them.
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.setEmptyViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each row must be a map with an ItemText entry, since the cast and the equals
                // calls below depend on that shape.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

                // QQ friends get the bare title, link and image, with no share type set.
                if (item.get("ItemText").equals("QQ好友")) {
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setImageUrl(imageUrl);

                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(callback); // 设置分享事件回调
                    // 执行图文分享
                    qq.share(sp);
                } else if (item.get("ItemText").equals("QQ空间")) {
                    QZone.ShareParams sp = new QZone.ShareParams();
                    // QZone and Sina Weibo append the link to the title and text with no
                    // separator, e.g. title "News" and link "u1" give "Newsu1".
                    sp.setTitle(title + titleUrl);//分享标题
                    sp.setTitleUrl(titleUrl); //标题的超链接
                    sp.setText(title + titleUrl);  //分享文本
                    sp.setImageUrl(imageUrl);//分享图片

                    Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                    qZone.setPlatformActionListener(callback); // 设置分享事件回调
                    // 执行图文分享
                    qZone.share(sp);

                }  else if (item.get("ItemText").equals("新浪微博")) {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(title + titleUrl);//分享标题
                    sp.setTitleUrl(titleUrl); //标题的超链接
                    sp.setText(title + titleUrl);  //分享文本
                    sp.setImageUrl(imageUrl);//分享图片


                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sinaWeibo.setPlatformActionListener(callback); // 设置分享事件回调
                    // 执行图文分享
                    sinaWeibo.share(sp);

                } else if (item.get("ItemText").equals("微信好友")) {
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    // WeChat friends and Moments use the title as text and put the same link in
                    // both titleUrl and url.
                    sp.setTitle(title);//分享标题
                    sp.setTitleUrl(titleUrl); //标题的超链接
                    sp.setText(title);  //分享文本

                    sp.setImageUrl(imageUrl);//分享图片
                    sp.setUrl(titleUrl);

                    // isVideo picks SHARE_VIDEO, otherwise SHARE_WEBPAGE; only the two WeChat
                    // branches read this flag.
                    if (isVideo) {
                        sp.setShareType(Platform.SHARE_VIDEO); // 视频分享
                    } else {
                        sp.setShareType(Platform.SHARE_WEBPAGE);  // 网页分享
                    }
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(callback); // 设置分享事件回调
                    // 执行图文分享
                    wechat.share(sp);

                } else if (item.get("ItemText").equals("微信朋友圈")) {
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setTitle(title);//分享标题
                    sp.setTitleUrl(titleUrl); //标题的超链接
                    sp.setText(title);  //分享文本

                    sp.setImageUrl(imageUrl);//分享图片
                    sp.setUrl(titleUrl);

                    if (isVideo) {
                        sp.setShareType(Platform.SHARE_VIDEO); // 视频分享
                    } else {
                        sp.setShareType(Platform.SHARE_WEBPAGE);  // 网页分享
                    }
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(callback); // 设置分享事件回调
                    // 执行图文分享
                    wechatMoments.share(sp);

                }

                // Runs after every branch, including no match, so the dialog closes once share
                // returns; the outcome is reported only through the callback.
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }
}

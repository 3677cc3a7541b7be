/*
 * Shows one article, picked by the item id extra: a collapsing header filled from the article's
 * Favorites record, and a body rendered by a WebView loaded from a resource URL with the id
 * appended. Links the page tries to open are caught and routed to native screens (images, tags,
 * comments, video, other articles or a generic page viewer). Favorite and share actions wait on
 * the Favorites record that initData fetches, and the favorite button stays disabled until the
 * favorite-status query answers. A comment bar appears whenever the layout shrinks enough to imply
 * a soft keyboard, and sending goes through the presenter. The presenter records a browse when the
 * fragment is created, and gets the summed foreground time when it is destroyed.
 */
package cn.vallatia.sense.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.fragment.WxDataFragment;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.sense.support.helper.MobclickAgentHelper;
import cn.vallatia.sense.support.helper.MoveToHelper;
import cn.vallatia.sense.support.widget.LoadingAnimDialog;
import cn.vallatia.sense.support.widget.SlidingWebView;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ActivityUtils;
import cn.vallatia.util.PackageUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.LogUtil;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ArticleDetailFragment extends WxDataFragment {

    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

    /**
     * Prefixes the page embeds in link URLs to ask for native handling. shouldOverrideUrlLoading
     * tests them against the decoded link in declaration order, so a link containing several is
     * routed by the first one matched.
     */
    public static final String IMAGE_TYPE_CLICK = "taduweb:imageClick:";

    public static final String TAGS_TYPE_CLICK = "taduweb:tagsClick:";

    public static final String MORE_COMMENT_CLICK = "taduweb:commentClick:";

    public static final String VIDEO_CLICK = "taduweb:videoClick:";

    /**
     * Appended to the app's private files directory to form the WebView app-cache path.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    /**
     * Full article URL, built in onCreate from a string resource plus itemId and loaded once in
     * initView.
     */
    String url;

    /**
     * Local view of the favorite state, set by the isFavorite query and flipped at once on every
     * favorite tap before the server confirms.
     */
    boolean isFavorite = false;

    /**
     * Same key that moveIn puts in the launch bundle.
     */
    @InjectExtra(EXTRA_ITEM_ID)
    String itemId;

    @InjectView(R.id.back_image)
    ImageView backImg;

    @InjectView(R.id.favorite_image)
    ImageView favoriteButton;

    @InjectView(R.id.share_image)
    TextView shareImg;

    @InjectView(R.id.comment_image)
    ImageView commentImg;

    @InjectView(R.id.webview)
    SlidingWebView webView;

    @InjectView(R.id.progress)
    LinearLayout progressbar;

    @InjectView(R.id.view_click)
    View clickView;

    @InjectView(R.id.tv_send_comment)
    TextView loadComment;

    @InjectView(R.id.ll_edit_layout)
    LinearLayout editLayout;

    @InjectView(R.id.et_comment_content)
    EditText editText;

    @InjectView(R.id.root_layout)
    RelativeLayout rootLayout;

    @InjectView(R.id.comment_count_text)
    TextView commentCount;

    @InjectView(R.id.iv_header_image)
    ImageView headerImage;

    @InjectView(R.id.iv_header_image_cover)
    ImageView headerImageCover;

    @InjectView(R.id.iv_header_avatar)
    ImageView headerAvatar;

    @InjectView(R.id.tv_header_title)
    TextView headerTitle;

    @InjectView(R.id.tv_header_time)
    TextView headerTime;

    @InjectView(R.id.tv_header_name)
    TextView headerName;

    @InjectView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @InjectView(R.id.tv_send_button)
    TextView sentText;

    @InjectView(R.id.article_cover)
    View articleCover;

    private InputMethodManager imm;

    @Inject
    private UserManager userManager;

    @Inject
    ArticleDetailPresenter presenter;

    @Inject
    FavoriteManager favoriteManager;

    @Inject
    DataManager dataManager;

    /**
     * Keeps the favorite analytics event to at most once per fragment, however often the user
     * toggles.
     */
    private boolean isStatistics;

    /**
     * True when the screen was opened from a notification, so back must start MainActivity instead
     * of just finishing.
     */
    private boolean isNotifyIn;

    /**
     * Null until getArticleFavorite returns a result. The share and favorite handlers return early
     * while it is null, and loadHeaderData reads every header field from it.
     */
    private Favorites favorites;

    /**
     * Last comment count from the server; refreshComment raises it by one after a post, and it is
     * passed to CommentActivity.
     */
    int commentSize;

    /**
     * 计算停留时间
     */
    private long startTime;

    private long stayTime;

    /**
     * Built once in onCreate and shared by the avatar and header image loads; every placeholder,
     * empty-URI and failure image is the same default background.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        presenter.init(this);
        // itemId must already be injected here, since it completes the URL that initView loads.
        url = getActivity().getApplicationContext().getResources().getString(R.string.release_article_detail) + itemId;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs on each creation, so recreating the fragment records another browse.
        presenter.saveBrowseCount(itemId);
        options = new DisplayImageOptions
                .Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // Read from the hosting activity's intent, with false when the extra is absent.
        isNotifyIn = getActivity().getIntent().getBooleanExtra(IntentKey.INTENT_KEY_NOTIFY_IN, false);
        progressbar.addView(LoadingAnimDialog.showLoading(getActivity()));
        // From a notification, finishing alone would leave no screen beneath, so MainActivity is
        // started first. Otherwise the activity closes with the close animation.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotifyIn) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.activity_close);
                }
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the favorite manager's callback runs, so a
                // second tap cannot start a second request. The icon, toast and isFavorite flag
                // change at once; a failed request turns them back. Until the article's favorite
                // data has loaded there is nothing to save.
                if (favorites == null) {
                    return;
                }
                favoriteButton.setEnabled(false);
                if (isFavorite) {
                    favoriteManager.cancel_favorite(favorites, new StatusCallback() {
                        @Override
                        public void done(Exception e) {
                            favoriteButton.setEnabled(true);
                            if (e != null) {
                                isFavorite = true;
                                favoriteButton.setImageResource(R.mipmap.article_fav_select_iv);
                                ToastUtils.showToast(favoriteButton.getContext(), R.string.network_not_available);
                            }
                        }
                    });
                    favoriteButton.setImageResource(R.mipmap.article_fav_iv);
                    ToastUtils.showToast(getActivity(), "取消收藏");
                } else {
                    favoriteManager.favorite(favorites, new StatusCallback() {
                        @Override
                        public void done(Exception e) {
                            favoriteButton.setEnabled(true);
                            if (e != null) {
                                isFavorite = false;
                                favoriteButton.setImageResource(R.mipmap.article_fav_iv);
                                ToastUtils.showToast(favoriteButton.getContext(), R.string.network_not_available);
                            }
                        }
                    });
                    ToastUtils.showToast(getActivity(), "收藏成功");
                    favoriteButton.setImageResource(R.mipmap.article_fav_select_iv);

                    // Only the first successful-looking favorite tap per fragment is counted;
                    // cancelling and favoriting again is not logged twice.
                    if (!isStatistics) {
                        MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.ARTICLE_FAVORITE);
                        isStatistics = true;
                    }
                }
                isFavorite = !isFavorite;
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favorites is set by the favorite query in initData; until then there is nothing
                // to share.
                if (favorites == null) {
                    return;
                }
                MobclickAgent.onEvent(getActivity().getApplicationContext(), MobclickAgentHelper.ARTICLE_SHARE);
                // The share link is a separate resource prefix plus the same itemId; the thumbnail
                // is requested at 100 by 100.
                String shareUrl = getActivity().getApplicationContext().getResources().getString(R.string.release_article_share) + itemId;
                presenter.showShare(getActivity(), favorites.getTitle(), shareUrl, ImageLoaderHelper.getShareThumbnailUrl(favorites.getThumbnail(), 100, 100), false);
            }
        });
        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentActivity.moveIn(getActivity(), itemId, commentSize);
            }
        });
        // Treats the difference between the root view's height and this layout's height as the
        // soft-keyboard height. Above 100 pixels the keyboard counts as open; for example 1920 −
        // 1100 = 820 shows the edit bar and the tap-catching overlay. Once the gap drops to 100 or
        // less the bar hides, though the overlay keeps its own visibility until tapped.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int keyHeight = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (keyHeight > 100) {
                    if (editLayout.getVisibility() != View.VISIBLE) {
                        clickView.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        editLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Tapping outside the edit bar hides the keyboard and the overlay; the layout listener
        // above then hides the bar when the height gap closes. Nothing happens if no view holds
        // focus.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                    clickView.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        loadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKey();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the spinner and cover once loading reaches 40 percent rather than waiting
                // for onPageFinished, which hides them again.
                if (newProgress >= 40) {
                    progressbar.setVisibility(View.GONE);
                    articleCover.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                try {
                    String afterDecode = URLDecoder.decode(link, "utf-8");
                    if (!TextUtils.isEmpty(afterDecode)) {
                        if (afterDecode.contains(IMAGE_TYPE_CLICK)) {
                            // replace removes every occurrence of the prefix, and trim strips
                            // spaces, leaving just the argument; for example "taduweb:tagsClick:
                            // travel" becomes "travel".
                            afterDecode = afterDecode.replace(IMAGE_TYPE_CLICK, "");
                            processImageTypeClick(afterDecode.trim());
                            return true;
                        } else if (afterDecode.contains(TAGS_TYPE_CLICK)) {
                            afterDecode = afterDecode.replace(TAGS_TYPE_CLICK, "");
                            processTagsTypeClick(afterDecode.trim());
                            return true;
                        } else if (afterDecode.contains(MORE_COMMENT_CLICK)) {
                            processMoreCommentClick();
                            return true;
                        } else if (afterDecode.contains(VIDEO_CLICK)) {
                            afterDecode = afterDecode.replace(VIDEO_CLICK, "");
                            processVideoClick(afterDecode.trim());
                            LogUtil.log.e(afterDecode);
                            return true;
                        }
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Links to another article on the server are opened natively: the id is everything
                // after the last slash, so ".../manager/Item/abc" gives "abc". Any other link
                // opens in OriginalPageDetailActivity.
                if (link.contains("/manager/Item")) {
                    String articleId = link.substring(link.lastIndexOf("/") + 1, link.length());
                    moveIn(getActivity(), articleId);
                } else {
                    OriginalPageDetailActivity.moveIn(getActivity(), link);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Images were blocked in initView so text shows first; they are let through only
                // now that the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                articleCover.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The cover hides the WebView while any page, including a reload, starts loading.
                articleCover.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(true);//阻塞图片加载  待页面加载完后在加载
        webView.setVerticalScrollBarEnabled(true); //垂直显示滚动条
        webView.setHorizontalScrollBarEnabled(false); //水平不显示滚动条
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // Serves a cached copy when one exists, whatever its age, and uses the network only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        // The initial request carries a client header whose value is "android_v" followed by the
        // app's version name.
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put(Constant.TADU_CLIENT, VERSIONS + PackageUtils.getAppVersionName(getActivity()));
        webView.loadUrl(url, parameter);
        // Both bind listeners to the comment views and must run after the views are injected.
        initSendComment();
        setOnEditTextChange();
    }

    /**
     * Each process method hands the argument taken from the page link to a native screen.
     */
    private void processTagsTypeClick(String argument) {
        MoveToHelper.moveToTagsListView(getActivity(), argument);
    }

    private void processImageTypeClick(String argument) {
        MoveToHelper.moveToImageSaveView(getActivity(), argument);
        // Replaces the default open transition with a scale animation for the image viewer.
        getActivity().overridePendingTransition(R.anim.activity_open_scale, 0);
    }

    private void processMoreCommentClick() {
        CommentActivity.moveIn(getActivity(), itemId, commentSize);
    }

    private void processVideoClick(String argument) {
        MoveToHelper.moveToVideoView(getActivity(), argument);

    }

    @Override
    protected void loadData() {
        super.loadData();
        initData();
    }

    public static final String VERSIONS = "android_v";

    public void initData() {
        // The two queries run independently, and either may answer first. This one fills favorites
        // and the header; the next sets the button state.
        favoriteManager.getArticleFavorite(itemId, "article", new QueryCallback<Favorites>() {
            @Override
            public void done(Favorites result, Exception e) {
                // The screen may have been left before the query returns.
                if (result != null && getActivity() != null) {
                    favorites = result;
                    loadHeaderData();
                }
            }
        });
        favoriteButton.setEnabled(false);
        favoriteManager.isFavorite(itemId, new QueryCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                // A null result, such as on a failed query, counts as not favorited.
                isFavorite = Boolean.TRUE.equals(result);
                if (isFavorite) {
                    favoriteButton.setImageResource(R.mipmap.article_fav_select_iv);
                } else {
                    favoriteButton.setImageResource(R.mipmap.article_fav_iv);
                }
                favoriteButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Refetched on every resume, so the badge catches up after returning from CommentActivity.
        getCommentSize();
        // The timer restarts on every resume; onPause adds each foreground stretch to stayTime,
        // which onDestroy reports.
        startTime = System.currentTimeMillis();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        stayTime += System.currentTimeMillis() - startTime;
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Sends the total of all foreground stretches, in milliseconds, accumulated by onPause.
        presenter.updateBrowseCount(itemId, stayTime);
        startTime = 0;
        super.onDestroy();
    }

    private void getCommentSize() {
        dataManager.fetchCommentCount(itemId, new QueryCallback<Integer>() {
            @Override
            public void done(final Integer result, Exception e) {
                // The screen may have been left before the count arrives.
                if (getActivity() == null) {
                    return;
                }
                // A count of -1 is treated as a failed fetch and only shows a network toast,
                // leaving the previous count and badge as they were.
                if (result == -1) {
                    ToastUtils.showToast(getActivity(), SenseApplication.getApplication().getResources().getString(R.string.network_not_available));
                } else {
                    // The view updates are posted through runOnUiThread so they always run on the
                    // main thread, whatever thread the callback arrives on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentSize = result;
                            commentCount.setText(String.valueOf(result));
                            // A zero count hides the badge instead of showing "0".
                            if (result == 0) {
                                commentCount.setVisibility(View.GONE);
                            } else {
                                commentCount.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Starts ArticleDetailActivity with the id under EXTRA_ITEM_ID, the key the itemId field is
     * injected from. It is also used for links to other articles, so article screens can stack.
     */
    public static void moveIn(Activity context, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_ID, itemId);
        ActivityUtils.moveToActivity(context, ArticleDetailActivity.class, bundle);
        context.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    protected void onReloadData() {

    }

    private void loadHeaderData() {
        // Runs only after favorites is set, from the initData callback.
        headerTitle.setText(favorites.getTitle());
        String time = getTimeFormat(favorites.getCreateAt());
        // Drops a leading zero from the month; for example "03月05日 14:30" becomes "3月05日 14:30".
        // Only the first character is checked, so the day keeps its zero.
        if (time.indexOf("0") == 0) {
            time = time.substring(1, time.length());
        }
        headerTime.setText(time);
        headerName.setText(favorites.getAuthorName());
        ImageLoader.getInstance().displayImage(favorites.getAuthorUrl(), headerAvatar, options);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The header is full screen width with height width / 1.47, cut down to an int; a
        // 1080-pixel-wide screen gives 1080 × 734.
        int height = (int) (getResources().getDisplayMetrics().widthPixels / 1.47f);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(width, height));
        headerImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Without a thumbnail the header image keeps its layout-defined content, and the cover
        // overlay keeps its original size.
        if (!TextUtils.isEmpty(favorites.getThumbnail())) {
            ImageLoader.getInstance().displayImage(ImageLoaderHelper.getShareThumbnailUrl(favorites.getThumbnail(), width, height), headerImage, options);
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headerImageCover.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

    private String getTimeFormat(long time) {
        // Formats in the device's default locale and time zone, so the same timestamp can read
        // differently on different devices.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(new Date(time));
    }

    private void hideInputMethodManager() {
        // Looks up its own InputMethodManager and hides the keyboard using the edit text's window
        // token, not the focused view's.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSoftKey() {
        // Posted so the edit text is focusable and focused before the keyboard is toggled.
        // Toggling opens the keyboard when it is hidden.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void setOnEditTextChange() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys out the send button and resets its background; any text
                // colours it as active. Clearing the field after a send lands in the empty branch.
                if (start == 0 && TextUtils.isEmpty(s)) {
                    sentText.setBackgroundResource(R.color.white);
                    sentText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                } else {
                    sentText.setTextColor(getActivity().getResources().getColor(R.color.background_tab_pressed));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks the page's getLastComments script to redraw its comment list. The badge goes up by one
     * locally instead of refetching; for example commentSize 4 becomes 5 and is shown.
     */
    public void refreshComment() {
        webView.loadUrl("javascript:getLastComments()");
        commentCount.setText("" + ++commentSize);
        commentCount.setVisibility(View.VISIBLE);
        ToastUtils.showToast(getActivity(), Constant.COMMENT_SUCCESS);
    }

    private void initSendComment() {
        sentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login screen without keeping the typed text for
                // posting. Empty content is ignored; otherwise the comment goes to the presenter,
                // and the keyboard is hidden and the field cleared straight away, without waiting
                // for the result.
                if (userManager.isLogin()) {
                    String content = editText.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        presenter.addComment(content, itemId);
                        hideInputMethodManager();
                        editText.setText("");
                    }
                } else {
                    MoveToHelper.moveToLoginView(getActivity());
                }
            }
        });
    }
}

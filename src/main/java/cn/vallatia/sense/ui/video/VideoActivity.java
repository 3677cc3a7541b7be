/*
 * Plays the video whose URL came in the intent and, when an item id came too, adds the item's
 * title, author, favorite state, share and comment count. onCreate reads the extras, sets up the
 * presenter and views, and starts playback. It then either queries the favorite record and flag or
 * hides the bottom menu. Clicks work on the favorites record and isFavorite flag that those
 * asynchronous queries fill. onResume refreshes the comment count and starts the stay timer, and
 * onDestroy reports the elapsed time to the presenter. leave chooses between opening MainActivity
 * and a plain close, based on isNotifyIn.
 */
package cn.vallatia.sense.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.activity.WxBaseActivity;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.sense.support.helper.MobclickAgentHelper;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.util.ActivityUtils;
import cn.vallatia.util.ToastUtils;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * Plays EXTRA_VIDEO_URL, with the video's title and author, favorite, share and comments; when
 * opened from a notification, leaving goes to MainActivity.
 */
public class VideoActivity extends WxBaseActivity implements View.OnClickListener {

    /**
     * Extra keys written by moveIn and moveInForResult and read back in onCreate.
     */
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";

    @InjectView(R.id.back_image)
    ImageView backView;
    @InjectView(R.id.tv_title)
    TextView title;
    @InjectView(R.id.author_name)
    TextView authorName;
    @InjectView(R.id.author_image)
    ImageView authorAvatar;
    @InjectView(R.id.iv_play_image)
    ImageView playImage;
    @InjectView(R.id.tv_replay)
    TextView replayButton;
    @InjectView(R.id.pb_progress)
    ProgressBar progressbar;
    @InjectView(R.id.bottom_menu)
    LinearLayout bottomMenu;
    @InjectView(R.id.tv_send_comment)
    TextView loadComment;
    @InjectView(R.id.comment_image)
    ImageView commentImg;
    @InjectView(R.id.comment_count_text)
    TextView commentCount;
    @InjectView(R.id.favorite_image)
    ImageView favoriteButton;
    @InjectView(R.id.share_image)
    ImageView shareButton;

    @Inject
    VideoPresenter presenter;
    @Inject
    FavoriteManager favoriteManager;
    @Inject
    DataManager dataManager;

    private VideoView videoView;

    String itemId;
    String videoUrl;
    private boolean hasItem;
    private boolean isNotifyIn;
    /**
     * Starts false and stays unknown until isFavorite answers; the favorite button is disabled for
     * that time.
     */
    private boolean isFavorite;
    /**
     * Makes the favorite analytics event fire at most once per activity instance, however often
     * the user toggles.
     */
    private boolean isStatistics;
    /**
     * Null until the favorite query returns a record; share and favorite clicks do nothing while
     * it is null.
     */
    private Favorites favorites;
    /**
     * Last count fetched; it is handed to CommentActivity.
     */
    int commentSize;
    /**
     * 计算停留时间
     */
    private long startTime;
    /**
     * Shows the default background for an empty URI, on failure and while loading.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // Defaults to false, so only an intent that sets the notify key changes how the page is
        // left.
        isNotifyIn = getIntent().getBooleanExtra(IntentKey.INTENT_KEY_NOTIFY_IN, false);
        // A video linked from an article page comes with its URL only: it just plays.
        hasItem = !TextUtils.isEmpty(itemId);
        // The presenter is initialised before saveBrowseCount or any other presenter call.
        presenter.init(this);
        if (hasItem) {
            presenter.saveBrowseCount(itemId);
        }
        // Built before initData, because the favorite callback uses these options for the author
        // avatar.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        initView();
        // Playback starts whether or not there is an item, and before any item data arrives.
        initVideo();
        if (hasItem) {
            initData();
        } else {
            // Without an item there is nothing to favorite, share or comment on.
            bottomMenu.setVisibility(View.GONE);
        }
    }

    private void initView() {
        backView.setOnClickListener(this);
        loadComment.setOnClickListener(this);
        commentImg.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playImage.setOnClickListener(this);
        replayButton.setOnClickListener(this);
    }

    private void initVideo() {
        videoView = (VideoView) findViewById(R.id.video_view);
        // The controller gives pause, seek and the play progress.
        videoView.setMediaController(new MediaController(this));
        // The spinner stays until the player is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressbar.setVisibility(View.GONE);
            }
        });
        // Replay appears only at the natural end of playback.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        // Returning true marks the error as handled, so the completion listener does not run and
        // no replay button appears.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressbar.setVisibility(View.GONE);
                ToastUtils.showToast(VideoActivity.this, "视频播放失败");
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    private void initData() {
        // Fills in the item id and type "video" on the fetched record and uses the intent's URL
        // when the record has none. A null result leaves favorites null and the title and author
        // blank.
        favoriteManager.getArticleFavorite(itemId, "video", new QueryCallback<Favorites>() {
            @Override
            public void done(Favorites result, Exception e) {
                if (result != null) {
                    favorites = result;
                    favorites.setItemId(itemId);
                    favorites.setType("video");
                    if (TextUtils.isEmpty(favorites.getVideoUrl())) {
                        favorites.setVideoUrl(videoUrl);
                    }
                    title.setText(favorites.getTitle());
                    authorName.setText(favorites.getAuthorName());
                    ImageLoader.getInstance().displayImage(favorites.getAuthorUrl(), authorAvatar, options);
                }
            }
        });
        // Disabled until the favorite state is known, so a click cannot toggle from a wrong
        // starting state.
        favoriteButton.setEnabled(false);
        favoriteManager.isFavorite(itemId, new QueryCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                // A null or failed answer counts as not favorite.
                isFavorite = Boolean.TRUE.equals(result);
                favoriteButton.setImageResource(isFavorite ? R.mipmap.fav_select_iv : R.mipmap.fav_iv);
                favoriteButton.setEnabled(true);
            }
        });
    }

    private void getCommentSize() {
        dataManager.fetchCommentCount(itemId, new QueryCallback<Integer>() {
            @Override
            public void done(Integer result, Exception e) {
                // -1 means the count could not be fetched; the toast is shown and the previous
                // count stays.
                if (result == -1) {
                    ToastUtils.showToast(VideoActivity.this, SenseApplication.getApplication().getResources().getString(R.string.network_not_available));
                    return;
                }
                commentSize = result;
                commentCount.setText(String.valueOf(result));
                // A count of 0 hides the badge; e.g. 3 shows "3".
                commentCount.setVisibility(result == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                leave();
                break;
            case R.id.tv_send_comment:
            case R.id.comment_image:
                // Both the text and the icon open comments, using the count fetched last.
                CommentActivity.moveIn(this, itemId, commentSize);
                break;
            case R.id.share_image:
                if (favorites == null) break;
                MobclickAgent.onEvent(this, MobclickAgentHelper.VIDEO_SHARE);
                // Shares the video URL with a 100x100 thumbnail URL built by ImageLoaderHelper.
                presenter.showShare(this, favorites.getTitle(), videoUrl, ImageLoaderHelper.getShareThumbnailUrl(favorites.getThumbnail(), 100, 100), true);
                break;
            case R.id.favorite_image:
                if (favorites == null) break;
                // The icon, toast and flag change at once without waiting for the result; the
                // callback only enables the button again.
                favoriteButton.setEnabled(false);
                StatusCallback callback = new StatusCallback() {
                    @Override
                    public void done(Exception e) {
                        favoriteButton.setEnabled(true);
                    }
                };
                if (isFavorite) {
                    favoriteManager.cancel_favorite(favorites, callback);
                    favoriteButton.setImageResource(R.mipmap.fav_iv);
                    ToastUtils.showToast(this, "取消收藏");
                } else {
                    favoriteManager.favorite(favorites, callback);
                    favoriteButton.setImageResource(R.mipmap.fav_select_iv);
                    ToastUtils.showToast(this, "收藏成功");
                    if (!isStatistics) {
                        MobclickAgent.onEvent(this, MobclickAgentHelper.VIDEO_FAVORITE);
                        isStatistics = true;
                    }
                }
                // Flipped after the request is sent, so the next click sends the opposite request.
                isFavorite = !isFavorite;
                break;
            case R.id.iv_play_image:
                // The overlay shown by onPause is hidden when playback resumes.
                playImage.setVisibility(View.GONE);
                videoView.start();
                break;
            case R.id.tv_replay:
                replayButton.setVisibility(View.GONE);
                // Seeking to 0 makes start play from the beginning instead of from the end.
                videoView.seekTo(0);
                videoView.start();
                break;
        }
    }

    private void leave() {
        // Entered from a notification, leaving opens MainActivity; otherwise the page just
        // finishes with the close animation.
        if (isNotifyIn) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only for notification entry does the back key go through leave; all other keys and
        // entries keep the default handling.
        if (isNotifyIn && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (hasItem) {
            // Runs on every resume, so the count is fresh after returning from CommentActivity.
            getCommentSize();
        }
        // Reset on each resume, so the time reported is the time since the last resume; e.g.
        // resumed at 10 000 ms and destroyed at 25 000 ms reports 15 000.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // A paused video waits for the play button.
        if (videoView.isPlaying()) {
            videoView.pause();
            playImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (hasItem) {
            presenter.updateBrowseCount(itemId, System.currentTimeMillis() - startTime);
        }
        // Cleared after the report is sent.
        startTime = 0;
        // Stops the player when the page goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Starts with the extras through ActivityUtils and applies the open animation.
     */
    public static void moveIn(Activity activity, String itemId, String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_ID, itemId);
        bundle.putString(EXTRA_VIDEO_URL, videoUrl);
        ActivityUtils.moveToActivity(activity, VideoActivity.class, bundle);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * Started from the fragment with request code 0, so the result is delivered to that fragment.
     */
    public static void moveInForResult(Fragment fragment, String itemId, String videoUrl) {
        Intent intent = new Intent(fragment.getActivity(), VideoActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        fragment.startActivityForResult(intent, 0);
        fragment.getActivity().overridePendingTransition(R.anim.activity_open, 0);
    }
}

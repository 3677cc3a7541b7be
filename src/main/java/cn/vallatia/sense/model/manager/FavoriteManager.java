/*
 * Keeps the user's favorites in the local database while nobody is signed in, and in the signed-in
 * user's "myFavorite" relation to Item objects on the AVOSCloud backend otherwise. Each public
 * method first checks AVUser.getCurrentUser(). When it is null, DatabaseManager is used and the
 * callback runs at once on the calling thread. Otherwise the relation is edited or queried, and
 * the callback runs later from the SDK's background callback. Fetched Item objects become
 * Favorites beans through the transfer helpers, which read the article, video or gallery pointer
 * by type.
 */
package cn.vallatia.sense.model.manager;

import android.app.Application;

import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.support.db.DatabaseManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * Guice singleton, so every caller shares the injected DatabaseManager and Application.
 */
@Singleton
public class FavoriteManager {

    public static final String TAG = "FavoriteManager";

    private Application application;


    /**
     * 本地收藏数据库操作
     */
    @Inject
    DatabaseManager databaseManager;

    /**
     * Guice passes a Provider, and get() is called once here, so the Application is resolved at
     * construction time.
     */
    @Inject
    FavoriteManager(Provider<Application> application) {
        this.application = application.get();
    }

    /**
     * Returns null when nobody is signed in, otherwise the current user's myFavorite relation;
     * isFavorite and getFavoriteList call it only in their signed-in branch.
     */
    private AVRelation<AVObject> getFavoriteRelation() {
        return (AVUser.getCurrentUser() == null) ? null
                : AVUser.getCurrentUser().getRelation("myFavorite");
    }

    /**
     * 将本地收藏内容导入到服务器（未删除本地数据）
     * @import:DatabaseManager
     */
    public void importLocalFavoriteList(final StatusCallback callback) {
        // Needs a signed-in user; without one, IllegalStateException is thrown before the local
        // list is read.
        if (AVUser.getCurrentUser() == null)
            throw new IllegalStateException("need login");
        AVRelation<AVObject> relation = AVUser.getCurrentUser().getRelation("myFavorite");
        if (relation == null)
            throw new NullPointerException();
        // Each local Favorites adds an Item pointer built from its itemId alone; the relation
        // change is only staged until the user object is saved below.
        List<Favorites> list = databaseManager.getFavoriteList();
        for (Favorites favorites : list) {
            relation.add(AVObject.createWithoutData("Item", favorites.getItemId()));
        }//TODO 没有从本地删除数据
        // One save sends all additions together; an AVException reaches the callback as a plain
        // Exception carrying only its message, and success as done(null).
        AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null)
                    callback.done(null);
                else
                    callback.done(new Exception(e.getMessage()));
            }
        });
    }

    /**
     * @desc：收藏--->我的收藏；未登录时保存到本地数据库
     * @param:Favorites
     */
    public void favorite(Favorites favorites, final StatusCallback callback) {
        // Signed out: store in the local database and report success synchronously.
        if (AVUser.getCurrentUser() == null) {
            databaseManager.saveFavoritesToDB(favorites);
            callback.done(null);
        } else {
            AVRelation<AVObject> relation = AVUser.getCurrentUser().getRelation("myFavorite");
            if (relation == null)
                throw new NullPointerException();
            // The Item pointer is built from the id without fetching the Item; saving the current
            // user is what persists the relation change.
            relation.add(AVObject.createWithoutData("Item", favorites.getItemId()));
            AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null)
                        callback.done(null);
                    else
                        callback.done(new Exception(e.getMessage()));
                }
            });
        }
    }

    /**
     * @desc：删除收藏内容
     *
     * @param:Favorites
     */
    public void cancel_favorite(Favorites favorites, final StatusCallback callback) {
        // Signed out: delete from the local database and report success synchronously.
        if (AVUser.getCurrentUser() == null) {
            databaseManager.deleteFavoritesInDB(favorites);
            callback.done(null);
        } else {
            AVRelation<AVObject> relation = AVUser.getCurrentUser().getRelation("myFavorite");
            if (relation == null)
                throw new NullPointerException();
            // Mirrors favorite(): the pointer is removed from the relation and the change is sent
            // by saving the current user, with the same error wrapping.
            relation.remove(AVObject.createWithoutData("Item", favorites.getItemId()));
            AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null)
                        callback.done(null);
                    else
                        callback.done(new Exception(e.getMessage()));
                }
            });
        }
    }

    /**
     * @desc：获取单个收藏内容
     * @param type article/video
     */
    public void getArticleFavorite(final String itemId, final String type,
            final QueryCallback<Favorites> callback) {
        // Reads one Item by id whether or not anyone is signed in; the includes bring the nested
        // content, author and thumbnail objects back in the same request so
        // transferObjectToFavorite can read them. A type other than "article" or "video" adds only
        // publishedAt.
        AVQuery<AVObject> query = new AVQuery<AVObject>("Item");
        if ("article".equals(type)) {
            query.include("article").include("article.author")
                    .include("article.author.avatar").include("article.smallThumbnail")
                    .include("createdAt");
        } else if ("video".equals(type)) {
            query.include("video").include("video.author").include("video.author.thumbnail")
                    .include("video.smallThumbnail");
        }
        query.include("publishedAt");
        query.getInBackground(itemId, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject obj, AVException e) {
                // A missing object with no error reaches the callback as (null, null), so callers
                // must check the value and not only the exception.
                if (e != null || obj == null) {
                    callback.done(null, e);
                } else {
                    // e is null on this branch.
                    callback.done(transferObjectToFavorite(obj, type), e);
                }
            }
        });
    }

    /**
     * Only "article" is treated specially; any other type is read as a video. For articles a
     * missing publishedAt throws.
     */
    private Favorites transferObjectToFavorite(AVObject infoObject, String type) {
        Favorites favoritesBean = new Favorites();
        AVObject contentObject;
        if ("article".equals(type)) {
            contentObject = infoObject.getAVObject("article");
            // createAt is filled only for articles, from publishedAt as epoch milliseconds.
            favoritesBean.setCreateAt(infoObject.getDate("publishedAt").getTime());
            favoritesBean.setType("article");
        } else {
            contentObject = infoObject.getAVObject("video");
            favoritesBean.setType("video");
        }
        // Without the content pointer, the bean keeps only its type (and createAt for articles);
        // itemId is also left unset.
        if (contentObject != null) {
            favoritesBean.setTitle(contentObject.getString("title"));
            favoritesBean.setItemId(infoObject.getObjectId());
            AVObject authorObj = contentObject.getAVObject("author");
            if (authorObj != null) {
                AVFile avatarFile = authorObj.getAVFile("avatar");
                favoritesBean.setAuthorName(authorObj.getString("name"));
                if (avatarFile != null) {
                    favoritesBean.setAuthorUrl(avatarFile.getUrl());
                }
            }
            // videoUrl is read for either type, so for an article it is whatever that content
            // object holds, possibly null.
            favoritesBean.setVideoUrl(contentObject.getString("videoUrl"));
            // Thumbnail key depends on type: smallThumbnail for "article", thumbnail for anything
            // else.
            AVFile thumbnail = contentObject.getAVFile("article".equals(type) ? "smallThumbnail" : "thumbnail");
            if (thumbnail != null) {
                favoritesBean.setThumbnail(thumbnail.getUrl());
            }
        }
        return favoritesBean;
    }

    /**
     * @desc：该内容是否已经被收藏
     */
    public void isFavorite(final String itemId, final QueryCallback<Boolean> callback) {
        if (AVUser.getCurrentUser() == null) {
            // Signed out: the local database answers synchronously.
            callback.done(databaseManager.isFavorite(itemId), null);
        } else {
            final AVRelation<AVObject> relation = getFavoriteRelation();
            // Queries the relation for an Item with this objectId; any non-empty result counts as
            // favorited, an empty one as not.
            relation.getQuery().whereEqualTo("objectId", itemId)
                    .findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            try {
                                if (e != null)
                                    throw new Exception(e.getMessage());

                                if (list == null)
                                    throw new NullPointerException();

                                if (list.isEmpty())
                                    callback.done(false, null);
                                else
                                    callback.done(true, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // A backend error, rewrapped with its message, and a null list
                                // both reach the callback as (null, ex), so the Boolean can be
                                // null.
                                callback.done(null, ex);
                            }
                        }
                    });
        }
    }

    /**
     * 获取收藏列表，文章/视频/图集
     * 
     * @connect:AVRelation
     * @callback:Favorites
     */
    public void getFavoriteList(final QueryCallback<List<Favorites>> callback) {
        if (AVUser.getCurrentUser() == null) {
            // Signed out: the local list is returned synchronously.
            callback.done(databaseManager.getFavoriteList(), null);
        } else {
            AVRelation<AVObject> relation = getFavoriteRelation();
            AVQuery<AVObject> query = relation.getQuery();
            // The list can mix all three kinds, so the includes cover the content and author of
            // article, video and gallery in one request.
            query.include("article").include("article.author").include("video")
                    .include("video.author").include("gallery").include("gallery.author");
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    try {
                        if (e != null)
                            throw new Exception(e.getMessage());
                        if (list == null)
                            throw new NullPointerException();
                        // Conversion runs inside the try, so an exception thrown while building
                        // beans is also reported as (null, ex) for the whole list.
                        callback.done(transferObjectListToFavoriteList(list), null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.done(null, ex);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on each Item's own "type" field: "article" and "gallery" are matched, and any
     * other value, including a missing one, is read as a video. Input order is kept.
     */
    private List<Favorites> transferObjectListToFavoriteList(List<AVObject> list) {
        List<Favorites> favoritesList = new ArrayList<Favorites>();
        String favoriteType;
        for (AVObject itemObj : list) {
            favoriteType = itemObj.getString("type");
            Favorites favorites;
            if ("article".equals(favoriteType)) {
                favorites = transferArticleObjectToFavorite(itemObj);
            } else if ("gallery".equals(favoriteType)) {
                favorites = transferGalleryObjectToFavorite(itemObj);
            } else {
                favorites = transferVideoObjectToFavorite(itemObj);
            }
            if (favorites != null) {
                favoritesList.add(favorites);
            }
        }
        return favoritesList;
    }

    /**
     * Unlike transferObjectToFavorite, this does not set createAt.
     */
    private Favorites transferArticleObjectToFavorite(AVObject infoObject) {
        Favorites favoritesBean = new Favorites();
        AVObject articleObject = infoObject.getAVObject("article");
        if (articleObject != null) {
            favoritesBean.setTitle(articleObject.getString("title"));
            AVFile thumbnail = articleObject.getAVFile("smallThumbnail");
            if (thumbnail != null) {
                favoritesBean.setThumbnail(thumbnail.getUrl());
            }
            AVObject authorObj = articleObject.getAVObject("author");
            if (authorObj != null) {
                AVFile avatarFile = authorObj.getAVFile("avatar");
                favoritesBean.setAuthorName(authorObj.getString("name"));
                if (avatarFile != null) {
                    favoritesBean.setAuthorUrl(avatarFile.getUrl());
                }
            }
        }
        // itemId and type are set even when the article pointer is null, so the bean still
        // identifies the Item; the video and gallery helpers do the same.
        favoritesBean.setItemId(infoObject.getObjectId());
        favoritesBean.setType("article");
        return favoritesBean;
    }

    /**
     * Same shape as the article helper, but reads the "thumbnail" file and also copies videoUrl.
     */
    private Favorites transferVideoObjectToFavorite(AVObject infoObject) {
        Favorites favoritesBean = new Favorites();
        AVObject videoObject = infoObject.getAVObject("video");
        if (videoObject != null) {
            AVFile thumbnail = videoObject.getAVFile("thumbnail");
            if (thumbnail != null) {
                favoritesBean.setThumbnail(thumbnail.getUrl());
            }
            favoritesBean.setTitle(videoObject.getString("title"));
            favoritesBean.setVideoUrl(videoObject.getString("videoUrl"));
            AVObject authorObj = videoObject.getAVObject("author");
            if (authorObj != null) {
                AVFile avatarFile = authorObj.getAVFile("avatar");
                favoritesBean.setAuthorName(authorObj.getString("name"));
                if (avatarFile != null) {
                    favoritesBean.setAuthorUrl(avatarFile.getUrl());
                }
            }
        }
        favoritesBean.setItemId(infoObject.getObjectId());
        favoritesBean.setType("video");
        return favoritesBean;
    }

    /**
     * Gallery thumbnails come from a list of URL strings rather than an AVFile.
     */
    private Favorites transferGalleryObjectToFavorite(AVObject infoObject) {
        Favorites favoritesBean = new Favorites();
        AVObject galleryObj = infoObject.getAVObject("gallery");
        if (galleryObj != null) {
            favoritesBean.setTitle(galleryObj.getString("title"));
            // Takes the first entry of imageUrlList, so a gallery whose list is null or empty
            // throws here, and getFavoriteList then reports an error for the whole list.
            favoritesBean.setThumbnail((String) galleryObj.getList("imageUrlList").get(0));
            AVObject authorAVObj = galleryObj.getAVObject("author");
            if (authorAVObj != null) {
                AVFile avatarFile = authorAVObj.getAVFile("avatar");
                favoritesBean.setAuthorName(authorAVObj.getString("name"));
                if (avatarFile != null) {
                    favoritesBean.setAuthorUrl(avatarFile.getUrl());
                }
            }
        }
        favoritesBean.setItemId(infoObject.getObjectId());
        favoritesBean.setType("gallery");
        return favoritesBean;
    }
}

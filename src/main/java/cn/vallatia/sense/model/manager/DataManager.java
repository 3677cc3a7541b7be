/*
 * Wraps all LeanCloud access for the app's content, running every query and save in the background
 * and reporting through QueryCallback or LocalSaveCallback with either data or an exception. Paged
 * Item lists (home, by category, by tag) share one filter and sort, and
 * transferObjectListToItemList turns each row into an Item bean according to its type. Gallery
 * details, comments and comment counts take two steps: the Item is fetched first, then a relation
 * on it is queried. It also loads banners from a cloud function and splash images, and records
 * views through BrowseInfo rows and counters. Table and column names come from LC, and
 * userManager.isDisable decides whether comments are hidden or written as hidden.
 */
package cn.vallatia.sense.model.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.listenser.LocalSaveCallback;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.model.bean.Article;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.bean.Gallery;
import cn.vallatia.sense.model.bean.GalleryDetail;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.bean.LoadingImage;
import cn.vallatia.sense.model.bean.Video;
import cn.vallatia.sense.model.leancloud.LC;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.SystemUtil;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * Guice binds one shared instance per injector.
 */
@Singleton
public class DataManager {

    /** 每页的信息条目个数 */
    public static final int PAGE_LIMIT = 20;
    /** 待显示的文章类型 */
    public static final String STATUS = "已发布";
    /** 待显示的Item的权重 */
    public static final int INDEX_WEIGHT = 120;
    /** 发布的图片 */
    public static final String IMAGE_STATUS = "启用";
    /** 低优先级的图片 */
    private static final String LOW = "low";
    /** 高优先级的图片 */
    private static final String HIGH = "high";

    public static final String TAG = DataManager.class.getSimpleName();

    /**
     * Resolved once from the provider in the constructor.
     */
    private Application application;

    /**
     * Field-injected, so it is set only after construction. It is read when comments are fetched
     * and added.
     */
    @Inject
    UserManager userManager;

    @Inject
    DataManager(Provider<Application> application){
        this.application = application.get();
    }

    /**
     * Fetches the Item together with its gallery and the gallery's author, then runs a second
     * query over the gallery's images relation sorted by createdAt ascending. The callback fires
     * once, from inside that second query on success, or from either catch block. The result's
     * itemId is the Gallery object's id, not the itemId argument.
     */
    public void getGalleryDetail(String itemId, final QueryCallback<GalleryDetail> callback){
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.Item.tableName);
        query.include(LC.Table.Item.gallery).include(LC.Table.Item.gallery + "." + LC.Table.Gallery.source);
        query.getInBackground(itemId, new GetCallback<AVObject>(){
            @Override
            public void done(AVObject avObject, AVException e) {
                try {
                    // Throwing sends every failure into the catch below, so the callback gets
                    // (null, exception). The AVException is reduced to a plain Exception that
                    // keeps only its message.
                    if (e != null) {
                        throw new Exception(e.getMessage());
                    }
                    if (avObject == null) {
                        throw new NullPointerException();
                    }

                    AVObject galleryObj = avObject.getAVObject(LC.Table.Item.gallery);
                    if (galleryObj == null) {
                        throw new NullPointerException();
                    }

                    final GalleryDetail galleryDetail = new GalleryDetail();
                    galleryDetail.setItemId(galleryObj.getObjectId());

                    String title = galleryObj.getString(LC.Table.Gallery.title);
                    if (!TextUtils.isEmpty(title)) {
                        galleryDetail.setTitle(title);
                    }

                    AVObject source = galleryObj.getAVObject(LC.Table.Gallery.source);
                    if(source != null){
                        AVFile avFile = source.getAVFile(LC.Table.Author.avatar);
                        galleryDetail.setAuthorName(source.getString(LC.Table.Author.name));
                        if(avFile != null){
                            galleryDetail.setAuthorAvatar(avFile.getUrl());
                        }
                    }

                    galleryDetail.setType(LC.Table.Item.gallery);

                    // Only setup happens inside the outer try. Results and errors of this query
                    // are handled by the nested callback.
                    AVRelation<AVObject> imagesRelation = galleryObj.getRelation(LC.Table.Gallery.sourceImages);
                    imagesRelation.getQuery().addAscendingOrder(LC.Table.Gallery.createdAt)
                            .findInBackground(new FindCallback<AVObject>() {
                                @Override
                                public void done(List<AVObject> list, AVException e) {
                                    try {
                                        if (e != null) {
                                            throw new Exception(e.getMessage());
                                        }
                                        if (list == null) {
                                            throw new NullPointerException();
                                        }

                                        // The two lists stay index-aligned: an image without an
                                        // abstract adds "" to desList. For example, three images
                                        // where the second has no text give ["a", "", "c"]. An
                                        // image row without a file throws at getUrl, and the catch
                                        // then reports the whole gallery as failed.
                                        List<String> strList = new ArrayList<>();
                                        List<String> desList = new ArrayList<>();
                                        for (AVObject avObject : list) {
                                            strList.add(avObject.getAVFile(LC.Table.GalleryImage.thumbnail).getUrl());
                                            String description = avObject.getString(LC.Table.GalleryImage.description);
                                            if (TextUtils.isEmpty(description)) {
                                                desList.add("");
                                                continue;
                                            }
                                            desList.add(description);
                                        }

                                        galleryDetail.setSourceImages(strList);
                                        galleryDetail.setImageDescription(desList);
                                        callback.done(galleryDetail, null);

                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                        callback.done(null, ex);
                                    }
                                }
                            });
                } catch (Exception ex){
                    ex.printStackTrace();

                    callback.done(null, ex);
                }
            }
        });
    }

    /**
     * 根据缓存策略，获取文章列表，视频和图集列表
     * @param itemCount 本地已存在的Item数目
     * @param policy 使用的缓存策略
     * @param callback 查询成功后的回调函数
     */
    public void getItemList(final int itemCount, final AVQuery.CachePolicy policy, final QueryCallback<List<Item>> callback){
        // Offset paging: itemCount is the number of items already held. With itemCount 40,
        // setSkip(40) and limit 20 return items 41 to 60 of the ordering. The includes pull each
        // typed object and its author into the same response, so the converters need no further
        // requests.
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.Item.tableName); // 对应表
        query.setCachePolicy(policy);
        query.include(LC.Table.Item.article)
                .include(LC.Table.Item.article + "." + LC.Table.Article.source)
                .include(LC.Table.Item.video)
                .include(LC.Table.Item.video + "." + LC.Table.Video.source)
                .include(LC.Table.Item.gallery)
                .include(LC.Table.Item.gallery + "." + LC.Table.Gallery.source);
        if(itemCount > 0){
            query.setSkip(itemCount);
        }
        query.whereEqualTo(LC.Table.Item.status, STATUS);   // 文章的状态
        // A strict bound: items with indexWeight 120 or more never appear in this list.
        query.whereLessThan(LC.Table.Item.indexWeight, INDEX_WEIGHT); // 推荐指数小于 xx
        query.limit(PAGE_LIMIT);//最多返回 20 条数据
        // Sorts by higher indexWeight first, and breaks ties by the newest publishedAt.
        query.addDescendingOrder(LC.Table.Item.indexWeight);
        query.addDescendingOrder(LC.Table.Item.publishedAt);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null) {
                    Log.e(TAG, "getItemList, list size = " + list.size());
                    callback.done(transferObjectListToItemList(list), e); // 成功从服务器获取数据
                }
                else{
                    e.printStackTrace();
                    Log.e(TAG, "getItemList, AVException + " + e.getMessage());
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Dispatches on the type column: "article" and "gallery" get their own converters, and any
     * other value, including null, is converted as a video. The converters always return a new
     * Item, so the null check always passes. browseCount is filled from completeCount, and
     * isRecommend is true only for the string "true".
     */
    private List<Item> transferObjectListToItemList(List<AVObject> result){
        List<Item> list = new ArrayList<>();
        for(AVObject avObject : result){
            Item item;
            String type = avObject.getString(LC.Table.Item.type);
            if(LC.Table.Item.article.equals(type)) {
                item = transferObjectToArticleItem(avObject);
                item.setObjectId(avObject.getObjectId());
            }else if(LC.Table.Item.gallery.equals(type)){
                item = transferObjectToGalleryItem(avObject);
                item.setObjectId(avObject.getObjectId());
            }else {
                item = transferObjectToVideoItem(avObject);
                item.setObjectId(avObject.getObjectId());
            }
            item.setBrowseCount(avObject.getInt(LC.Table.Item.completeCount));
            item.setIsRecommend(LC.Table.Item.recommendValue.equals(avObject.getString(LC.Table.Item.isRecommend)));
            if(item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * An Item is still returned when the article pointer is empty; it then has no Article but
     * keeps its type, tags and dates. The thumbnail comes from smallThumbnail, not thumbnail.
     */
    private Item transferObjectToArticleItem(AVObject avObject) {
        Item item = new Item();
        //若是文章类型
        AVObject articleObj = avObject.getAVObject(LC.Table.Item.article);
        if (articleObj != null) {
            Article article = new Article();

            article.setItemId(avObject.getObjectId());
            article.setTitle(articleObj.getString(LC.Table.Article.title));
            AVFile avFile = articleObj.getAVFile(LC.Table.Article.smallThumbnail);
            if(avFile != null){
                article.setThumbnail(avFile.getUrl());
            }
            AVObject source = articleObj.getAVObject(LC.Table.Article.source);
            if(source != null){
                avFile = source.getAVFile(LC.Table.Author.avatar);
                article.setAuthorName(source.getString(LC.Table.Author.name));
                if(avFile != null){
                    article.setAuthorAvatar(avFile.getUrl());
                }
            }

            item.setArticle(article);
        }
        item.setType(LC.Table.Item.article);
        item.setArticleType(avObject.getString(LC.Table.Item.articleType));
        item.setPublishedAt(avObject.getDate(LC.Table.Item.publishedAt));

        // Unchecked cast: the tags column is assumed to hold strings.
        item.setTags((List<String>) avObject.getList(LC.Table.Item.tags));

        return item;
    }

    /**
     * Unlike the article path, this sets neither articleType nor publishedAt.
     */
    private Item transferObjectToVideoItem(AVObject avObject){
        Item item = new Item();
        //若是视频类型
        AVObject videoObj = avObject.getAVObject(LC.Table.Item.video);
        if (videoObj != null) {
            Video video = new Video();

            video.setItemId(avObject.getObjectId());
            AVFile avFile = videoObj.getAVFile(LC.Table.Video.thumbnail);
            if (avFile != null) {
                video.setThumbnail(avFile.getUrl());
            }
            video.setTitle(videoObj.getString(LC.Table.Video.title));
            video.setVideoUrl(videoObj.getString(LC.Table.Video.videoUrl));

            AVObject source = videoObj.getAVObject(LC.Table.Video.source);
            if(source != null) {
                video.setAuthorName(source.getString(LC.Table.Author.name));
                avFile = source.getAVFile(LC.Table.Author.avatar);
                if (avFile != null) {
                    video.setAuthorAvatar(avFile.getUrl());
                }
            }

            item.setVideo(video);
        }
        item.setType(LC.Table.Item.video);
        item.setTags((List<String>) avObject.getList(LC.Table.Item.tags));

        return item;
    }

    /**
     * List thumbnails come from the imageUrlList string column, not from the images relation that
     * getGalleryDetail reads.
     */
    private Item transferObjectToGalleryItem(AVObject avObject) {
        Item item = new Item();
        //若是图集类型
        AVObject galleryObj = avObject.getAVObject(LC.Table.Item.gallery);
        if (galleryObj != null) {
            Gallery gallery = new Gallery();

            gallery.setItemId(avObject.getObjectId());
            gallery.setTitle(galleryObj.getString(LC.Table.Gallery.title));
            gallery.setThumbnails((List<String>) galleryObj.getList(LC.Table.Gallery.thumbnails));
            AVObject source = galleryObj.getAVObject(LC.Table.Gallery.source);
            if(source != null){
                AVFile avFile = source.getAVFile(LC.Table.Author.avatar);
                gallery.setAuthorName(source.getString(LC.Table.Author.name));
                if(avFile != null){
                    gallery.setAuthorAvatar(avFile.getUrl());
                }
            }

            item.setGallery(gallery);
        }
        item.setType(LC.Table.Item.gallery);
        item.setTags((List<String>) avObject.getList(LC.Table.Item.tags));

        return item;
    }

    /**
     * Calls the getBannerList cloud function with an empty parameter map. A failure is passed on
     * as a plain Exception carrying the message.
     */
    public void getBannerListData(final QueryCallback<List<Banner>> callback){
        Map<String, Object> params = new HashMap<>();
        AVCloud.callFunctionInBackground(LC.Function.Banner.functionName, params, new FunctionCallback<List<Map>>(){
            @Override
            public void done(List<Map> maps, AVException e) {
                if(e == null) {
                    callback.done(transferMapToBanner(maps), e);
                }else {
                    callback.done(null, new Exception(e.getMessage()));
                }
            }
        });
    }

    /**
     * A null or empty result gives an empty list. A key missing from a map leaves that banner
     * field null, and a value that is not a String throws ClassCastException.
     */
    private List<Banner> transferMapToBanner(List<Map> maps){
        List<Banner> list = new ArrayList<>();
        if(maps != null && !maps.isEmpty()){
            for(Map map : maps){
                Banner banner = new Banner();
                banner.title = (String) map.get(LC.Function.Banner.title);
                banner.headerImage = (String) map.get(LC.Function.Banner.headerImage);
                banner.type = (String) map.get(LC.Function.Banner.type);
                banner.itemId = (String) map.get(LC.Function.Banner.itemId);
                banner.videoUrl = (String) map.get(LC.Function.Banner.videoUrl);

                list.add(banner);
            }
        }
        return list;
    }

    /**
     * 从服务器上获取一个AVObject对象，如果cache中存在，则从缓存中获取
     */
    public void queryAVObject(final String objectId, final String tableClass, final String[] includes, final QueryCallback callback){
        AVQuery<AVObject> query = new AVQuery<>(tableClass);
        query.setPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);      //如果缓存中存在，则从缓存中获取，否则从服务器端获取

        if(includes != null) {
            for (String key : includes) {
                query.include(key);
            }
        }

        query.getInBackground(objectId, new GetCallback<AVObject>(){

            @Override
            public void done(AVObject avObject, AVException e) {
                callback.done(avObject, e);
            }
        });
    }

    /**
     * Cursor paging by creation time: the first page passes null, and each later call passes the
     * createdAt of the oldest comment it already holds, so only older comments come back, newest
     * first, up to pageSize. The Item is looked up first because the comments are reached through
     * its "comments" relation.
     */
    public void fetchCommentList(final Date lastItemCreatedTime, final int pageSize, final AVQuery.CachePolicy policy, String itemId, final QueryCallback<List<Comment>> callback){

        //首先找到指定的Item
        queryAVObject(itemId, LC.Table.Item.tableName, null, new QueryCallback<AVObject>() {
            @Override
            public void done(AVObject result, Exception e) {
                if(e == null){
                    AVQuery<AVObject> avQuery = result.getRelation("comments").getQuery();
                    // whereNotEqualTo(false) keeps comments whose isPublic is true or unset.
                    // Disabled users get no filter, so comments saved as not public are returned
                    // only to them.
                    if (!userManager.isDisable()){
                        avQuery.whereNotEqualTo(LC.Table.Comment.isPublic, false);
                    }

                    avQuery.include("user")
                            .include("user." + LC.Table.User.thumb)
                            .include(LC.Table.createdAt);

                    if(lastItemCreatedTime != null) {
                        avQuery.whereLessThan(LC.Table.createdAt, lastItemCreatedTime);
                    }
                    avQuery.setLimit(pageSize);
                    avQuery.setPolicy(policy);
                    avQuery.addDescendingOrder(LC.Table.createdAt);
                    avQuery.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            // transCommentByAVObject turns a null list into an empty one, so on
                            // failure the callback gets an empty list together with the error, not
                            // null.
                            callback.done(transCommentByAVObject(list), e);
                        }
                    });
                }else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * A null or empty list gives an empty result. The date comes from createdAt, and the author
     * comes from the included "user" pointer's thumb and nickname when that pointer is set.
     */
    public List<Comment> transCommentByAVObject(List<AVObject> list){
        List<Comment> commentList = new ArrayList<>();
        if(list != null && !list.isEmpty()){
            for(AVObject avObject : list){
                Comment comment = new Comment();
                comment.content = avObject.getString(LC.Table.Comment.content);
                comment.id = avObject.getObjectId();
                comment.date = avObject.getCreatedAt();
                AVUser avUser = avObject.getAVUser("user");
                if (avUser != null) {
                    AVFile thumb = avUser.getAVFile(LC.Table.User.thumb);
                    if (thumb != null) {
                        comment.setAuthorAvatar(thumb.getUrl());
                    }
                    comment.setAuthorName(avUser.getString(LC.Table.User.nickname));
                }
                commentList.add(comment);
            }
        }
        return commentList;
    }

    /**
     * Saves the comment first, then links it into the Item's comments relation; the callback gets
     * the error of the save that failed, if any.
     */
    public void addCommentToItem(final String itemId, final Comment comment, final LocalSaveCallback<String> callback){
        // createWithoutData builds a pointer from the id without fetching the Item.
        final AVObject item = AVObject.createWithoutData(LC.Table.Item.tableName, itemId);
        final AVObject avObject = new AVObject(LC.Table.Comment.tableName);
        avObject.put("user", AVUser.getCurrentUser());
        avObject.put(LC.Table.Comment.content, comment.content);
        // Comments from disabled users are written with isPublic false, which fetchCommentList
        // filters out for users who are not disabled.
        if (userManager.isDisable()){
            avObject.put(LC.Table.Comment.isPublic, false);
        }

        // 将对象保存到云端
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // The relation is added only after the comment's save succeeds, because the
                    // link needs the saved object. The callback's result is always null.
                    item.getRelation("comments").add(avObject);
                    item.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            callback.done(null, e);
                        }
                    });
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Counts the Item's comments relation. The callback gets -1 when the Item lookup fails, and
     * the SDK's count and error when counting fails.
     */
    public void fetchCommentCount(String itemId, final QueryCallback<Integer> callback){
        queryAVObject(itemId, LC.Table.Item.tableName, null, new QueryCallback<AVObject>() {
            @Override
            public void done(AVObject result, Exception e) {
                if(e == null){
                    AVQuery<AVObject> avQuery = result.getRelation("comments").getQuery();
                    avQuery.countInBackground(new CountCallback() {
                        @Override
                        public void done(int i, AVException e) {
                            callback.done(i, e);
                        }
                    });
                }else {
                    callback.done(-1, e);
                }
            }
        });
    }

    /**
     * Loads at most two enabled splash images, always from the network with no cache.
     */
    public void fetchLoadingImage(final QueryCallback<LoadingImage> callback){
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.LoadingImage.tableName);
        query.include(LC.Table.LoadingImage.image).include(LC.Table.LoadingImage.startedAt).include(LC.Table.LoadingImage.endedAt);
        query.whereEqualTo(LC.Table.LoadingImage.status, IMAGE_STATUS);
        query.limit(2);
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null && list != null) {
                    callback.done(transferToLoadingImage(list), e);
                }else{
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Sorts rows by priority: a "low" row fills the general image, and a "high" row fills the
     * special image together with its start and end times in milliseconds. Rows with an empty or
     * unknown priority, or with no file, are ignored, and a later row overwrites an earlier one of
     * the same priority. The URL is a thumbnail sized to the screen's width and height.
     */
    private LoadingImage transferToLoadingImage(List<AVObject> list){
        LoadingImage loadingImage = new LoadingImage();
        if(!list.isEmpty()){
            for(AVObject avObject : list){
                String priority = avObject.getString(LC.Table.LoadingImage.priority);
                AVFile avFile = avObject.getAVFile(LC.Table.LoadingImage.image);
                if(!TextUtils.isEmpty(priority)){
                    if(LOW.equals(priority)){
                        if(avFile != null) {
                            loadingImage.generalImage = avFile.getThumbnailUrl(true,
                                    SystemUtil.getScreenWidth(SenseApplication.getApplication()), SystemUtil.getScreenHeight(SenseApplication.getApplication()));
                            loadingImage.generalImageId = avObject.getObjectId();
                        }
                    }else if(HIGH.equals(priority)){
                        if(avFile != null) {
                            loadingImage.specialImage = avFile.getThumbnailUrl(true,
                                    SystemUtil.getScreenWidth(SenseApplication.getApplication()), SystemUtil.getScreenHeight(SenseApplication.getApplication()));
                            loadingImage.specialImageId = avObject.getObjectId();
                            // A high-priority row must carry both dates, because getTime is called
                            // on them directly.
                            loadingImage.startTime = avObject.getDate(LC.Table.LoadingImage.startedAt).getTime();
                            loadingImage.endTime = avObject.getDate(LC.Table.LoadingImage.endedAt).getTime();
                        }
                    }
                }
            }
        }

        return loadingImage;
    }

    /**
     * 保存BrowseInfo到Item中
     * @param itemId
     * @param intervalTime
     */
    public void updateBrowseInfo(String itemId, final long intervalTime){
        final AVObject item = AVObject.createWithoutData(LC.Table.Item.tableName, itemId);
        final AVObject avObject = new AVObject(LC.Table.BrowseInfo.tableName);
        avObject.put(LC.Table.BrowseInfo.browseTime, intervalTime);
        if(intervalTime < 5000) {
            avObject.put(LC.Table.BrowseInfo.validCount, false);
        }
        avObject.put(LC.Table.BrowseInfo.platform, LC.Table.BrowseInfo.android);  //标记为Android平台

        // 将对象保存到云端
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    item.getRelation(LC.Table.Item.browseInfo).add(avObject);
                    item.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {

                        }
                    });
                }
            }
        });
    }

    /**
     * increment sends a relative +1 on a pointer built from the id, so the Item is not fetched
     * first. The result is not reported.
     */
    public void saveBrowseCount(String itemId){
        AVObject avObject = AVObject.createWithoutData(LC.Table.Item.tableName, itemId);
        avObject.increment(LC.Table.Item.browseCount);
        avObject.saveInBackground();
    }

    /**
     * Increments browseCount on the first TopicListLv1 row whose category matches. If no row
     * matches or the lookup fails, nothing is saved.
     */
    public void saveCategoryBrowseCount(String category){
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.TopicListLv1.tableName);
        query.whereEqualTo(LC.Table.TopicListLv1.category, category);
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if(avObject != null) {
                    avObject.increment(LC.Table.Item.browseCount);
                    avObject.saveInBackground();
                }
            }
        });
    }

    /**
     * Same paging, filter and sort as getItemList, narrowed to rows whose topicList key equals the
     * category. It also includes publishedAt and does not log the result size.
     */
    public void fetchCategoryList(final int itemCount, final String category, final AVQuery.CachePolicy policy, final QueryCallback<List<Item>> callback){
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.Item.tableName); // 对应表
        query.setCachePolicy(policy);
        query.include(LC.Table.Item.article)
                .include(LC.Table.Item.article + "." + LC.Table.Article.source)
                .include(LC.Table.Item.publishedAt)
                .include(LC.Table.Item.video)
                .include(LC.Table.Item.video + "." + LC.Table.Video.source)
                .include(LC.Table.Item.gallery)
                .include(LC.Table.Item.gallery + "." + LC.Table.Gallery.source);
        if(itemCount > 0){
            query.setSkip(itemCount);
        }
        query.whereEqualTo(LC.Table.Item.status, STATUS);   // 文章的状态
        query.whereEqualTo(LC.Table.Article.topicList, category); // 属于特定的分类
        query.whereLessThan(LC.Table.Item.indexWeight, INDEX_WEIGHT); // 推荐指数小于 xx
        query.limit(PAGE_LIMIT);//最多返回 20 条数据
        query.addDescendingOrder(LC.Table.Item.indexWeight);
        query.addDescendingOrder(LC.Table.Item.publishedAt);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null) {
                    callback.done(transferObjectListToItemList(list), e); // 成功从服务器获取数据
                }
                else{
                    e.printStackTrace();
                    callback.done(null, e);
                }
            }
        });

    }

    public void fetchTagsList(final int itemCount, final String tag, final AVQuery.CachePolicy policy, final QueryCallback<List<Item>> callback){
        AVQuery<AVObject> query = new AVQuery<>(LC.Table.Item.tableName); // 对应表
        query.setCachePolicy(policy);
        query.include(LC.Table.Item.article)
                .include(LC.Table.Item.article + "." + LC.Table.Article.source)
                .include(LC.Table.Item.publishedAt)
                .include(LC.Table.Item.video)
                .include(LC.Table.Item.video + "." + LC.Table.Video.source)
                .include(LC.Table.Item.gallery)
                .include(LC.Table.Item.gallery + "." + LC.Table.Gallery.source);
        if(itemCount > 0){
            query.setSkip(itemCount);
        }
        query.whereEqualTo(LC.Table.Item.status, STATUS);   // 文章的状态
        // tags holds a list, and equality on an array column matches rows whose array contains the
        // tag.
        query.whereEqualTo(LC.Table.Item.tags, tag); // 带有特定的标签
        query.whereLessThan(LC.Table.Item.indexWeight, INDEX_WEIGHT); // 推荐指数小于 xx
        query.limit(PAGE_LIMIT);//最多返回 20 条数据
        query.addDescendingOrder(LC.Table.Item.indexWeight);
        query.addDescendingOrder(LC.Table.Item.publishedAt);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null) {
                    callback.done(transferObjectListToItemList(list), e); // 成功从服务器获取数据
                }
                else{
                    e.printStackTrace();
                    callback.done(null, e);
                }
            }
        });
    }
}

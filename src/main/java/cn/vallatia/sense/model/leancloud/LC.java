/*
 * String constants naming the LeanCloud tables, columns, cloud function and result keys that
 * DataManager reads and writes, so that queries and field reads share one spelling. Constants are
 * grouped by table in nested classes. Dotted values are include paths or result keys that reach
 * into a linked object. Some constants are stored values rather than column names, such as the
 * type, sex, platform and recommend flags.
 */
package cn.vallatia.sense.model.leancloud;

/**
 * 存储表和字段的名字
 */
public class LC {
    /**
     * Names for cloud functions and for the keys of the maps they return.
     */
    public static class Function {
        /**
         * getBannerList returns a list of maps, and DataManager.transferMapToBanner reads each
         * banner field with these keys.
         */
        public static final class Banner {
            public static final String functionName = "getBannerList";

            public static final String title = "title";
            /**
             * Read with Map.get as one literal key, so the function's result maps must carry a key
             * spelled exactly "headerImage._url", not a nested map.
             */
            public static final String headerImage = "headerImage._url";
            public static final String type = "type";
            /**
             * Like headerImage, this is a single flat key that contains a dot.
             */
            public static final String videoUrl = "video.videoUrl";
            public static final String itemId = "ItemId";
            public static final String createdAt = "createdAt";
        }
    }

    /**
     * Table names and column keys, with shared system columns at this level.
     */
    public static class Table {
        public static final String objectId = "objectId";
        public static final String createdAt = "createdAt";
        public static final String updatedAt = "updatedAt";

        /**
         * Comment rows are linked to an Item through its "comments" relation.
         */
        public static class Comment {
            public static final String tableName = "Comment";

            public static final String source = "source";
            public static final String date = "date";
            public static final String content = "content";
            /**
             * Written as false for comments from disabled users, and filtered on with
             * whereNotEqualTo when comments are fetched.
             */
            public static final String isPublic = "isPublic";
        }

        /**
         * Splash images, picked by status and split by the priority values "low" and "high" in
         * DataManager.
         */
        public static final class LoadingImage {
            public static final String tableName = "LoadingImage";

            public static final String image = "image";
            public static final String startedAt = "startedAt";
            public static final String endedAt = "endedAt";
            public static final String status = "status";
            public static final String priority = "priority";
        }

        /**
         * Columns of the built-in user table, whose name starts with an underscore.
         */
        public static final class User {
            public static final String tableName = "_User";
            public static final String nickname = "nickname";
            public static final String introduce = "introduce";
            public static final String mobilePhoneNumber = "mobilePhoneNumber";
            public static final String thumb = "thumb";
            public static final String myFavorite = "myFavorite";
            /**
             * SEX_MALE and SEX_FEMALE are values stored in the sex column, not column names.
             */
            public static final String SEX_MALE = "m";
            public static final String SEX_FEMALE = "f";
            public static final String sex = "sex";
            public static final String able = "able";
            public static final String username = "username";
            public static final String city = "city";
        }

        /**
         * The strings article, video and gallery are both pointer column names and the values of
         * the type column that DataManager dispatches on.
         */
        public static final class Item {
            public static final String tableName = "Item";

            public static final String article = "article";
            public static final String video = "video";
            public static final String gallery = "gallery";
            public static final String type = "type";
            /**
             * The article type is read from the column "listView".
             */
            public static final String articleType = "listView";

            public static final String status = "status";
            public static final String tags = "tags";
            public static final String indexWeight = "indexWeight";
            public static final String topicWeight = "topicWeight";

            /**
             * The recommend column holds a string, and an item counts as recommended only when
             * that string equals recommendValue, "true".
             */
            public static final String isRecommend = "recommend";
            public static final String recommendValue = "true";
            public static final String publishedAt = "publishedAt";

            /**
             * browseCount is incremented on each view, while the list's browse count is read from
             * completeCount.
             */
            public static final String browseCount = "browseCount";
            public static final String completeCount = "completeCount";

            /**
             * Relation from an Item to its BrowseInfo rows.
             */
            public static final String browseInfo = "browseInfo";
        }

        /**
         * Category rows. saveCategoryBrowseCount finds one by category and increments its
         * browseCount.
         */
        public static final class TopicListLv1 {
            public static final String tableName = "TopicListLv1";

            public static final String category = "category";
            public static final String items = "items";
        }

        public static final class Article {
            public static final String tableName = "Article";

            public static final String title = "title";
            /**
             * The summary constant maps to the column "abstract".
             */
            public static final String summary = "abstract";
            public static final String smallThumbnail = "smallThumbnail";
            public static final String thumbnail = "thumbnail";
            /**
             * The author pointer is used as an include path, and the included object is read with
             * the Author keys.
             */
            public static final String source = "author";
            public static final String updatedAt = "updatedAt";
            public static final String status = "status";
            public static final String topicList = "topicList";
            public static final String articleId = "articleId";
        }

        public static final class Video {
            public static final String tableName = "Article";

            public static final String title = "title";
            public static final String thumbnail = "thumbnail";
            public static final String videoUrl = "videoUrl";

            public static final String source = "author";
            public static final String videoId = "videoId";
        }

        /**
         * images is a relation to GalleryImage rows, while imageUrlList is a plain list of URL
         * strings used for list thumbnails.
         */
        public static final class Gallery {
            public static final String tableName = "Gallery";

            public static final String createdAt = "createdAt";
            public static final String title = "title";
            public static final String sourceImages = "images";
            public static final String thumbnails = "imageUrlList";
            public static final String source = "author";   //作者
        }

        /**
         * Rows written by updateBrowseInfo; validCount is set to false only for short views.
         */
        public static final class BrowseInfo {
            public static final String tableName = "BrowseInfo";

            public static final String browseTime = "browseTime";
            public static final String validCount = "validCount";
            public static final String platform = "platform";
            /**
             * A value stored in the platform column.
             */
            public static final String android = "android";
        }

        /**
         * Author rows are reached through the author pointer of articles, videos and galleries.
         */
        public static final class Author {
            public static final String tableName = "Author";

            public static final String name = "name";
            public static final String avatar = "avatar";   //作者头像
        }

        public static final class Topic {
            public static final String tableName = "Topic";

            public static final String name = "name";
        }

        public static final class GalleryImage {
            public static final String tableName = "GalleryImage";

            /**
             * The image file of each gallery row is stored in the column "file" and is read as an
             * AVFile URL.
             */
            public static final String thumbnail = "file";  //缩略图
            public static final String description = "abstract";
        }
    }
}

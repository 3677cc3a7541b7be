/*
 * One feed entry. It carries an objectId, type strings, publish date, tags, browse count, a
 * recommend flag and nested Article, Video and Gallery objects. Nothing here ties the type string
 * to which nested object is set. The class and all three nested types are Serializable, so an Item
 * with its contents can be written by Java serialization as SerializeUtils does. Identity rests on
 * objectId alone.
 */
package cn.vallatia.sense.model.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One row of the feed: an article, a gallery or a video. Two items are equal when their objectIds are.
 */
public class Item implements Serializable {
    /**
     * Keeping this value fixed lets stored serialized Items still load after compatible field
     * changes. Changing it makes old stored data fail to load, and SerializeUtils.deSerialization
     * then returns null.
     */
    private static final long serialVersionUID = 1L;

    private String objectId;
    private String type;
    private String articleType;
    private Date publishedAt;
    private List<String> tags;
    private Article article;
    private Video video;
    private Gallery gallery;
    private int browseCount;
    private boolean isRecommend;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * Only objectId is compared. Two copies of the same entry with different browse counts or tags
     * are equal, so list lookups and removals by equals find either copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Item)) {
            return false;
        }
        String otherId = ((Item) o).objectId;
        // Two items with null objectIds are equal to each other, which matches hashCode giving 0
        // for both.
        return objectId == null ? otherId == null : objectId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return objectId == null ? 0 : objectId.hashCode();
    }
}

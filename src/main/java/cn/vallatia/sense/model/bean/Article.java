/*
 * Serializable holder for an article's summary: item id, title, thumbnail, author name and avatar.
 * Setters store values as given, with no checks. The fixed serialVersionUID keeps instances that
 * were serialized earlier readable while the fields stay compatible.
 */
package cn.vallatia.sense.model.bean;

import java.io.Serializable;

public class Article implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemId;
    private String title;
    private String thumbnail;
    private String authorName;
    private String authorAvatar;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }
}

/*
 * Serializable holder for a gallery's summary: item id, title, a list of thumbnails and author
 * details. The setter keeps the list it is given by reference, so later changes to that list show
 * through getThumbnails.
 */
package cn.vallatia.sense.model.bean;

import java.io.Serializable;
import java.util.List;

public class Gallery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemId;
    private String title;
    private List<String> thumbnails;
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

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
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

/*
 * Holder for a gallery's full data: id, title, type, author details and two lists. The setters
 * store each list by reference, not a copy. Nothing here checks that the two lists have the same
 * length, so a caller reading them together by index must allow for a shorter one.
 */
package cn.vallatia.sense.model.bean;

import java.util.List;

/**
 * A gallery with its images and their descriptions, index by index.
 */
public class GalleryDetail {
    private String itemId;
    private String title;
    private String type;
    private String authorName;
    private String authorAvatar;
    private List<String> sourceImages;
    private List<String> imageDescription;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public List<String> getSourceImages() {
        return sourceImages;
    }

    public void setSourceImages(List<String> sourceImages) {
        this.sourceImages = sourceImages;
    }

    public List<String> getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(List<String> imageDescription) {
        this.imageDescription = imageDescription;
    }
}

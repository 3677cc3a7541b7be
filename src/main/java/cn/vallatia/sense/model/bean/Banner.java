package cn.vallatia.sense.model.bean;

/**
 * One banner of the main feed, as the getBannerList cloud function gives it.
 */
public class Banner {
    /**
     * The fields are public and have no setters, so they are filled directly and the getters only
     * read them.
     */
    public String title;
    public String headerImage;
    public String type;
    public String itemId;
    public String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

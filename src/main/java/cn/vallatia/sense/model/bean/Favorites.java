/*
 * ORMLite entity mapped to the Favorites table, one row per item keyed by itemId. Every column is
 * a private field with a plain getter and setter, and the two string constants give column names
 * for building queries.
 */
package cn.vallatia.sense.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Favorites")
public class Favorites {
    /**
     * itemId is the primary key, so two rows in the table can never share the same itemId value.
     */
    @DatabaseField(id = true)
    private String itemId;
    @DatabaseField
    private String type;
    @DatabaseField
    private String title;
    @DatabaseField
    private String authorName;
    @DatabaseField
    private String authorUrl;
    @DatabaseField
    private String thumbnail;
    @DatabaseField
    private String smallThumbnail;
    /**
     * createAt is a primitive long, so a record whose setter was never called stores 0 here.
     */
    @DatabaseField
    private long createAt;
    @DatabaseField
    private String videoUrl;

    /**
     * These equal the field names itemId and type, which ORMLite uses as column names by default,
     * so they can be passed to query builders as column names.
     */
    public final static String ItemId="itemId";
    public final static String Type="type";

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getItemId() {
        return itemId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public void setSmallThumbnail(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }
}

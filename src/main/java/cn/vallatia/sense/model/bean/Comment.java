/*
 * Holder for one comment: text, id, date and author details. The first three are public fields
 * with getters only. The author name and avatar are private, with setters.
 */
package cn.vallatia.sense.model.bean;

import java.util.Date;

public class Comment {
    public String content;
    public String id;
    public Date date;
    private String authorName;
    private String authorAvatar;

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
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
}

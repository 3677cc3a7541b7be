/*
 * Plain holder for a notification's item ID, video URL, type and title.
 */
package cn.vallatia.sense.model.bean;

public class Notify {
    public String itemId;
    public String videoUrl;
    public String type;
    public String title;
}

/*
 * Plain holder for general and special loading image references with start and end times.
 */
package cn.vallatia.sense.model.bean;

public class LoadingImage {
    public String generalImage;
    public String generalImageId;
    public String specialImage;
    public String specialImageId;
    public long endTime;
    public long startTime;
}

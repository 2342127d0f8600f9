/*
 * Tracks one GPS city lookup: the city found, a flag for whether the lookup has finished, the
 * Baidu LocationClient doing the lookup, and the progress bar, button and text view shown for it.
 * The constructor sets only the city, flag and text view; the client, progress bar and button stay
 * null until their setters are called. Apart from the getters and setters, only toString reads the
 * fields.
 */
package io.galvafen.xiaoyoulu.entity;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import java.io.Serializable;

/**
 * Holds the located city together with the LocationClient and the views tied to the GPS lookup;
 * only the city and its state are serialized.
 */
public class GpsStateInfo implements Serializable{
    private String city;//gps定位的城市
    private boolean isOk;//表示gps是否定位完成
    /**
     * After Java deserialization this client and the three views come back null and must be
     * supplied again before they are used.
     */
    private transient LocationClient mLocationClient;
    private transient ProgressBar pgLoading;
    private transient ImageButton ibtnGps;
    private transient TextView tvGpsCity;

    public GpsStateInfo(String city,boolean isOk,TextView tvGpsCity){
        this.city = city;
        this.isOk = isOk;
        this.tvGpsCity = tvGpsCity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isOk() {
        return isOk;
    }

    /**
     * Sets the completion flag read by isOk; nothing here changes it automatically when the lookup
     * ends.
     */
    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public LocationClient getmLocationClient() {
        return mLocationClient;
    }

    public void setmLocationClient(LocationClient mLocationClient) {
        this.mLocationClient = mLocationClient;
    }

    public ProgressBar getPgLoading() {
        return pgLoading;
    }

    public void setPgLoading(ProgressBar pgLoading) {
        this.pgLoading = pgLoading;
    }

    public ImageButton getIbtnGps() {
        return ibtnGps;
    }

    public void setIbtnGps(ImageButton ibtnGps) {
        this.ibtnGps = ibtnGps;
    }

    public TextView getTvGpsCity() {
        return tvGpsCity;
    }

    public void setTvGpsCity(TextView tvGpsCity) {
        this.tvGpsCity = tvGpsCity;
    }

    /**
     * Also prints the transient client and views, which show as null after deserialization.
     */
    @Override
    public String toString() {
        return "GpsStateInfo{" +
                "city='" + city + '\'' +
                ", isOk=" + isOk +
                ", mLocationClient=" + mLocationClient +
                ", pgLoading=" + pgLoading +
                ", ibtnGps=" + ibtnGps +
                ", tvGpsCity=" + tvGpsCity +
                '}';
    }
}

/*
 * Describes one image either as remote data, whose url, width and height Gson maps from JSON keys
 * of those names, or as a local id plus File. The only constructor takes the id and the file, so
 * url, size and the menu name stay null until set through setters or filled during
 * deserialization.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    @SerializedName("url")
    private String imageUrl;
    /**
     * Width and height are kept as Strings, so they must be parsed before any size arithmetic.
     */
    @SerializedName("width")
    private String imageWith;
    @SerializedName("height")
    private String imageHeight;
    private String id;
    /**
     * java.io.File is Serializable, so this path is written along with the other fields when the
     * object is serialized.
     */
    private File imageFile;
    private String leftMenuName;

    public ImageInfo(String id,File file) {
        this.id = id;
        this.imageFile = file;
    }
    public String getLeftMenuName() {
        return leftMenuName;
    }

    public void setLeftMenuName(String leftMenuName) {
        this.leftMenuName = leftMenuName;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getImageWith() {
        return imageWith;
    }

    public void setImageWith(String imageWith) {
        this.imageWith = imageWith;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints only id and url; the file, width, height and menu name are left out.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}

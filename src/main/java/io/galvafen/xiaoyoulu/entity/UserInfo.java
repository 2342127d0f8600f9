/*
 * Mutable profile of the logged-in user. Gson fills it from the annotated JSON keys, screens then
 * change fields through the setters, and the whole object is stored again so the change lasts.
 * phone and updatedAt have no setters and keep their parsed values. schoolExperience has no setter
 * either, but its getter returns the object's own list, so changing that list changes this user.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The logged-in user's profile, as the login answer gives it. The screens change it in place and
 * store it again through AppContext.setUser.
 */
public class UserInfo {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("headimg")
    private String headimg;
    @SerializedName("city")
    private String city;
    /**
     * atSchool, jobSearch or Employment.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("company")
    private String company;
    @SerializedName("position")
    private String position;
    @SerializedName("industry")
    private String industry;
    /**
     * The JSON key industrys_id differs from the field name; only the annotation string has to
     * match the JSON, so keep it when renaming.
     */
    @SerializedName("industrys_id")
    private String industryId;
    /**
     * No setter exists, so this keeps whatever the parsed JSON gave.
     */
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("school_experience")
    private List<SchoolExperienceInfo> schoolExperience;
    /**
     * Whether the push alias is bound for this user; kept on the device only.
     */
    private boolean isAlias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries changes this user; null
     * when the JSON had no school_experience.
     */
    public List<SchoolExperienceInfo> getSchoolExperience() {
        return schoolExperience;
    }

    /**
     * False on a new instance, since a boolean field starts as false.
     */
    public boolean isAlias() {
        return isAlias;
    }

    /**
     * The setter is named setIsAlias while the getter is isAlias(); it changes only this object
     * until the user is stored again.
     */
    public void setIsAlias(boolean isAlias) {
        this.isAlias = isAlias;
    }
}

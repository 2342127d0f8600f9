/*
 * Gson-mapped user row. Every key is pinned with @SerializedName, so renaming a field does not
 * change the JSON it reads. Only id and name have setters. Serializing a row also serializes
 * schoolExperienceEnity, which needs SchoolExperienceInfo to be Serializable when it is set.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user in a list (schoolmates, search results, friends). Also handed to the chat screen as a
 * Serializable extra, then only id and name are set.
 */
public class ListUserInfo implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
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
    /**
     * "1" when already friends with the logged-in user.
     */
    @SerializedName("is_friends")
    private String isFriends;
    /**
     * The one school experience the list is about (the shared school), not the whole history.
     */
    @SerializedName("school_experience")
    private SchoolExperienceInfo schoolExperienceEnity;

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

    public String getHeadimg() {
        return headimg;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Any value other than "1", including null, means not friends; compare with
     * "1".equals(getIsFriends()).
     */
    public String getIsFriends() {
        return isFriends;
    }

    /**
     * Read from the "school_experience" key; null when the row has none.
     */
    public SchoolExperienceInfo getSchoolExperienceEnity() {
        return schoolExperienceEnity;
    }
}

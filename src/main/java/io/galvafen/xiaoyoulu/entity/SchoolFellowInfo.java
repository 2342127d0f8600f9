/*
 * A read-only profile of another user, filled by parsing: every field has only a getter. Fields
 * without @SerializedName are matched on their own names, so headimg and is_friends must keep
 * their exact spelling to match the JSON keys. Unlike SchoolExperienceInfo it is not Serializable.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A schoolmate's profile card.
 */
public class SchoolFellowInfo {

    private String id;
    private String name;
    private String headimg;
    private String city;
    /**
     * atSchool, jobSearch or Employment.
     */
    private String status;
    private String company;
    private String position;
    private String industry;
    /**
     * "1" when already friends with the logged-in user.
     */
    private String is_friends;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("school_experience")
    private List<SchoolExperienceInfo> schoolExperience;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getIndustry() {
        return industry;
    }

    public String getIs_friends() {
        return is_friends;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns the parsed list itself, not a copy.
     */
    public List<SchoolExperienceInfo> getSchoolExperience() {
        return schoolExperience;
    }
}

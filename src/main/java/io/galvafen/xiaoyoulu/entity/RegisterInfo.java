/*
 * Mutable bean filled across the sign-up steps: every field starts null and each step sets only
 * its own part through setters. Because it is Serializable, each step passes the same data
 * forward, and later steps read what earlier ones set. The File field serializes as a path, not as
 * the image bytes, so the file must still exist when the photo is uploaded. Nothing here checks
 * values; the screens and UserModule decide what is required.
 */
package io.galvafen.xiaoyoulu.entity;

import java.io.File;
import java.io.Serializable;

/**
 * What the sign-up screens collect, passed from step to step as a Serializable extra and sent by
 * UserModule.postRegister. AddEducationActivity fills only the school part.
 */
public class RegisterInfo implements Serializable {

    /**
     * Kept as text, so leading zeros in the code survive.
     */
    private String code;
    private String phoneNumber;
    private String passWord;
    private String userName;
    private String liveCity;
    /**
     * The chosen avatar file, uploaded before the request; userPhotoUrl is its address after.
     */
    private File userPhoto;
    private String userPhotoUrl;
    private String userGrade;
    private String userSchool;
    private String userCollege;
    /**
     * Held as text, so no numeric range is enforced here.
     */
    private String inSchoolYear;
    private String userClass;
    /**
     * atSchool, Employment or jobSearch.
     */
    private String workState;
    private String company;
    private String position;
    private String industrysId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLiveCity() {
        return liveCity;
    }

    public void setLiveCity(String liveCity) {
        this.liveCity = liveCity;
    }

    public File getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(File userPhoto) {
        // Setting a new file does not clear userPhotoUrl, so an address from an earlier upload
        // stays until it is replaced.
        this.userPhoto = userPhoto;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        // Set after the upload; until then a request built from this object carries no photo
        // address.
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public String getUserCollege() {
        return userCollege;
    }

    public void setUserCollege(String userCollege) {
        this.userCollege = userCollege;
    }

    public String getInSchoolYear() {
        return inSchoolYear;
    }

    public void setInSchoolYear(String inSchoolYear) {
        this.inSchoolYear = inSchoolYear;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        // Any string is accepted; only the three values named on the field carry meaning.
        this.workState = workState;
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

    public String getIndustrysId() {
        return industrysId;
    }

    public void setIndustrysId(String industrysId) {
        this.industrysId = industrysId;
    }
}

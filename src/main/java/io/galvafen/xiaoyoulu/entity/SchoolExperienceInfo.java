/*
 * A mutable, Serializable record of one education entry. Gson maps each field to a snake_case JSON
 * key through the annotations. Java names can change freely, but each annotation string must keep
 * matching its JSON key.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 教育经历: school, department, entry year, class and grade (学历).
 */
public class SchoolExperienceInfo implements Serializable {

    @SerializedName("school")
    private String school;
    /**
     * The id is stored apart from the display name, and setSchool and setSchoolId are separate
     * calls, so code that changes the school must set both to keep them in step.
     */
    @SerializedName("school_id")
    private String schoolId;
    @SerializedName("department")
    private String department;
    @SerializedName("department_id")
    private String departmentId;
    /**
     * The entry year is kept as text, so it is passed on as the JSON gives it rather than parsed
     * as a number.
     */
    @SerializedName("start_year")
    private String startYear;
    /**
     * class is a Java keyword, so the JSON key "class" is mapped onto className.
     */
    @SerializedName("class")
    private String className;
    @SerializedName("grade")
    private String grade;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}

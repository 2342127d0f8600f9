/*
 * Gson-mapped page of friends. Each DataEntity holds profile fields plus a nested
 * SchoolExperienceEntity read from "school_experience". JSON keys match the field names except
 * where @SerializedName says otherwise.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 好友列表 (one page).
 */
public class FriendInfo {

    private List<DataEntity> data;
    private String message;
    private int status;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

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
        /**
         * The JSON key is snake_case while the field is camelCase.
         */
        @SerializedName("school_experience")
        private SchoolExperienceEntity schoolExperience;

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

        public SchoolExperienceEntity getSchoolExperience() {
            return schoolExperience;
        }

        public static class SchoolExperienceEntity {

            private String department;
            /**
             * No annotation, so the field name itself must match the key "start_year".
             */
            private String start_year;
            /**
             * "class" is a Java keyword, so the value lands in className.
             */
            @SerializedName("class")
            private String className;

            public String getDepartment() {
                return department;
            }

            public String getStart_year() {
                return start_year;
            }

            public String getClassName() {
                return className;
            }
        }
    }
}

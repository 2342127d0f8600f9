/*
 * Holds a response with a text message, an integer status and a DataEntity carrying a list of hot
 * city strings and a list of CityEntity groups. Each CityEntity pairs a letter with a list of
 * ReuseInfo entries, the same letter-plus-list shape as CityAndSchoolInfo but with the list under
 * the field name lists instead of city. toString includes data, but DataEntity defines no
 * toString, so that part prints in Object's default class-name-and-hash form.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.ReuseInfo;

import java.io.Serializable;
import java.util.List;

public class NewCityAndSchoolDTO implements Serializable {

    private String message;
    private int status;
    private DataEntity data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewCityAndSchoolDTO{" +
                "message='" + message + '\'' +
                ", status=" + status +
                ", data=" + data +
                '}';
    }

    public static class DataEntity implements Serializable {

        /**
         * hot_city holds plain strings and city holds grouped ReuseInfo entries; the two lists are
         * independent and nothing here keeps them consistent.
         */
        private List<String> hot_city;
        private List<CityEntity> city;

        public void setHot_city(List<String> hot_city) {
            this.hot_city = hot_city;
        }

        public void setCity(List<CityEntity> city) {
            this.city = city;
        }

        public List<String> getHot_city() {
            return hot_city;
        }

        public List<CityEntity> getCity() {
            return city;
        }

        /**
         * Static nested class, so instances need no enclosing DataEntity and can be built or
         * deserialized on their own.
         */
        public static class CityEntity implements Serializable {

            private String letter;
            private List<ReuseInfo> lists;

            public void setLetter(String letter) {
                this.letter = letter;
            }

            public void setLists(List<ReuseInfo> lists) {
                this.lists = lists;
            }

            public String getLetter() {
                return letter;
            }

            public List<ReuseInfo> getLists () {
                return lists;
            }
        }
    }
}

/*
 * Groups a list of ReuseInfo entries under one letter; the one-argument constructor leaves city
 * null until setCity is called.
 */
package io.galvafen.xiaoyoulu.entity;

import java.io.Serializable;
import java.util.List;

public class CityAndSchoolInfo implements Serializable{
    private String letter;
    private List<ReuseInfo> city;

    /**
     * Keeps the given list reference, so later changes made to that list are visible here.
     */
    public CityAndSchoolInfo(String letterName,List<ReuseInfo> NameList){
        this.letter = letterName;
        this.city = NameList;
    }

    public CityAndSchoolInfo(String letterName){
        this.letter = letterName;
    }

    public void setCity(List<ReuseInfo> city) {
        this.city = city;
    }

    public List<ReuseInfo> getCity() {
        return city;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}

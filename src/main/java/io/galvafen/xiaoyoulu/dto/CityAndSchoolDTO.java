/*
 * Serializable wrapper around a list of CityAndSchoolInfo groups, each pairing a letter with a
 * list of ReuseInfo entries; toString prints the list.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.CityAndSchoolInfo;

import java.io.Serializable;
import java.util.List;

public class CityAndSchoolDTO implements Serializable{
    /**
     * Package-private and unset by default, so getData returns null until setData is called.
     */
    List<CityAndSchoolInfo> data;

    public List<CityAndSchoolInfo> getData() {
        return data;
    }

    public void setData(List<CityAndSchoolInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CityAndSchoolDTO{" +
                "data=" + data +
                '}';
    }
}

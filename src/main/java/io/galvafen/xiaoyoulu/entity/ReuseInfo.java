/*
 * A Serializable list entry whose id, name and area_code are fixed at construction. letter is the
 * only field that can be set afterwards. The constructor leaves children null and no setter exists
 * for it.
 */
package io.galvafen.xiaoyoulu.entity;

import java.io.Serializable;

/**
 * One entry of the city, country and school lists. area_code is the phone code of a country or
 * region, children the cities under it. letter is the index letter of its group, copied onto the
 * entry when the groups are flattened.
 */
public class ReuseInfo implements Serializable {

    private String id;
    private String name;
    private String area_code;
    private String[] children;
    /**
     * Null until setLetter runs, so unflattened entries have no letter.
     */
    private String letter;

    public ReuseInfo(String id, String name, String area_code) {
        this.id = id;
        this.name = name;
        this.area_code = area_code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArea_code() {
        return area_code;
    }

    public String[] getChildren() {
        return children;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}

/*
 * Gson-mapped industry with its sub-industries; getTwo() is null when the answer omits them.
 */
package io.galvafen.xiaoyoulu.entity;

import java.util.List;

/**
 * A top-level industry (one) with its second-level industries (two). isSelected marks the row
 * shown as chosen.
 */
public class IndustryInfo {

    private String one;
    private List<TwoEntity> two;
    /**
     * false until setIsSelected(true), so a freshly parsed list shows nothing chosen.
     */
    private boolean isSelected;

    public String getOne() {
        return one;
    }

    public List<TwoEntity> getTwo() {
        return two;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

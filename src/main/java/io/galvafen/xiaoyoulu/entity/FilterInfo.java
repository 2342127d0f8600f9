/*
 * Mutable state for one filter button. The constructor fixes the label and parameter name; setters
 * change the value, availability and selection.
 */
package io.galvafen.xiaoyoulu.entity;

/**
 * One schoolmate filter button. name is its label, fieldName and fieldData the request
 * parameter it adds when selected. state 1 means selectable, 0 greyed out.
 */
public class FilterInfo {

    private String name;
    private String fieldName;
    private String fieldData;
    private int state;
    private boolean isSelected;

    /**
     * Starts with fieldData null, state 0 (greyed out) and not selected, until setState(1) and
     * setFieldData are called.
     */
    public FilterInfo(String name, String fieldName) {
        this.name = name;
        this.fieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldData() {
        return fieldData;
    }

    public void setFieldData(String fieldData) {
        this.fieldData = fieldData;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

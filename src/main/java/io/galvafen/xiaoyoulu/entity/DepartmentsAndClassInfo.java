/*
 * Plain name and id pair built in code, not by Gson, with no setters after construction.
 */
package io.galvafen.xiaoyoulu.entity;

/**
 * A department or class row: name shown, id returned to the caller.
 */
public class DepartmentsAndClassInfo {

    private String name;
    private String id;

    public DepartmentsAndClassInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}

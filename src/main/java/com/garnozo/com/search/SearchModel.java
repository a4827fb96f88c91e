/*
 * Plain holder for one search result: its name, its type (kept as detail) and its numeric id.
 */
package com.garnozo.com.search;

public class SearchModel {
    String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchModel() {
        // Both calls assign the fields their own current values, so name and detail stay null and
        // id stays 0 until the setters are called.
        setDetail(getDetail());
        setName(this.name);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    int id;
}

/*
 * Plain holder for one news entry: a numeric id and four strings, each with a getter and setter,
 * with no checks and no defaults beyond Java's zero and null.
 */
package com.garnozo.com.material.news.Rss.models;

public class HealthcareNewsModel {


    // Description refers to the category of type of news
    int id;
    String title;
    String type;
    /**
     * NewsCategoryAdapter picks a row's icon and label by matching this value exactly.
     */
    String description;
    String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

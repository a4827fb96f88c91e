/*
 * Carries one news article's fields through plain getters and setters. Every field is null until
 * it is set, and nothing here checks or converts the values.
 */
package com.garnozo.com.material.news.general.model;

public class GeneralNewsItem {

    /**
     * Compared ignoring case by WorldNewsFragment to find which row was tapped.
     */
    private String id;
    private String author;
    private String title;
    private String description;
    private String url;
    private String urlToImage;
    /**
     * Kept as a String exactly as it was set; nothing here parses it as a date.
     */
    private String publishedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }
}

/*
 * Room entity for one cached news row, tagged with the category it was fetched under. Room reads
 * and writes the private fields through the matching getters and setters, and reads youtubeVideoId
 * directly because it is public. With the composite key, inserting the same newsId and newsType
 * again replaces that row under the DAO's REPLACE strategy, while the same newsId under another
 * newsType is stored as a separate row.
 */
package com.alrevio.news.database;

import androidx.room.Entity;

import java.util.Date;

/**
 * A stored news item. The same id may appear in several categories, so the key holds both.
 */
@Entity(primaryKeys = {"newsId", "newsType"})
public class DbNewsModel {
    private int newsId;
    // Category number: the tests find the posts feed stored under 0 and the posts_bpl feed under
    // 1.
    private int newsType;
    private String title;
    private String thumb;
    private String thumbFeatured;
    public String youtubeVideoId;
    private String link;
    private String content;
    private String author;
    // DateConverter stores this as epoch milliseconds, which is the value getAllByType sorts on.
    private Date date;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbFeatured() {
        return thumbFeatured;
    }

    public void setThumbFeatured(String thumbFeatured) {
        this.thumbFeatured = thumbFeatured;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

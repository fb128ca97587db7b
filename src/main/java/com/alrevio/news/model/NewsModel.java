/*
 * Gson fills these objects from the JSON arrays that the RetrofitInterface calls return, and
 * MyRecyclerAdapterList and NewsDetailsActivity read them back for display. The date stays as
 * server text here, while DbNewsModel holds a parsed Date. link is the address that the details
 * screen opens in WebViewSingleActivity.
 */
package com.alrevio.news.model;

/**
 * One news item as the server sends it; the JSON keys are the field names.
 */
public class NewsModel {
    /**
     * The server's post id. The model carries no category, so only the endpoint that returned it
     * tells the feeds apart.
     */
    private int id;
    private String title;
    private String thumb;
    private String thumbFeatured;
    /**
     * Public, unlike the other fields; Gson fills it by reflection all the same.
     */
    public String youtubeVideoId;
    private String link;
    private String content;
    /**
     * Server text in the form "d-M-y h:m a", for example "16-12-2026 8:05 PM".
     */
    private String date;
    private String author;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}

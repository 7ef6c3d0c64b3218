/*
 * Lesson record that Gson parses from JSON. It holds the author profile, a main category and a
 * category list, credit, description, image, language, view count, status, timestamp, video id and
 * detail URL. Unlike most models here, it does not extend BaseModel. Getters return fields exactly
 * as stored, with video exposed as getVideoId and url_detail as getDetailUrl.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Lesson {
    private Profile account;
    private Category category;
    @SerializedName("category_list") private ArrayList<Category> categoryList;
    private String credit;
    private String desc;
    private long id;
    private String image;
    @SerializedName("lesson_language") private String lessonLang;
    private String name;
    private String stat_view;
    private int status;
    private String timestamp;
    private String video;
    private String url_detail;
    /**
     * Has no SerializedName, so Gson reads it from the camelCase key statusMessage, unlike the
     * snake_case fields above.
     */
    private String statusMessage;

    public Profile getAccount() { return account; }
    public Category getCategory() { return category; }
    public ArrayList<Category> getCategoryList() { return categoryList; }
    public String getCredit() { return credit; }
    public String getDesc() { return desc; }
    public String getDetailUrl() { return url_detail; }
    public long getId() { return id; }
    public String getImage() { return image; }
    public String getLessonLang() { return lessonLang; }
    public String getName() { return name; }
    public String getStatView() { return stat_view; }
    public int getStatus() { return status; }
    public String getTimestamp() { return timestamp; }
    public String getVideoId() { return video; }
    public String getstatusMessage() { return statusMessage; }
}

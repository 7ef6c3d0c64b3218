/*
 * Resource entry mapped from JSON by Gson. Each resource carries text, an image or audio, and
 * getResourceType reports which kind it is.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

public class Resource {
    @SerializedName("resource_id")
    private int resourceId;

    @SerializedName("resource_text")
    private String resourceText;

    @SerializedName("resource_image")
    private String resourceImage;

    @SerializedName("resource_audio")
    private String resourceAudio;

    @SerializedName("resource_name")
    private String resourceName;

    private int sort;

    private String id;


    public String getId() {
        return id;
    }

    public String getResourceAudio() {
        return resourceAudio;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getResourceImage() {
        return resourceImage;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceText() {
        return resourceText;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Checks text, then image, then audio, and returns the first that is non-null, so a resource
     * with both text and an image reports TEXT. NONE comes back only when all three are null, and
     * an empty string still counts as present.
     */
    public ResourceType getResourceType(){
        if (resourceText != null) {
            return ResourceType.TEXT;
        }
        else if (resourceImage != null){
            return ResourceType.IMAGE;
        }
        else if (resourceAudio != null){
            return ResourceType.AUDIO;
        }
        else {
            return ResourceType.NONE;
        }
    }

    public enum ResourceType {
        TEXT,
        IMAGE,
        AUDIO,
        NONE;
    }
}

package com.talvirix.dailyrewardsforcoinmaster.model;

/**
 * A child of "banner": its image and the url it opens.
 */
public class BannerPojo {
    /**
     * Field names match the child's keys "image" and "url".
     */
    private String image, url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}

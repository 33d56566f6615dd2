package com.talvirix.dailyrewardsforcoinmaster.model;

/**
 * A child of "links": title, reward url or code, view count, time (ms since the epoch) and the
 * date shown as its header; linkId is the child's key.
 */
public class LinkPojo {
    private String title, url, date, linkId;
    /**
     * Seeded ints such as 1500 read as longs. time orders rows newest first, and equal date
     * strings share one header.
     */
    private long view, time;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getView() {
        return view;
    }

    public long getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}

/*
 * Plain holder built by InstNetUtils.toPosts; every post of one page carries the same end_cursor
 * and isHas_next, so any of them tells where the next page starts.
 */
package com.telderex.followers.inst;

/**
 * One post of a profile's page, with the cursor and has-next flag of the page it came on.
 */
public class NextDataListBean {
    public String image;
    public int likeNum;
    public int commentsNum;
    /**
     * Video views cut to an int from the node's double count.
     */
    public int playVideoNum;
    public String type;
    public String caption;
    /**
     * Seconds since the epoch, as the node gives it.
     */
    public long taken_at_timestamp;
    public String id;
    public String end_cursor;
    public boolean isHas_next;
    public String shortcode;

    public NextDataListBean(String image, int likeNum, int commentsNum, int playVideoNum, String type, String caption,
                            long taken_at_timestamp, String id, String end_cursor, boolean isHas_next, String shortcode) {
        this.image = image;
        this.likeNum = likeNum;
        this.commentsNum = commentsNum;
        this.playVideoNum = playVideoNum;
        this.type = type;
        this.caption = caption;
        this.taken_at_timestamp = taken_at_timestamp;
        this.id = id;
        this.end_cursor = end_cursor;
        this.isHas_next = isHas_next;
        this.shortcode = shortcode;
    }
}

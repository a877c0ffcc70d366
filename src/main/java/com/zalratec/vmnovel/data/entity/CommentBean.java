/*
 * A comment as parsed from the server. Only likes and the praise flag have setters, so a praise
 * change can update the shown row without reloading.
 */
package com.zalratec.vmnovel.data.entity;

/**
 * One comment on a book, as the server sends it.
 */
public class CommentBean {
    private int id;
    private int book_id;
    private int is_praise;
    private int likes;
    private String nickname;
    private float score;
    private String content;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    private String create_time;
    private String reply_msg;
    private String pic;

    public int getId() {
        return id;
    }

    public int getBook_id() {
        return book_id;
    }

    /** 1 when the user has praised this comment. */
    public int is_praise() {
        return is_praise;
    }

    /**
     * Pairs with setLikes: change both together so the flag and the count stay consistent.
     */
    public void set_praise(int praise) {
        is_praise = praise;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getNickname() {
        return nickname;
    }

    /** Out of 10. */
    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReply_msg() {
        return reply_msg;
    }

    public String getPic() {
        return pic;
    }
}

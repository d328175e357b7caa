/*
 * One joke as the server sends it, filled by fastjson's toJavaList in JokesApi, so each getter and
 * setter pair must keep the name of its JSON key or that field stays at its default; good and fuck
 * are the vote counts each row shows.
 */
package com.example.mother_helper.joke;

public class JokeBean {
    private int id;
    private String title;
    private String content;
    private int good;// 赞
    private int fuck;// 踩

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
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getGood() {
        return good;
    }
    public void setGood(int good) {
        this.good = good;
    }
    public int getFuck() {
        return fuck;
    }
    public void setFuck(int fuck) {
        this.fuck = fuck;
    }
}

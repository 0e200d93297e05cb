/*
 * Holds a home page payload: a qiandao string plus lists of Post and Content. The fields are
 * package-private, so outside code reaches them through the accessors, and each stays null until
 * set.
 */
package com.almerex.babycan.responseBeans;

import java.util.List;

public class HomePage {
    String qiandao;

    public String getQiandao() {
        return qiandao;
    }

    public void setQiandao(String qiandao) {
        this.qiandao = qiandao;
    }

    List<Post> posts;
    List<Content>games;

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public List<Content> getGames() {
        return games;
    }

    public void setGames(List<Content> games) {
        this.games = games;
    }

}

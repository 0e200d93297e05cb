/*
 * Describes one forum post, used both as a database row in table ForumListBean keyed by postid and
 * as the element type Gson fills from a JSON array. getList turns a JSON array string into a list
 * of these, returning null on null input or on any parse failure instead of throwing. Each column
 * name equals its field name, and with no serialized-name annotations the JSON keys must match the
 * field names too.
 */
package com.almerex.babycan.responseBeans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "ForumListBean")
public class ForumListBean implements Serializable{

    /**
     * postid is the primary key and, because of NoAutoIncrement, is never generated by the
     * database, so it must be filled before the object is saved.
     */
    @Id(column = "postid")
    @NoAutoIncrement
    public String postid;
    @Column(column = "image1")
    public String image1;
    @Column(column = "coverimageurl")
    public String coverimageurl;
    @Column(column = "score")
    public String score;
    @Column(column = "isessence")
    public String isessence;
    @Column(column = "isrecommended")
    public String isrecommended;
    @Column(column = "title")
    public String title;
    @Column(column = "hasmedia")
    public String hasmedia;
    @Column(column = "nickname")
    public String nickname;
    @Column(column = "avatarurl")
    public String avatarurl;
    /**
     * commentcount, likecount and imagecount are the only int fields; they stay 0 when the JSON
     * lacks them, while the String fields stay null.
     */
    @Column(column = "commentcount")
    public int commentcount;
    @Column(column = "sharecount")
    public String  sharecount;
    @Column(column = "ratio")
    public String ratio;
    @Column(column = "newratio")
    public String  newratio;
    @Column(column = "viewcount")
    public String  viewcount;
    @Column(column = "likecount")
    public int likecount;
    @Column(column = "dislikecount")
    public String dislikecount;
    @Column(column = "usernick")
    public String usernick;
    @Column(column = "replied_at")
    public String replied_at;
    @Column(column = "userid")
    public String userid;
    @Column(column = "created_at")
    public String created_at;
    @Column(column = "deleted_at")
    public String deleted_at;
    @Column(column = "updated_at")
    public String updated_at;
    @Column(column = "gameids")
    public String gameids;
    @Column(column = "imagecount")
    public int imagecount;
    @Column(column = "hasvideo")
    public String  hasvideo;
    @Column(column = "ishtml")
    public String ishtml;
    @Column(column = "html")
    public String html;
    @Column(column = "istop")
    public String istop;
    @Column(column = "likestatus")
    public String  likestatus;

    /**
     * Returns null for null input; a malformed array, or a value that cannot fill an int field,
     * makes Gson throw, which is caught here, so the caller also gets null then and must check
     * before use.
     */
    public static List<ForumListBean> getList(String json) {
        List<ForumListBean> forumListBeans=null;
        if (json == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<ForumListBean> element type that
            // erasure would drop; with a bare List.class Gson would build maps instead of
            // ForumListBean objects.
            forumListBeans =gson.fromJson(json, new TypeToken<List<ForumListBean>>(){}.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return forumListBeans;
    }

    @Override
    public String toString() {
        // The three int fields print unquoted and all others in single quotes; a null string
        // prints as null.
        return "ForumListBean{" +
                "postid='" + postid + '\'' +
                ", image1='" + image1 + '\'' +
                ", coverimageurl='" + coverimageurl + '\'' +
                ", score='" + score + '\'' +
                ", isessence='" + isessence + '\'' +
                ", isrecommended='" + isrecommended + '\'' +
                ", title='" + title + '\'' +
                ", hasmedia='" + hasmedia + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", commentcount=" + commentcount +
                ", sharecount='" + sharecount + '\'' +
                ", ratio='" + ratio + '\'' +
                ", newratio='" + newratio + '\'' +
                ", viewcount='" + viewcount + '\'' +
                ", likecount=" + likecount +
                ", dislikecount='" + dislikecount + '\'' +
                ", usernick='" + usernick + '\'' +
                ", replied_at='" + replied_at + '\'' +
                ", userid='" + userid + '\'' +
                ", created_at='" + created_at + '\'' +
                ", deleted_at='" + deleted_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", gameids='" + gameids + '\'' +
                ", imagecount=" + imagecount +
                ", hasvideo='" + hasvideo + '\'' +
                ", ishtml='" + ishtml + '\'' +
                ", html='" + html + '\'' +
                ", istop='" + istop + '\'' +
                ", likestatus='" + likestatus + '\'' +
                '}';
    }
}

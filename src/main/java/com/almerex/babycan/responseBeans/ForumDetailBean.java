/*
 * Holds a forum post's detail response as parsed from JSON by Gson: a list of Post objects, a list
 * of Reply objects, likestatus and isfavorite strings and a notification flag. getBean is the
 * entry point; it takes the raw response string and returns the filled bean or null. Gson fills
 * fields by matching JSON keys to the public field names, skips keys that have no field, and
 * leaves fields whose keys are absent as null or 0. The nested classes are static, so Gson can
 * construct them without an enclosing ForumDetailBean.
 */
package com.almerex.babycan.responseBeans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ForumDetailBean {
    /**
     * post is read from a JSON array; it is null, not empty, when the key is missing, and the same
     * holds for reply.
     */
    public List<Post> post;
    public List<Reply> reply;
    /**
     * likestatus here is a String while Post.likestatus is an int, so the same key is read
     * differently at the two levels.
     */
    public String likestatus;
    public String isfavorite;
    /**
     * Read from the notification key; null if the response has none.
     */
    public Notifications notification;



    @Override
    public String toString() {
        return "ForumDetailBean{" +
                "post=" + post +
                ", reply=" + reply +
                ", likestatus='" + likestatus + '\'' +
                ", isfavorite='" + isfavorite + '\'' +
                ", notification=" + notification +
                '}';
    }

    /**
     * Holds hasnotification as text; Gson turns a JSON number or boolean for it into its string
     * form.
     */
    public static class Notifications {
        public String hasnotification;

        @Override
        public String toString() {
            return "Notifications{" +
                    "hasnotification='" + hasnotification + '\'' +
                    '}';
        }
    }


    /**
     * One reply. likecount is an int here, so a quoted number such as "5" is accepted as 5, but
     * non-numeric text such as "" makes Gson throw and getBean return null for the whole response.
     */
    public static class Reply {
        public String postreplyid;
        public int likecount;
        public String dislikecount;
        public String videourl;
        public String coverimageurl;
        public String image1;
        public String image2;
        public String image3;
        public String image4;
        public String image5;
        public String image6;
        public String image7;
        public String image8;
        public String image9;
        public String ratio;
        public String replycontent;
        public String created_at;
        public String childnick;
        public String avatarurl;
        public String gendar;
        public String score;
        public String usernick;
        public String nickname;
        public String likestatus;
        public String parentid;
        public String newratio;
        public String timeorder;
        public String userid;
        public String deleted_at;
        /**
         * parent holds the reply this one answers, if the JSON includes it; Parent has no parent
         * field of its own, so only one level is read.
         */
        public Parent parent;




        /**
         * parent is not printed, and likecount is quoted like the String fields although it is an
         * int.
         */
        @Override
        public String toString() {
            return "Reply{" +
                    "postreplyid='" + postreplyid + '\'' +
                    ", likecount='" + likecount + '\'' +
                    ", dislikecount='" + dislikecount + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", coverimageurl='" + coverimageurl + '\'' +
                    ", image1='" + image1 + '\'' +
                    ", image2='" + image2 + '\'' +
                    ", image3='" + image3 + '\'' +
                    ", image4='" + image4 + '\'' +
                    ", image5='" + image5 + '\'' +
                    ", image6='" + image6 + '\'' +
                    ", image7='" + image7 + '\'' +
                    ", image8='" + image8 + '\'' +
                    ", image9='" + image9 + '\'' +
                    ", ratio='" + ratio + '\'' +
                    ", replycontent='" + replycontent + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", childnick='" + childnick + '\'' +
                    ", avatarurl='" + avatarurl + '\'' +
                    ", gendar='" + gendar + '\'' +
                    ", score='" + score + '\'' +
                    ", usernick='" + usernick + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", parentid='" + parentid + '\'' +
                    ", newratio='" + newratio + '\'' +
                    ", timeorder='" + timeorder + '\'' +
                    ", userid='" + userid + '\'' +
                    ", deleted_at='" + deleted_at + '\'' +
                    ", likestatus='" + likestatus + '\'' +
                    '}';
        }

        /**
         * Mirrors Reply's fields without postreplyid or parent; here likecount is a String, so any
         * JSON value is accepted for it.
         */
        public static class Parent {
            public String videourl;
            public String coverimageurl;
            public String image1;
            public String image2;
            public String image3;
            public String image4;
            public String image5;
            public String image6;
            public String image7;
            public String image8;
            public String image9;
            public String ratio;
            public String replycontent;
            public String created_at;
            public String childnick;
            public String avatarurl;
            public String gendar;
            public String score;
            public String usernick;
            public String nickname;
            public String likestatus;
            public String parentid;
            public String newratio;
            public String likecount;
            public String dislikecount;
            public String timeorder;
            public String userid;
            public String deleted_at;

        }
    }


    /**
     * The post itself. Most fields, counters included, are Strings and accept both numbers and
     * text; likecount and likestatus are ints and fail the whole parse on non-numeric text.
     */
    public static class Post {
        public String title;
        public String image1;
        public String image2;
        public String image3;
        public String image4;
        public String image5;
        public String image6;
        public String image7;
        public String image8;
        public String image9;
        public String property1;
        public String videourl;
        public String ratio;
        public String coverimageurl;
        public String coverimagewideurl;
        public String isessence;
        public String isrecommended;
        public String hasmedia;
        public String usernick;
        public String usernick1;
        public String avatarurl;
        public String childid;
        public String gendar;
        public String commentcount;
        public String created_at;
        public String userid;
        public String istop;
        public String sharecount;
        public String viewcount;
        public int likecount;
        public String dislikecount;
        public String replied_at;
        public String ishtml;
        public String html;
        public String imagecount;
        public String hasvideo;
        public String text;
        public String gameids;
        public String officalcomment;
        public String updated_at;
        public String deleted_at;
        public String score;
        public String newratio;
        public String ishot;
        public int likestatus;
        public String postid;
        public String isfavorite;



        @Override
        public String toString() {
            return "Post{" +
                    "title='" + title + '\'' +
                    ", image1='" + image1 + '\'' +
                    ", image2='" + image2 + '\'' +
                    ", image3='" + image3 + '\'' +
                    ", image4='" + image4 + '\'' +
                    ", image5='" + image5 + '\'' +
                    ", image6='" + image6 + '\'' +
                    ", image7='" + image7 + '\'' +
                    ", image8='" + image8 + '\'' +
                    ", image9='" + image9 + '\'' +
                    ", property1='" + property1 + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", ratio='" + ratio + '\'' +
                    ", coverimageurl='" + coverimageurl + '\'' +
                    ", coverimagewideurl='" + coverimagewideurl + '\'' +
                    ", isessence='" + isessence + '\'' +
                    ", isrecommended='" + isrecommended + '\'' +
                    ", hasmedia='" + hasmedia + '\'' +
                    ", usernick='" + usernick + '\'' +
                    ", usernick1='" + usernick1 + '\'' +
                    ", avatarurl='" + avatarurl + '\'' +
                    ", childid='" + childid + '\'' +
                    ", gendar='" + gendar + '\'' +
                    ", commentcount='" + commentcount + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", userid='" + userid + '\'' +
                    ", istop='" + istop + '\'' +
                    ", sharecount='" + sharecount + '\'' +
                    ", viewcount='" + viewcount + '\'' +
                    ", likecount='" + likecount + '\'' +
                    ", dislikecount='" + dislikecount + '\'' +
                    ", replied_at='" + replied_at + '\'' +
                    ", ishtml='" + ishtml + '\'' +
                    ", html='" + html + '\'' +
                    ", imagecount='" + imagecount + '\'' +
                    ", hasvideo='" + hasvideo + '\'' +
                    ", text='" + text + '\'' +
                    ", gameids='" + gameids + '\'' +
                    ", officalcomment='" + officalcomment + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", deleted_at='" + deleted_at + '\'' +
                    ", score='" + score + '\'' +
                    ", newratio='" + newratio + '\'' +
                    ", ishot='" + ishot + '\'' +
                    ", likestatus='" + likestatus + '\'' +
                    ", isfavorite='" + isfavorite + '\'' +
                    '}';
        }
    }


    /**
     * Returns null both when str is null and when parsing throws, printing the stack trace in the
     * second case, so a null result does not say which one happened. Input {"post":[],"reply":[]}
     * gives a bean with two empty lists and null status fields.
     */
    public static ForumDetailBean getBean(String str) {

        if (str == null) {
            return null;
        } else {

            ForumDetailBean bean = null;
            try {

                Gson gson = new Gson();
                // The TypeToken yields the plain ForumDetailBean type, as no generic parameter is
                // involved; passing ForumDetailBean.class would give the same result.
                bean = gson.fromJson(str, new TypeToken<ForumDetailBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bean;
        }
    }

}

/*
 * Parses a game-detail JSON object whose only mapped key is content, a nested object holding
 * isfavorite and title; each stays null when absent.
 */
package com.almerex.babycan.responseBeans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 游戏详情
 */
public class GameDetailBean {

    public Content content;

    @Override
    public String toString() {
        return "GameDetailBean{" +
                "content=" + content +
                '}';
    }

    public static class Content {

        public String isfavorite;
        public String title;

        @Override
        public String toString() {
            // isfavorite prints without quotes, title with them.
            return "Content{" +
                    "isfavorite=" + isfavorite +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
    /**
     * Null input, or JSON that Gson cannot parse, gives null; the exception is only printed, so
     * callers must null-check.
     */
    public static GameDetailBean getBean(String json) {
        GameDetailBean bean = null;
        if (json == null) {
            return bean;
        }
        try {
            Gson gson = new Gson();
            bean =gson.fromJson(json, new TypeToken<GameDetailBean>(){}.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}

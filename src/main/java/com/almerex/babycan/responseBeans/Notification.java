/*
 * Carries a single hasnotification value, kept as a String rather than a boolean and null until
 * set.
 */
package com.almerex.babycan.responseBeans;

/**
 * 消息
 */
public class Notification {

    private String hasnotification;

    public String getHasnotification() {
        return hasnotification;
    }

    public void setHasnotification(String hasnotification) {
        this.hasnotification = hasnotification;
    }
}

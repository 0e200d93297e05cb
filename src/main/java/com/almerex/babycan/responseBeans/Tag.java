/*
 * Describes a tag row stored in table Tag, keyed by tagid, with every column held as a private
 * String reached only through its getter and setter. Values such as ageid, homepageorder and isnew
 * are kept as text like the rest, so callers convert them themselves. Because NoAutoIncrement is
 * set, tagid must be assigned before a Tag is saved.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 年龄标签
 */
@Table(name = "Tag")
public class Tag {

    /**
     * tagid is the key column; with NoAutoIncrement the database never assigns it, so a Tag saved
     * with a null tagid has no generated value to fall back on.
     */
    @Id(column = "tagid")
    @NoAutoIncrement
    private String tagid;
    @Column(column = "text")
    private String text;
    @Column(column = "description")
    private String description;
    @Column(column = "coverimage_1")
    private String coverimage_1;
    @Column(column = "coverimage_2")
    private String coverimage_2;
    @Column(column = "coverimage_3")
    private String coverimage_3;
    @Column(column = "ageid")
    private String ageid;
    @Column(column = "contentids")
    private String contentids;
    @Column(column = "tagcategoryid")
    private String tagcategoryid;
    @Column(column = "homepageorder")
    private String homepageorder;
    @Column(column = "isnew")
    private String isnew;
    /**
     * updateaction is mapped to a column like the others but is left out of toString, so it never
     * shows in logged output.
     */
    @Column(column = "updateaction")
    private String updateaction;

    public String getUpdateaction() {
        return updateaction;
    }

    public void setUpdateaction(String updateaction) {
        this.updateaction = updateaction;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverimage_1() {
        return coverimage_1;
    }

    public void setCoverimage_1(String coverimage_1) {
        this.coverimage_1 = coverimage_1;
    }

    public String getCoverimage_2() {
        return coverimage_2;
    }

    public void setCoverimage_2(String coverimage_2) {
        this.coverimage_2 = coverimage_2;
    }

    public String getCoverimage_3() {
        return coverimage_3;
    }

    public void setCoverimage_3(String coverimage_3) {
        this.coverimage_3 = coverimage_3;
    }

    public String getAgeid() {
        return ageid;
    }

    public void setAgeid(String ageid) {
        this.ageid = ageid;
    }

    /**
     * Returns the stored contentids text as one string, without splitting it.
     */
    public String getContentids() {
        return contentids;
    }

    public void setContentids(String contentids) {
        this.contentids = contentids;
    }

    public String getTagcategoryid() {
        return tagcategoryid;
    }

    public void setTagcategoryid(String tagcategoryid) {
        this.tagcategoryid = tagcategoryid;
    }

    /**
     * homepageorder comes back as the stored String, so any ordering must parse it first; plain
     * string comparison would put "10" before "9".
     */
    public String getHomepageorder() {
        return homepageorder;
    }

    public void setHomepageorder(String homepageorder) {
        this.homepageorder = homepageorder;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field shows as null and the output
        // stays readable when a value has spaces.
        return "Tag{" +
                "tagid='" + tagid + '\'' +
                ", text='" + text + '\'' +
                ", description='" + description + '\'' +
                ", coverimage_1='" + coverimage_1 + '\'' +
                ", coverimage_2='" + coverimage_2 + '\'' +
                ", coverimage_3='" + coverimage_3 + '\'' +
                ", ageid='" + ageid + '\'' +
                ", contentids='" + contentids + '\'' +
                ", tagcategoryid='" + tagcategoryid + '\'' +
                ", homepageorder='" + homepageorder + '\'' +
                ", isnew='" + isnew + '\'' +
                '}';
    }
}

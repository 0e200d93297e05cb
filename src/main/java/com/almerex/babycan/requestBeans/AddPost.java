package com.almerex.babycan.requestBeans;

/**
 * A new post: a video with its cover image, up to nine images, or text only.
 * The field names are the form fields sent.
 */
public class AddPost {
public String userid;
public String childid;
public String videourl;
public String image1;
public String image2;
public String image3;
public String image4;
public String image5;
public String image6;
public String image7;
public String image8;
public String image9;
public String coverimageurl;
public String text;
public String title;
public AddPost(String userid, String childid, String videourl, String image1, String image2, String image3, String image4, String image5, String image6, String image7, String image8, String image9, String coverimageurl, String text, String title) {
	this.userid = userid;
	this.childid = childid;
	this.videourl = videourl;
	this.image1 = image1;
	this.image2 = image2;
	this.image3 = image3;
	this.image4 = image4;
	this.image5 = image5;
	this.image6 = image6;
	this.image7 = image7;
	this.image8 = image8;
	this.image9 = image9;
	this.coverimageurl = coverimageurl;
	this.text = text;
	this.title = title;
}
}

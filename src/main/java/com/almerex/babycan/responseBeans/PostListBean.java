package com.almerex.babycan.responseBeans;

import java.util.List;

/**
 * The user's own posts.
 */
public class PostListBean {
	private List<Post> post;

	public List<Post> getPost() {
		return post;
	}
}

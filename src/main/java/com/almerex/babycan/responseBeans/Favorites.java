package com.almerex.babycan.responseBeans;

import java.util.List;

/**
 * The favourite games and posts. The getters return raw lists: the caller casts them to
 * ArrayList<String> for Bundle.putStringArrayList, and the fragments read them back as
 * List<Content> and List<Post>.
 */
public class Favorites {
	private List<Content> games;
	private List<Post> posts;

	public List getGames() {
		return games;
	}

	public List getPosts() {
		return posts;
	}
}

package com.almerex.babycan.responseBeans;

import java.util.List;

/**
 * Tags and tag categories changed since the last sync; each carries updateaction C, U or D.
 */
public class DeltaData {
	private List<Tag> tags;
	private List<Tagcategory> tagcategory;

	public List<Tag> getTags() {
		return tags;
	}

	public List<Tagcategory> getTagcategory() {
		return tagcategory;
	}
}

package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/**
 * One picture of an album: its file path and whether it is picked.
 */
public class ImageItem implements Serializable {
    public String sourcePath;
    public boolean isSelected = false;
}

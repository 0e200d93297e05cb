/*
 * Constants for the photo picker: selection limit, application name and temporary-images
 * preferences key.
 */
package com.ralvotro.multiphotopicker.util;

/**
 * 常量
 *
 */
public class CustomConstants {
    public static final int MAX_IMAGE_SIZE = 10 ;//设置最多选择的图片数
    public static final String APPLICATION_NAME = "myApp" ;// 应用程序名称
    public static final String PREF_TEMP_IMAGES = "pref_temp_images" ;// 保存临时数据的
}

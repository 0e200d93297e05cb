/*
 * Callback through which the request tasks hand a result string back.
 */
package com.almerex.babycan.async;

/**
 * 数据传递的接口
 *
 */
public interface DataListener {
    public void getData(String data);
}

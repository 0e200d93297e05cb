/*
 * Callback that delivers one string result through onData.
 */
package com.almerex.babycan.async;

public interface OnOSSData {

    void onData(String s);


}

/*
 * Callback that hands a single int value to the listener in onFragmentData.
 */
package com.almerex.babycan.async;

public interface OnFragmentDataLinstener {

    void onFragmentData(int i);

}

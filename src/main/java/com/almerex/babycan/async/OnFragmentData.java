/*
 * Callback that passes one int to its listener through transferdata.
 */
package com.almerex.babycan.async;

public interface OnFragmentData {
     void transferdata(int i);

}

/*
 * Replacement of the Android_CN_OAID library (com.github.gzu-liyujiang:Android_CN_OAID, not served):
 * the result callback of DeviceID.getOAID, with only the members this program calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}

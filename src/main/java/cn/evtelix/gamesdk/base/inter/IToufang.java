/*
 * One report call that takes a Context and a package id string.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;

public interface IToufang {
    void registerReport(Context context, String packageId);

}

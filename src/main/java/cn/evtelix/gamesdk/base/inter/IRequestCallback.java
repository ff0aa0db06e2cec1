/*
 * Delivers a request's outcome as a single ResultInfo.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

public interface IRequestCallback {
    void onResponse(ResultInfo resultInfo);
}

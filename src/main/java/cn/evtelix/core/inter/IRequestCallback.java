/*
 * Receives the parsed result of a request as a single ResultInfo.
 */
package cn.evtelix.core.inter;

import cn.evtelix.core.entity.ResultInfo;

public interface IRequestCallback {
    void onResponse(ResultInfo resultInfo);
}

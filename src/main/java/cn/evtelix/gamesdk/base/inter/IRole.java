/*
 * Role events for create, login and upgrade, each taking the Activity and a GameRoleInfo.
 * CloudEventCallBack has matching methods without the Activity.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

public interface IRole {

    void roleCreate(Activity activity, GameRoleInfo gameRoleInfo);

    void roleLogin(Activity activity, GameRoleInfo gameRoleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo);
}

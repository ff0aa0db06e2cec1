package cn.evtelix.gamesdk.base.inter;

/**
 * Takes the raw JSON string. A missing is_agree and is_agree=2 both mean the user must still
 * confirm the privacy policy.
 */
public interface IEvtelix {
    /**
     * 系统初始化
     * // 如果返回的参数中，需要用户同意隐私协议，则需要在init函数之前 设置setAgreePrivacyAgreement(false);
     * {"status":0,"msg":"成功","control":{"is_agree":1}}      //不需要获取用户是否同意
     * {"status":0,"msg":"成功","control":{}}                  //默认不同意需要用户确认隐私协议
     * {"status":0,"msg":"成功","control":{"is_agree":2}}      //不同意需要用户确认隐私协议
     * status 错误码 成功=0
     * control 控制字段
     * is_agree 是否同意隐私协议
     */
    void sysInitInfo(String initInfo);
}

package cn.evtelix.gamesdk.base.entity;

/**
 * 接口返回结果 {code, msg, data}，data 为 JSON 文本
 */
public class ResultInfo {

    public int code = -1;
    public String msg = "";
    public String data = "";

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}

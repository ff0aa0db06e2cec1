package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏包配置信息
 */
public class EvtelixPackageConfig {

    private String gameId = "";
    private String gameSite = "";
    private String cid = "";
    private String formId = "";
    private String formGroundId = "";
    private String aid = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSite() {
        return gameSite;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormGroundId() {
        return formGroundId;
    }

    public void setFormGroundId(String formGroundId) {
        this.formGroundId = formGroundId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "EvtelixPackageConfig{" +
                "gameId='" + gameId + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", cid='" + cid + '\'' +
                ", formId='" + formId + '\'' +
                ", formGroundId='" + formGroundId + '\'' +
                ", aid='" + aid + '\'' +
                '}';
    }
}

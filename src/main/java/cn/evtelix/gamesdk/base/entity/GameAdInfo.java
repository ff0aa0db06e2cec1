package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏激励视频广告信息（角色、区服、回调地址、透传参数、签名）
 */
public class GameAdInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String callbackUrl;
    private String extension;
    private String sign;

    private GameAdInfo(GameAdInfoBuilder builder) {
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.serverId = builder.serverId;
        this.callbackUrl = builder.callbackUrl;
        this.extension = builder.extension;
        this.sign = builder.sign;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getSign() {
        return sign;
    }

    public static class GameAdInfoBuilder {
        private String roleId = "";
        private String roleName = "";
        private String roleLevel = "";
        private String serverId = "";
        private String callbackUrl = "";
        private String extension = "";
        private String sign = "";

        public GameAdInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameAdInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameAdInfoBuilder roleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameAdInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameAdInfoBuilder callbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public GameAdInfoBuilder extension(String extension) {
            this.extension = extension;
            return this;
        }

        public GameAdInfoBuilder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public GameAdInfo build() {
            return new GameAdInfo(this);
        }
    }
}

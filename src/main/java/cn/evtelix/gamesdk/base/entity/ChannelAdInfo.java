package cn.evtelix.gamesdk.base.entity;

/**
 * 后台下发的渠道广告配置（广告位ID、广告渠道、广告类型）
 */
public class ChannelAdInfo {

    private String adPositionId;
    private int adChannel;
    private int adType;

    private ChannelAdInfo(ChannelAdInfoBuilder builder) {
        this.adPositionId = builder.adPositionId;
        this.adChannel = builder.adChannel;
        this.adType = builder.adType;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getAdChannel() {
        return adChannel;
    }

    public int getAdType() {
        return adType;
    }

    public static class ChannelAdInfoBuilder {
        private String adPositionId = "";
        private int adChannel = -1;
        private int adType = -1;

        public ChannelAdInfoBuilder adPositionId(String adPositionId) {
            this.adPositionId = adPositionId;
            return this;
        }

        public ChannelAdInfoBuilder adChannel(int adChannel) {
            this.adChannel = adChannel;
            return this;
        }

        public ChannelAdInfoBuilder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public ChannelAdInfo build() {
            return new ChannelAdInfo(this);
        }
    }
}

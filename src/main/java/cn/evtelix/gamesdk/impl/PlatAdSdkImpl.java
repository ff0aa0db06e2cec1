/*
 * Holds the ad providers for one platform channel and routes reward-video loads to them. The
 * constructor turns the platform id into a list of ad channel ids and builds an instance for each
 * one through PlatAdGenerator. The instances go into iAdHashMap and the ordered list goes into
 * adChannelMap. initApplication and init pass setup on to the stored instances. setAdInfo stores
 * server-sent ad configuration per ad type, which loadVideo reads to override the default
 * provider, so it must run before loadVideo to have any effect.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.PlatAdMap;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatAdSdkImpl {

    /**
     * Ad channel id to provider instance. A value can be null when PlatAdGenerator failed to load
     * the class, which is why init skips nulls and loadVideo checks the instance it picks.
     */
    private HashMap<Integer, IAd> iAdHashMap = new HashMap<>();

    /**
     * Platform channel id to an ordered list of ad channel ids. Only the constructor's channelId
     * is ever stored here, and index 0 is the default provider in loadVideo.
     */
    private HashMap<Integer, List<Integer>> adChannelMap = new HashMap<>();

    /**
     * Ad type to the ChannelAdInfo built by setAdInfo. A later record with the same adType
     * replaces the earlier one.
     */
    private Map<Integer, ChannelAdInfo> adInfoMap = new HashMap<>();

    private int channelId;

    private int adId;

    /**
     * An unknown platform id reaches default and leaves both maps empty, so a later loadVideo logs
     * the mapping failure and returns. For Evtelix the list is [CSJ, GDT], so CSJ is the default
     * provider unless the server config says otherwise.
     */
    public PlatAdSdkImpl(Context application, int channelId) {
        this.channelId = channelId;
        List<Integer> adChannel = new ArrayList<>();
        switch (channelId) {
            case PlatCIdMap.Evtelix:
                iAdHashMap.put(PlatAdMap.CSJ, PlatAdGenerator.getAd(application, PlatAdMap.CSJ));
                iAdHashMap.put(PlatAdMap.GDT, PlatAdGenerator.getAd(application, PlatAdMap.GDT));
                adChannel.clear();
                adChannel.add(PlatAdMap.CSJ);
                adChannel.add(PlatAdMap.GDT);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.Huawei:
                iAdHashMap.put(PlatAdMap.Huawei, PlatAdGenerator.getAd(application, PlatAdMap.Huawei));
                adChannel.clear();
                adChannel.add(PlatAdMap.Huawei);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.Vivo:
                iAdHashMap.put(PlatAdMap.Vivo, PlatAdGenerator.getAd(application, PlatAdMap.Vivo));
                adChannel.clear();
                adChannel.add(PlatAdMap.Vivo);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.Oppo:
                iAdHashMap.put(PlatAdMap.Oppo, PlatAdGenerator.getAd(application, PlatAdMap.Oppo));
                adChannel.clear();
                adChannel.add(PlatAdMap.Oppo);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.M4399:
                iAdHashMap.put(PlatAdMap.M4399, PlatAdGenerator.getAd(application, PlatAdMap.M4399));
                adChannel.clear();
                adChannel.add(PlatAdMap.M4399);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.MI:
                iAdHashMap.put(PlatAdMap.MI, PlatAdGenerator.getAd(application, PlatAdMap.MI));
                adChannel.clear();
                adChannel.add(PlatAdMap.MI);
                adChannelMap.put(channelId, adChannel);
                break;
            case PlatCIdMap.UC:
                iAdHashMap.put(PlatAdMap.UC, PlatAdGenerator.getAd(application, PlatAdMap.UC));
                adChannel.clear();
                adChannel.add(PlatAdMap.UC);
                adChannelMap.put(channelId, adChannel);
                break;
            default:
                break;
        }
    }

    public int getAdId() {
        return adId;
    }

    /**
     * Only providers that implement IApplication receive the Application. Null entries fail the
     * instanceof test and are skipped.
     */
    public void initApplication(Application application) {
        for (IAd iAd : iAdHashMap.values()) {
            if (iAd instanceof IApplication) {
                Logger.i("initApplication by ad");
                ((IApplication) iAd).initApplication(application);
            }
        }
    }

    /**
     * Every non-null provider is initialised, not only the default one. The order follows HashMap
     * iteration, not the order of the ad channel list.
     */
    public void init(Activity activity) {
        for (IAd iAd : iAdHashMap.values()) {
            if (iAd != null) {
                Logger.i("initApplication by ad");
                iAd.init(activity);
            }
        }

    }

    /**
     * Starts from the first ad channel in the list. If a reward-video ChannelAdInfo names an ad
     * channel with a loaded instance, that instance is used instead. Example: Evtelix has [CSJ,
     * GDT]; after setAdInfo stores a reward-video record whose channelId is GDT, the GDT instance
     * loads the video. On the two failure paths only a log line is written and
     * adServerLoadCallback is never called.
     */
    public void loadVideo(final Activity activity, GameAdInfo gameAdInfo, final IAdServerLoadCallback adServerLoadCallback) {
        final List<Integer> adChannelList = adChannelMap.get(channelId);
        if (adChannelList == null || adChannelList.isEmpty()) {
            Logger.e("当前渠道映射失败");
            return;
        }
        Logger.e("adMap: " + iAdHashMap.toString());
        IAd iAD = iAdHashMap.get(adChannelList.get(0));

        if (iAD != null) {
            // The lookup key must equal the adType integer that setAdInfo stored for reward video.
            final ChannelAdInfo channelAdInfo = adInfoMap.get(AdType.REWARD_VIDEO.getType());
            if (channelAdInfo != null) {
                final int rewardPlatform = channelAdInfo.getAdChannel();
                // The null check keeps a record that names an absent or unloaded provider from
                // replacing the working default. In that case the default still receives this
                // channelAdInfo.
                if (iAdHashMap.get(rewardPlatform) != null) {
                    iAD = iAdHashMap.get(rewardPlatform);
                    Logger.i("loadVideo platform: " + rewardPlatform);
                }
            } else {
                Logger.i("loadVideo platform: " + adChannelList.get(0));
            }
            // A missing server config is replaced by a freshly built GameAdInfo, so the provider
            // always receives a non-null object.
            if (gameAdInfo == null) {
                Logger.e("no ad config by server");

                gameAdInfo = new GameAdInfo.GameAdInfoBuilder().build();
            }
            // channelAdInfo is null here when setAdInfo never stored a reward-video record.
            iAD.loadVideo(activity, gameAdInfo, channelAdInfo, adServerLoadCallback);
        } else {
            Logger.e("广告模块未初始化或当前渠道尚未支持广告加载");
        }
    }

    /**
     * A record is stored only when adPositionId, channelId and adType are all present and usable.
     * A missing key leaves its sentinel ("" or -1) in place, which makes the method return without
     * touching the map. A key with the wrong JSON type makes getString or getInt throw
     * JSONException, which is caught and printed, so the map is left unchanged.
     */
    public void setAdInfo(JSONObject data) {
        if (data != null) {
            try {
                String adPositionId = "";
                if (JsonUtils.hasJsonKey(data, "adPositionId")) {
                    adPositionId = data.getString("adPositionId");

                }
                // This local hides the field of the same name. It is the ad channel that becomes
                // ChannelAdInfo.adChannel, not the platform channel.
                int channelId = -1;
                if (JsonUtils.hasJsonKey(data, "channelId")) {
                    channelId = data.getInt("channelId");
                }
                int adType = -1;
                if (JsonUtils.hasJsonKey(data, "adType")) {
                    adType = data.getInt("adType");
                }
                // A value of -1 sent explicitly in the JSON is treated the same as a missing key.
                if (adType == -1 || channelId == -1 || TextUtils.isEmpty(adPositionId)) return;
                ChannelAdInfo channelAdInfo = new ChannelAdInfo.ChannelAdInfoBuilder()
                        .adPositionId(adPositionId)
                        .adChannel(channelId)
                        .adType(adType)
                        .build();
                adInfoMap.put(adType, channelAdInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

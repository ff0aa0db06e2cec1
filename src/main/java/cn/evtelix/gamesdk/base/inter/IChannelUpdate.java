/*
 * Single callback that hands over a channel update URL string.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IChannelUpdate {

    void channelUpdate(String channelUpdateUrl);

}

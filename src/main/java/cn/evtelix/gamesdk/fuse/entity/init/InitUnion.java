/*
 * Groups the five parsed init sections that InitBean.toInitBean fills in; a section whose key was
 * missing, empty or unparseable stays null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

/**
 * 运营平台信息Bean
 */
public class InitUnion {
    public InitNotice init_notice;

    public InitUpdate init_update;

    public InitH5 init_h5;

    public InitTFSdk init_tf_sdk;

    public InitRealNameSwitch init_real_name_switch;

    /**
     * Relies on each section's own toString and prints null for absent ones.
     */
    @Override
    public String toString() {
        return "InitUnion{" +
                "init_notice=" + init_notice +
                ", init_update=" + init_update +
                ", init_h5=" + init_h5 +
                ", init_tf_sdk=" + init_tf_sdk +
                ", init_real_name_switch=" + init_real_name_switch +
                '}';
    }


}

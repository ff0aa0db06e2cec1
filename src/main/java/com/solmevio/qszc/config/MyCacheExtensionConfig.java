package com.solmevio.qszc.config;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * 游戏资源的缓存后缀配置：在库的默认后缀上链式增删
 */
public class MyCacheExtensionConfig extends CacheExtensionConfig {

    @Override
    public MyCacheExtensionConfig addExtension(String extension) {
        super.addExtension(extension);
        return this;
    }

    @Override
    public MyCacheExtensionConfig removeExtension(String extension) {
        super.removeExtension(extension);
        return this;
    }
}

/*
 * Builds and holds an SDK configuration object. Each builder constructor passes a name, a secret,
 * an optional key and a timeout to the builder's superclass, and each with-method hands one value
 * to a superclass method and returns the builder so calls can be chained. build() wraps the result
 * of b() in a new SdkConfig, and getConfig() returns that stored object.
 */
package app.cyvevia;

import java.util.Map;

import ms.bz.bd.c.Pgl.pblu;

/**
 * SDK 配置的封装，由 {@link SdkConfigBuilder} 构建
 */
public final class SdkConfig extends pblu {

    public final pblu config;

    public SdkConfig(pgla config) {
        this.config = config;
    }

    public SdkConfig(pgla config, int flag) {
        this(config);
    }

    /** 获取内部配置 */
    public final pblu getConfig() {
        return config;
    }

    public static class SdkConfigBuilder
            extends pgla<SdkConfigBuilder> {

        public SdkConfigBuilder(String name, String secret) {
            // No timeout is given here, so 99999 is passed instead; the key-taking constructor
            // below uses the same value.
            super(name, secret, 99999);
        }

        public SdkConfigBuilder(String name, String secret, int timeout) {
            super(name, secret, timeout);
        }

        public SdkConfigBuilder(String name, String secret, String key) {
            super(name, secret, key, 99999);
        }

        public SdkConfigBuilder(String name, String secret, String key, int timeout) {
            super(name, secret, key, timeout);
        }

        public SdkConfigBuilder withPair(String key, String value) {
            c(key, value);
            return this;
        }

        public SdkConfig build() {
            // Each call creates a new SdkConfig around the current result of b(), so building
            // twice gives two wrappers.
            return new SdkConfig(b(), 0);
        }

        public SdkConfigBuilder withName(String name) {
            f(name);
            return this;
        }

        public SdkConfigBuilder withTimeout(int timeout) {
            g(timeout);
            return this;
        }
        public SdkConfigBuilder withHeaders(Map<String, String> map) {
            h(map);
            return this;
        }
        public SdkConfigBuilder withBody(String body) {
            i(body);
            return this;
        }
        public SdkConfigBuilder withTag(String key) {
            j(key);
            return this;
        }
        public SdkConfigBuilder withKey(String secret) {
            l(secret);
            return this;
        }
    }
}

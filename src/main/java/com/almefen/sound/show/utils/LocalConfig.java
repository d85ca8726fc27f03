/*
 * An immutable, serializable set of configuration strings, built from a mutable Builder. The
 * constructor requires domainUrl, pubid and newsVideoUrl to be non-null and throws a
 * NullPointerException naming the missing field; pubKey, pubIv and tid may be null. builder()
 * copies an instance back into a Builder so one field can be changed and a new config constructed.
 */
package com.almefen.sound.show.utils;

import java.io.Serializable;

public class LocalConfig implements Serializable {
    /**
     * A fixed id, so serialized instances stay readable as long as the field set stays compatible.
     */
    public static final long serialVersionUID = 0L;

    public final String domainUrl;
    public final String pubid;
    public final String pubKey;
    public final String pubIv;
    public final String newsVideoUrl;
    public final String tid;

    /**
     * Each required field is checked and assigned in one expression through Preconditions, so
     * construction fails on the first missing one, in the order domainUrl, pubid, newsVideoUrl.
     */
    public LocalConfig(Builder builder) {
        this.domainUrl = Preconditions.requireNonNull(Builder.getDomainUrl(builder),
                "LocalConfig domainUrl can not be null.");
        this.pubid = Preconditions.requireNonNull(Builder.getPubid(builder),
                "LocalConfig pubid can not be null.");
        this.pubKey = Builder.getPubKey(builder);
        this.pubIv = Builder.getPubIv(builder);
        this.newsVideoUrl = Preconditions.requireNonNull(Builder.getNewsVideoUrl(builder),
                "LocalConfig newsVideoUrl can not be null.");
        this.tid = Builder.getTid(builder);
    }

    /**
     * Returns a new Builder; changing it does not affect this instance, whose fields are final.
     */
    public Builder builder() {
        return Builder.fromConfig(this);
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getNewsVideoUrl() {
        return newsVideoUrl;
    }

    public String getPubIv() {
        return pubIv;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getPubid() {
        return pubid;
    }

    public String getTid() {
        return tid;
    }

    /**
     * There are no setters: callers assign the public fields directly and then pass the builder to
     * the LocalConfig constructor.
     */
    public static class Builder {
        public String domainUrl;
        public String pubid;
        public String pubKey;
        public String pubIv;
        public String newsVideoUrl;
        public String tid;

        public static String getDomainUrl(Builder builder) {
            return builder.domainUrl;
        }

        public static String getPubid(Builder builder) {
            return builder.pubid;
        }

        public static String getPubKey(Builder builder) {
            return builder.pubKey;
        }

        public static String getPubIv(Builder builder) {
            return builder.pubIv;
        }

        public static String getNewsVideoUrl(Builder builder) {
            return builder.newsVideoUrl;
        }

        public static String getTid(Builder builder) {
            return builder.tid;
        }

        /**
         * Copies all six fields, including the optional ones, so a rebuild keeps values that were
         * not changed.
         */
        public static Builder fromConfig(LocalConfig config) {
            Builder builder = new Builder();
            builder.domainUrl = config.domainUrl;
            builder.pubid = config.pubid;
            builder.pubKey = config.pubKey;
            builder.pubIv = config.pubIv;
            builder.newsVideoUrl = config.newsVideoUrl;
            builder.tid = config.tid;
            return builder;
        }
    }
}

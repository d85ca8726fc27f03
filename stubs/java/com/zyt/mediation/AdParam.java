// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.AdParam): the requested ad size.
package com.zyt.mediation;

public class AdParam {
    public final float width, height;

    private AdParam(float width, float height) { this.width = width; this.height = height; }

    public static Builder create() { return new Builder(); }

    public static class Builder {
        private float width, height;
        public Builder setSize(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder setSize(float width, int height) { this.width = width; this.height = height; return this; }
        public AdParam build() { return new AdParam(width, height); }
    }
}

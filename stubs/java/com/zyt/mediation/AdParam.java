// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.AdParam): the requested ad size, which no ad uses here.
package com.zyt.mediation;

public class AdParam {
    private AdParam() {}

    public static Builder create() { return new Builder(); }

    public static class Builder {
        public Builder setSize(int width, int height) { return this; }
        public Builder setSize(float width, int height) { return this; }
        public AdParam build() { return new AdParam(); }
    }
}

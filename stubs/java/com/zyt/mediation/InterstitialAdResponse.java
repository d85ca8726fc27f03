// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.InterstitialAdResponse). The stand-in never makes one.
package com.zyt.mediation;

public interface InterstitialAdResponse {
    void show();
}

// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.SplashAdResponse). The stand-in never makes one.
package com.zyt.mediation;

import android.view.ViewGroup;

public interface SplashAdResponse {
    void show(ViewGroup container);
}

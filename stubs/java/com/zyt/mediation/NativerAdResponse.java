// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.NativerAdResponse). The stand-in never makes one.
package com.zyt.mediation;

import android.view.ViewGroup;

public interface NativerAdResponse {
    void show(ViewGroup container);
}

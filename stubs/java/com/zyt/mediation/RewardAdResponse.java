// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.RewardAdResponse). The stand-in never makes one.
package com.zyt.mediation;

public interface RewardAdResponse {
}

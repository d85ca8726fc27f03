/*
 * Implements RewardAdLoadListener with an empty body, adding no behaviour of its own.
 */
package com.almefen.sound.show.jswebview;

import com.zyt.mediation.RewardAdLoadListener;

public class RewardAdHandler implements RewardAdLoadListener {
}

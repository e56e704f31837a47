// Stand-in for the Google Mobile Ads SDK's RewardItem (the host's API), which can't be had here.
package com.google.android.gms.ads.rewarded

interface RewardItem {
    val type: String
    val amount: Int

    companion object {
        val DEFAULT_REWARD: RewardItem = object : RewardItem {
            override val type = ""
            override val amount = 1
        }
    }
}

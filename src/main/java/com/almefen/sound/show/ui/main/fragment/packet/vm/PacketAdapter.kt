/*
 * Shows a voice-packet list in a RecyclerView where each row is either an ad slot or a voice card,
 * depending on the bean's isAd flag. Callers fill items and set packetType. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either fills a card from its bean or starts a
 * native ad load for an ad row. A card click reports events, hands the bean to selectCallback and
 * rebinds every row. Ad loads go through loadAd, whose AdLoadListener puts the loaded ad into the
 * row's container.
 */
package com.almefen.sound.show.ui.main.fragment.packet.vm

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.old.voice.show.R
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.main.fragment.packet.bean.PhoneticTwoBean
import com.almefen.sound.show.utils.ScreenUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.zyt.mediation.AdParam
import com.zyt.mediation.NativerAdListener
import com.zyt.mediation.NativerAdResponse

import kotlinx.android.synthetic.main.layout_adadapter_view.view.*
import kotlinx.android.synthetic.main.layout_voice_two_item_1.view.*

import mobi.android.NativeAd

/**
 * 变声包的二级界面的适配器
 */
class PacketAdapter(private val selectCallback: (PhoneticTwoBean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every callback reads this list by position, and the adapter never notifies itself when it
     * changes, so callers must call a notify method after editing it.
     */
    val items = mutableListOf<PhoneticTwoBean>()

    /**
     * 用来记录用户的点击事件
     */
    var packetType = ""

    override fun getItemCount(): Int = items.size

    /**
     * Ad rows get type 0, which makes an AdViewHolder; every other row gets type 2, which makes
     * a VoiceTwoViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isAd) {
            0
        } else {
            2
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VoiceTwoViewHolder) {
            val bean = items[position]
            val layout = holder.itemView
            // The background cycles every five rows by adapter position, which counts ad rows too:
            // position 7 gives 7 % 5 = 2, orange, and position 9 gives 4, no background.
            when (position % 5) {
                0 -> layout.image_top.setBackgroundResource(R.drawable.hall_sound_card_bg_purple_1)
                1 -> layout.image_top.setBackgroundResource(R.drawable.hall_sound_card_bg_pink_1)
                2 -> layout.image_top.setBackgroundResource(R.drawable.hall_sound_card_bg_orange_1)
                3 -> layout.image_top.setBackgroundResource(R.drawable.hall_sound_card_bg_blue_1)
                4 -> layout.image_top.background = null
            }

            layout.text_voice_change_name.text = bean.voiceTwoName
            Glide.with(layout.context)
                .load(bean.voiceTwoImage)
                .apply(
                    RequestOptions.bitmapTransform(
                        com.bumptech.glide.load.resource.bitmap.CenterCrop()
                    )
                        .placeholder(R.drawable.bg_radius_10)
                )
                .into(layout.iv_voice_two)
            layout.tv_packet_support_num.text = String.format("收藏    %d", bean.collectNum)
            layout.tv_packet_share_num.text = String.format("转发    %d", bean.publishNum)
            layout.tv_packet_voice_num.text = String.format("语音    %d", bean.voiceNum)
            // The lock icon shows only when UserInfoUtils.isAvailable() is false, voiceTwoIsVip is
            // nonzero and mOpenAd() is true; every other case sets it to INVISIBLE, which keeps
            // its space in the layout.
            if (UserInfoUtils.isAvailable()) {
                layout.iv_voice_two_lock.visibility = View.INVISIBLE
            } else {
                if (bean.voiceTwoIsVip == 0) {
                    layout.iv_voice_two_lock.visibility = View.INVISIBLE
                } else {
                    layout.iv_voice_two_lock.visibility = View.VISIBLE
                    if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
                        layout.iv_voice_two_lock.visibility = View.INVISIBLE
                    }
                }
            }
            // On click, the custom event fires first, then selectCallback, then the analytics
            // event with the bean's vip flag, packetType, name and count, then a full rebind,
            // which also starts new ad loads for any ad rows that get rebound.
            layout.setOnClickListener {
                TalkingDataAppCpa.onCustEvent3()
                selectCallback(bean)
                AnalyticsConfig.sendEventWithPairs(
                    "voice_packet_click",
                    Pair.create("is_unlock", bean.voiceTwoIsVip),
                    Pair.create("voice_packet_type", packetType),
                    Pair.create("voice_packet_title", bean.voiceTwoName),
                    Pair.create("voice_packet_num", bean.voiceTwoCount)
                )
                notifyDataSetChanged()
            }
        } else if (holder is AdViewHolder) {
            // Ad rows hide their container when isAvailable() is true. Otherwise each bind with
            // ads enabled starts a fresh load, and with ads disabled the container is left as it
            // was.
            if (UserInfoUtils.isAvailable()) {
                holder.itemView.adView.visibility = View.GONE
            } else {
                if (AdConfigManager.instance.getAdConfig().mOpenAd()) {
                    if (getItemViewType(position) == 0) {
                        loadAd(
                            "121001",
                            holder.itemView.context,
                            holder.itemView.adView
                        )
                    } else {
                        loadAd(
                            "121002",
                            holder.itemView.context,
                            holder.itemView.adView
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than 0 falls through to the voice card layout.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_adadapter_view,
                    parent,
                    false
                )
            return AdViewHolder(view)
        }
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_voice_two_item_1,
                parent,
                false
            )
        return VoiceTwoViewHolder(view)
    }

    /**
     * Requests a native ad for posId sized to the screen width in dp minus 12. If px2dp turns the
     * screen width into 360 dp, the width is 348. AdLoadListener shows the result in adView.
     */
    fun loadAd(posId: String, context: Context, adView: RelativeLayout) {
        NativeAd.loadAd(
            posId, AdParam.create()
                .setSize(
                    ScreenUtils.px2dp(context, ScreenUtils.getScreenWidth(context).toFloat()).toFloat() - 12,
                    -2
                ).build(), AdLoadListener(adView)
        )
    }

    /**
     * Only onAdLoaded acts, so a closed, clicked or failed ad leaves the container unchanged.
     */
    class AdLoadListener(val adView: RelativeLayout?) : NativerAdListener {
        override fun onAdClosed(adUnitId: String?) {

        }

        override fun onAdLoaded(adUnitId: String?, response: NativerAdResponse) {
            adView ?: return
            // Clearing old children first keeps a recycled row from holding two ads once the new
            // response is shown.
            if (adView.childCount > 0) {
                adView.removeAllViews()
            }
            adView.visibility = View.VISIBLE
            response.show(adView)
        }

        override fun onAdClicked(adUnitId: String?) {
        }

        override fun onError(adUnitId: String?, error: String?) {
        }
    }
}

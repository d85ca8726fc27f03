/*
 * Shows the help menu and opens HelpDetailActivity for whichever entry is tapped. The binding is
 * created in onCreateView and the click handlers are attached in onViewCreated, so they always
 * bind to the current view. Each entry sends an integer item_type and a title string under
 * item_title; the toolbar's navigation button closes the hosting activity.
 */
package com.almefen.sound.show.ui.main.fragment.help

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almefen.sound.show.base.CacheFragment
import com.almefen.sound.show.databinding.FragmentHelpBinding
import com.almefen.sound.show.ui.main.activity.HelpDetailActivity

class HelpFragment : CacheFragment() {

    /**
     * Reading this before onCreateView throws, so it is only used from onViewCreated onward.
     */
    private lateinit var binding: FragmentHelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with no parent means the root's XML layout parameters are not resolved against
        // container.
        binding = FragmentHelpBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 返回键及各帮助项的点击
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupClickListeners() {
        // If the fragment is detached, activity is null and the tap does nothing.
        binding.toolbarVoice.setNavigationOnClickListener {
            activity?.finish()
        }

        // The eight entries use item_type values 0 through 7, each one exactly once;
        // HelpDetailActivity gives them their meaning.
        binding.helpItemSound.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 2)
            intent.putExtra("item_title", "录音变声的使用")
            // When context is null, the intent is built but never started.
            context?.startActivity(intent)
        }
        binding.helpItemSoundQq.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 3)
            intent.putExtra("item_title", "QQ、微信变声")
            context?.startActivity(intent)
        }
        binding.helpItemPopUser.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 0)
            intent.putExtra("item_title", "悬浮窗的使用")
            context?.startActivity(intent)
        }
        binding.helpItemSoundPopOpen.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 1)
            intent.putExtra("item_title", "手动开启悬浮窗")
            context?.startActivity(intent)
        }
        binding.helpItemGame.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 4)
            intent.putExtra("item_title", "游戏变声")
            context?.startActivity(intent)
        }
        binding.helpItemSet.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 7)
            intent.putExtra("item_title", "高级设置")
            context?.startActivity(intent)
        }
        binding.helpItemSoundQqGame.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 5)
            intent.putExtra("item_title", "游戏/QQ电话时对方听不到")
            context?.startActivity(intent)
        }
        binding.helpItemNoSound.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 6)
            intent.putExtra("item_title", "没声音，无法播放")
            context?.startActivity(intent)
        }

    }


}

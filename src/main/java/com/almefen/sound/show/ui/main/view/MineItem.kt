/*
 * A settings-style row that inflates ItemMineBinding and, at construction, configures the icon,
 * title, subtitle, switch, right icon and bottom divider from MineItem styled attributes. The
 * right side ends up in one of three arrangements: subtitle with right icon, switch alone, or
 * right icon alone. Afterwards callers can change the title, show a subtitle, or toggle a red dot
 * drawn at the subtitle's end.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.old.voice.show.R
import com.almefen.sound.show.databinding.ItemMineBinding

class MineItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above init, so the binding exists before init reads the attributes.
     */
    private val binding = ItemMineBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The dot is the subtitle's right compound drawable. Hiding it clears all four drawables, so
     * any other compound drawable on the subtitle is removed as well.
     */
    fun setRedDotVisible(visible: Boolean) {
        if (visible) {
            binding.textSubTitleItemMine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_tips_circle, 0)
        } else {
            binding.textSubTitleItemMine.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.MineItem, defStyleAttr, 0)
        // Attributes are read by index, so these numbers must follow the order of the attributes
        // in R.styleable.MineItem.
        val showIcon = array.getBoolean(0, true)
        val icon = array.getDrawable(1)
        // -1 marks "no tint". An explicit opaque white also reads as -1 as an ARGB int, so it
        // leaves the icon untinted too.
        val iconTint = array.getColor(2, -1)
        val title = array.getString(6) ?: ""
        val subTitle = array.getString(5)
        val showSwitch = array.getBoolean(4, false)
        val showBottomDivider = array.getBoolean(3, true)
        icon?.let { binding.imageIcItemMine.setImageDrawable(it) }
        if (!showIcon) binding.imageIcItemMine.visibility = View.GONE
        binding.textTitleItemMine.text = title
        if (iconTint != -1) {
            binding.imageIcItemMine.imageTintList = ColorStateList.valueOf(iconTint)
        }
        // A subtitle takes precedence over showSwitch: when both are set, the switch stays hidden.
        if (subTitle != null) {
            binding.textSubTitleItemMine.text = subTitle
            binding.textSubTitleItemMine.visibility = VISIBLE
            binding.switchSwitch.visibility = GONE
            binding.rightIcon.visibility = VISIBLE
        } else {
            if (showSwitch) {
                binding.switchSwitch.visibility = VISIBLE
                binding.rightIcon.visibility = GONE
                binding.textSubTitleItemMine.visibility = GONE
            } else {
                binding.switchSwitch.visibility = GONE
                binding.rightIcon.visibility = VISIBLE
                binding.textSubTitleItemMine.visibility = GONE
            }
        }
        binding.bottomDivider.visibility = if (showBottomDivider) VISIBLE else GONE
        // Recycled only after every read, because a recycled TypedArray must not be used.
        array.recycle()
    }

    /**
     * Only reveals the subtitle; the switch and right icon keep the visibility that init gave
     * them.
     */
    fun setSubTitle(subTitle: String) {
        binding.textSubTitleItemMine.visibility = VISIBLE
        binding.textSubTitleItemMine.text = subTitle
    }

    fun setTitle(title: String) {
        binding.textTitleItemMine.text = title
    }
}

/*
 * A dialog with a slider that previews transparency by painting a view with a fixed base colour at
 * the chosen alpha. Slider progress is divided by 100 to get alpha, and applyColor rebuilds the
 * ARGB colour from it. The confirm view sends the current alpha to the listener; the cancel view
 * closes without sending. show commits a removal of this instance and then shows it, and catches
 * any exception.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.almefen.sound.show.databinding.DialogFloatWindowTransparentBinding

class TransparencyDialog @JvmOverloads constructor(
    private val initialAlpha: Float = 1.0f,
    val listener: OnAlphaChangedListener? = null
) : DialogFragment() {
    /**
     * A fraction from progress/100; it holds initialAlpha from onCreateView on.
     */
    private var alpha = 0.0f
    private var color: Int = 0
    private var red: Int
    private var green: Int
    private var blue: Int
    private lateinit var binding: DialogFloatWindowTransparentBinding

    /**
     * Each RGB channel is pulled out by shifting and keeping the low 8 bits; only the alpha
     * changes later.
     */
    init {
        val baseColor = Color.parseColor("#42313B")
        red = baseColor shr 16 and 0xFF
        green = baseColor shr 8 and 0xFF
        blue = baseColor and 0xFF
    }

    private fun applyColor() {
        // Alpha is scaled to 0–255 and cut off: 0.5 gives 127, because 127.5 becomes 127.
        color = Color.argb((255 * alpha).toInt(), red, green, blue)
        binding.floatWindowTransparentView.setBackgroundColor(color)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFloatWindowTransparentBinding.inflate(inflater)
        // For example, 0.8 gives progress 80. The slider listener is not attached until
        // onViewCreated, so this change does not trigger onProgressChanged.
        binding.floatWindowTransparentSeekBar.progress = (initialAlpha * 100).toInt()
        // Set before applyColor, so the first preview uses the starting value.
        alpha = initialAlpha
        applyColor()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.floatWindowTransparentSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                alpha = progress * 1.0f / 100
                applyColor()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        binding.dialogRightTv.setOnClickListener {
            // Only this path reports alpha; a null listener means the value is dropped.
            listener?.onAlphaChanged(alpha)
            dismiss()
        }
        binding.dialogLeftTv.setOnClickListener {
            dismiss()
        }
    }

    interface OnAlphaChangedListener {
        fun onAlphaChanged(alpha: Float)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            // If the commit throws, super.show is skipped and the dialog does not appear.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (localException: Exception) {
            localException.printStackTrace()
        }
    }
}

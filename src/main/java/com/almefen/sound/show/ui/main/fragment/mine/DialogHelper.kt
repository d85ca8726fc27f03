/*
 * Builds and shows the settings dialogs, each under its own fragment tag, from a plain Kotlin
 * callback. The transparency dialog reports a Float alpha. The other four reuse
 * SingleSelectDialogFragment with a different title and string array. Each callback is wrapped in
 * a small listener class that the dialog calls. The single-select listeners first dismiss the
 * dialog they get, which may be null, and then forward the chosen value. Only the delay listener
 * changes the row position before passing it on.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.old.voice.show.R

object DialogHelper {

    fun showAdvanceDialog(fragmentManager: FragmentManager) {
        // A new instance is made on each call; its show override removes any earlier add of that
        // instance before adding it.
        val advanceSettingsDialog = AdvanceSettingsDialog()
        advanceSettingsDialog.show(fragmentManager, "advance")
    }

    fun showTransparencyDialog(
        fragmentManager: FragmentManager,
        alpha: Float,
        callback: (Float) -> Unit
    ) {
        // alpha sets the starting slider position; callback runs only when the dialog's confirm
        // view is tapped, not while dragging.
        val transparencyDialog = TransparencyDialog(
            alpha,
            listener = TransparencyListener(callback)
        )
        transparencyDialog.show(fragmentManager, "float_window_transparent")
    }

    fun showDelayTimeDialog(
        fragmentManager: FragmentManager,
        selectedIndex: Int,
        callback: (Int) -> Unit
    ) {
        // selectedIndex is the row shown as checked when the dialog opens, counted in
        // R.array.delay_time.
        val delayTimeDialog = SingleSelectDialogFragment(
            listener = DelayTimeListener(callback),
            title = "选择延迟时间",
            arrayItemsId = R.array.delay_time,
            selectedIndex = selectedIndex
        )
        delayTimeDialog.show(fragmentManager, "delay_time")
    }

    fun showIconSizeDialog(
        fragmentManager: FragmentManager,
        selectedIndex: Int,
        callback: (Int) -> Unit
    ) {
        val iconSizeDialog = SingleSelectDialogFragment(
            listener = IconSizeListener(callback),
            title = "悬浮窗图标大小",
            arrayItemsId = R.array.float_window_icon_size,
            selectedIndex = selectedIndex
        )
        // The tag is used exactly as spelled here, so any lookup by tag must match it.
        iconSizeDialog.show(fragmentManager, "float_window_icon_siz")
    }
    fun showNoiseReductionDialog(
        fragmentManager: FragmentManager,
        selectedIndex: Int,
        callback: (Int) -> Unit
    ) {
        val noiseReductionDialog = SingleSelectDialogFragment(
            listener = NoiseReductionListener(callback),
            title = "选择模式",
            arrayItemsId = R.array.noise_reduction,
            selectedIndex = selectedIndex
        )
        noiseReductionDialog.show(fragmentManager, "noise_reduction")
    }
    fun showVolumeDialog(
        fragmentManager: FragmentManager,
        selectedIndex: Int,
        callback: (Int) -> Unit
    ) {
        val volumeDialog = SingleSelectDialogFragment(
            listener = VolumeListener(callback),
            title = "选择音量",
            arrayItemsId = R.array.volume,
            selectedIndex = selectedIndex
        )
        volumeDialog.show(fragmentManager, "volume")
    }
    class TransparencyListener(private val callback: (Float) -> Unit) :
        TransparencyDialog.OnAlphaChangedListener {
        override fun onAlphaChanged(alpha: Float) {
            callback(alpha)
        }

    }

    class DelayTimeListener(private val callback: (Int) -> Unit) :
        SingleSelectDialogFragment.OnItemSelectedListener {
        override fun onItemSelected(dialog: DialogFragment?, position: Int) {
            // A null dialog skips dismissal, and the callback still runs.
            dialog?.dismiss()
            // Maps the row to a value: 0 gives 1, 1 gives 3, 2 gives 5, and any other position
            // gives 0. Picking the second row passes 3 to callback.
            val data = when (position) {
                0 -> 1
                1 -> 3
                2 -> 5
                else -> 0
            }
            callback(data)
        }
    }

    class IconSizeListener(private val callback: (Int) -> Unit) :
        SingleSelectDialogFragment.OnItemSelectedListener {
        override fun onItemSelected(dialog: DialogFragment?, position: Int) {
            dialog?.dismiss()
            // The raw row index is forwarded, so callers read it as an index into
            // R.array.float_window_icon_size.
            callback(position)
        }
    }

    class NoiseReductionListener(private val callback: (Int) -> Unit) :
        SingleSelectDialogFragment.OnItemSelectedListener {
        override fun onItemSelected(dialog: DialogFragment?, position: Int) {
            dialog?.dismiss()
            callback(position)
        }
    }

    class VolumeListener(private val callback: (Int) -> Unit) :
        SingleSelectDialogFragment.OnItemSelectedListener {
        override fun onItemSelected(dialog: DialogFragment?, position: Int) {
            dialog?.dismiss()
            callback(position)
        }
    }

}

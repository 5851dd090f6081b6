/*
 * Checks WidgetAdapter and its generated AdapterWidgetBinding under Robolectric. The first test
 * shows that the adapter reads the caller's own list, so rows added to it show after
 * notifyDataSetChanged. The others check that the binding's root is the row's ConstraintLayout and
 * that bind fails on a row lacking a required child.
 */
package com.ea.easmarthome.adapters

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ea.easmarthome.R
import com.ea.easmarthome.databinding.AdapterWidgetBinding
import com.ea.easmarthome.models.DeviceList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    @Test
    fun showsARowPerDeviceOfTheCallersList() {
        val devices = arrayListOf(DeviceList(1, "Door", 1, "door-1", 0))
        val adapter = WidgetAdapter(context, devices)
        val parent = FrameLayout(context)

        // No view to recycle, so a new row is inflated, and the parent's child count of 0 shows it
        // is not attached.
        val row = adapter.getView(0, null, parent)
        // Added after the adapter was built, so a count of 2 and the same object from getItem only
        // hold if the adapter reads this list.
        devices.add(DeviceList(4, "Lamp", 4, "lamp-4", 1))
        adapter.notifyDataSetChanged()

        assertEquals(R.id.constraintLayout, row.id)
        assertEquals("Door", AdapterWidgetBinding.bind(row).textView.text)
        assertEquals(0, parent.childCount)
        assertEquals(2, adapter.count)
        assertSame(devices[1], adapter.getItem(1))
    }

    @Test
    fun bindingGivesTheRowsViews() {
        val parent = FrameLayout(context)

        // With attachToParent true the root becomes the parent's first child.
        val binding = AdapterWidgetBinding.inflate(inflater, parent, true)

        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root, binding.constraintLayout)
        assertEquals(R.id.actionImageView, binding.actionImageView.id)
        assertEquals(R.id.textView, binding.textView.id)
    }

    @Test
    fun bindingARowWithoutATextViewNamesIt() {
        val row = ConstraintLayout(context)
        row.addView(ImageView(context).apply { id = R.id.actionImageView })

        // The row has the ImageView but no TextView, and the error message names the missing
        // view's full resource name.
        val error = assertThrows(NullPointerException::class.java) { AdapterWidgetBinding.bind(row) }

        assertEquals("Missing required view with ID: com.ea.easmarthome:id/textView", error.message)
        row.addView(TextView(context).apply { id = R.id.textView })
        assertSame(row, AdapterWidgetBinding.bind(row).root)
    }
}

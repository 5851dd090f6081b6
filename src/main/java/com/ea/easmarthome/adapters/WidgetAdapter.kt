/*
 * Feeds a list of DeviceList items to a list view through BaseAdapter. Each row is inflated from
 * the adapter_widget layout, and its text view shows that item's name. The row position also
 * serves as the item id, and the list size is the count.
 */
package com.ea.easmarthome.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.ea.easmarthome.R
import com.ea.easmarthome.databinding.AdapterWidgetBinding
import com.ea.easmarthome.models.DeviceList

import java.util.ArrayList

class WidgetAdapter(
    private val context: Context,
    private val data: ArrayList<DeviceList>
): BaseAdapter() {
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is not reused, so every call inflates a new row; passing parent with
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent.
        return inflater.inflate(R.layout.adapter_widget, parent, false).also {
            AdapterWidgetBinding.bind(it).textView.text = data[position].name
        }
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.count()
    }
}

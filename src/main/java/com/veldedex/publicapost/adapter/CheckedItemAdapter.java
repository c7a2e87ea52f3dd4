/*
 * Renders each Group as a checkable row showing its name, using the platform multiple-choice list
 * item.
 */
package com.veldedex.publicapost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.veldedex.publicapost.model.Group;

import java.util.List;

public class CheckedItemAdapter extends ArrayAdapter<Group>
{
    public CheckedItemAdapter(Context context, int resource, List<Group>  objects){
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Group group = getItem(position);

        if (convertView == null) {
            // With a null root the XML layout parameters are dropped, so the width is set from the
            // parent below; recycled views skip inflation.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, null);
        }

        // The cast holds because the root of the platform multiple-choice item is a
        // CheckedTextView.
        CheckedTextView checkedTextView = (CheckedTextView)convertView;
        checkedTextView.setWidth(parent.getWidth());
        checkedTextView.setText(group.getName());

        return convertView;
    }
}

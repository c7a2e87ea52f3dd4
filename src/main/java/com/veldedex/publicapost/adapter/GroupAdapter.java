/*
 * Renders each Group as a row from model_grupos showing its name and code; recycled row views are
 * reused and only their texts are reset.
 */
package com.veldedex.publicapost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.model.Group;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<Group>
{

    public GroupAdapter(Context context, int resource, List<Group>  objects){
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Group group = getItem(position);

        if (convertView == null) {
            // Inflated with a null root, so layout parameters declared on the row's root are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_grupos, null);
        }

        TextView lblName  = convertView.findViewById(R.id.ModTxtNombre);
        TextView lblCode  = convertView.findViewById(R.id.ModTxtIdGrupo);

        // Any exception while setting the texts is printed and the row is still returned, possibly
        // with texts left over from a recycled row.
        try
        {

            lblName.setText(group.getName());
            lblCode.setText(group.getCode());

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return convertView;
    }

}

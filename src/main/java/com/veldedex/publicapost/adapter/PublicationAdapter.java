/*
 * Renders each Publication as a row with its name and a count of its groups, which are stored as a
 * JSON array string.
 */
package com.veldedex.publicapost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.model.Publication;

import java.util.ArrayList;

import org.json.JSONArray;

public class PublicationAdapter extends ArrayAdapter<Publication>
{
    /**
     * Kept to read the msjGroups string resource when building the count label.
     */
    private Context context;

    public PublicationAdapter(Context context, int resource, ArrayList<Publication>  objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Publication publicacion = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_publicacion, parent, false);
        }

        TextView lblNombre  = convertView.findViewById(R.id.ModTxtNombre);
        TextView lblGrupos  = convertView.findViewById(R.id.ModTxtGrupos);
        try
        {
            System.out.println("oPublicacionBE.getGrupos() " + publicacion.getGroups());
            // Every single quote is removed before parsing; for example, '[3,7]' becomes [3,7] and
            // gives a count of 2.
            JSONArray arr = new JSONArray(publicacion.getGroups().replaceAll("'", ""));
            int groupsCount = arr.length();


            // The name is set only after parsing succeeds, so a groups value that does not parse
            // leaves both labels unset, and the exception is printed.
            lblNombre.setText(publicacion.getName());

            // The label joins the resource string and the count with one space, for example the
            // string followed by " 2".
            lblGrupos.setText(context.getString(R.string.msjGroups) + " " + String.valueOf(groupsCount));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return convertView;
    }

}

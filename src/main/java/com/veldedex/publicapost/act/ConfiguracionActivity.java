/*
 * Lists settings as two-line rows built from two parallel string arrays, one of titles and one of
 * subtitles, and routes taps by row position. Row 1 opens BuyActivity, row 2 opens GruposActivity,
 * rows 0 and 3 show a message dialog, and any later row does nothing, so the order of the array
 * entries must match these positions.
 */
package com.veldedex.publicapost.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.DialogHelper;
import com.veldedex.publicapost.support.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfiguracionActivity extends AppCompatActivity {

    Activity activity;
    ListView settingsList;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);

        activity = this;

        Utils.enableHomeButton(activity);

        settingsList = this.findViewById(R.id.lstConfiguracion);



        // Both arrays are read with the same index, so arrSettingsM needs at least as many entries
        // as arrSettingsT, or the lookup throws ArrayIndexOutOfBoundsException; the loop length
        // follows arrSettingsT only.
        List<Map<String, String>> settingsRows = new ArrayList<Map<String, String>>();
        HashMap<String, String> row = new HashMap<String, String>();

        // prepare the list of all records
        for(int i = 0; i < this.getResources().getStringArray(R.array.arrSettingsT).length; i++)
        {
            // Each row gets its own map because the adapter keeps a reference to every map in
            // settingsRows; reusing one map would make all rows show the last pair.
            row = new HashMap<String, String>();
            row.put("text1", this.getResources().getStringArray(R.array.arrSettingsT)[i] );
            row.put("text2", this.getResources().getStringArray(R.array.arrSettingsM)[i] );
            settingsRows.add(row);
        }

        // keys and fields where data will be set
        String[] from = { "text1","text2" };
        // The key "text1" fills android.R.id.text1 and "text2" fills android.R.id.text2, the two
        // text views of the platform's two-line layout.
        int[] to = { android.R.id.text1,android.R.id.text2 };
        SimpleAdapter  adapter = new SimpleAdapter(
                this,
                settingsRows,
                android.R.layout.simple_expandable_list_item_2,
                from, to);

        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position is the row index in the list; for example, the second title in
                // arrSettingsT is position 1 and opens the purchase screen.
                if(position == 0)
                {
                    DialogHelper.showMessage(activity, "Aún no está disponible esta opción");
                }
                else if(position == 1){
                    Intent i = new Intent(activity, BuyActivity.class);
                    startActivity(i);
                }
                else if(position == 2)
                {
                    Intent i = new Intent(activity, GruposActivity.class);
                    startActivity(i);
                }
                else if(position == 3){
                    DialogHelper.showMessage(activity, "Aún no está disponible esta opción");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean blnMenu = false;

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                blnMenu = true;
                break;
            default:
                blnMenu = super.onOptionsItemSelected(item);
                break;
        }

        return blnMenu;
    }
}

/*
 * Ties the publication list to PublicationDao: refreshPublications reloads the DAO and sets a new
 * adapter over its publications list, on every resume and after each confirmed delete. A new
 * publication starts with only a type extra, chosen from TYPES. An edit sends every field of the
 * tapped Publication under get-prefixed extra keys, and the tests read these same keys back.
 */
package com.veldedex.publicapost;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.veldedex.publicapost.act.ConfiguracionActivity;
import com.veldedex.publicapost.act.PublicacionActivity;
import com.veldedex.publicapost.adapter.PublicationAdapter;
import com.veldedex.publicapost.db.DatabaseHelper;
import com.veldedex.publicapost.db.PublicationDao;
import com.veldedex.publicapost.model.Publication;

/**
 * Main screen. It opens the database, lists the publications, and opens PublicacionActivity to
 * create or edit one and ConfiguracionActivity for the settings.
 */
public class MainActivity extends AppCompatActivity
{
    /** The content types PublicacionActivity handles; any other type has no content fragment. */
    static final String[] TYPES = {"Imagen", "Link", "Video", "Texto"};

    /**
     * Kept so the anonymous listeners can use the activity as Context, dialog owner and intent
     * source.
     */
    Activity activity;
    ListView publicationList;
    /**
     * Created with the activity; its publications list is what the adapter shows after each
     * loadPublications call.
     */
    PublicationDao repository = new PublicationDao();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        // The database is prepared and opened here, before onResume first reads through
        // repository.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        databaseHelper.prepareDatabase();
        databaseHelper.openDatabase();

        publicationList = findViewById(R.id.lstPublicaciones);
        publicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is the Publication itself, so the cast hands the row's own
                // object to the options dialog.
                showActions((Publication) parent.getItemAtPosition(position));
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tipoTitle)
                        .setItems(TYPES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, PublicacionActivity.class);
                                // which is the tapped index into TYPES, e.g. 2 gives "Video"; no
                                // getCodigo extra is sent for a new publication.
                                intent.putExtra("getTipo", TYPES[which]);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and on each return, so a saved publication shows.
        refreshPublications();
    }

    private void refreshPublications()
    {
        repository.loadPublications();
        // A new adapter each time, built over the list that loadPublications just filled, so the
        // rows match the database.
        publicationList.setAdapter(new PublicationAdapter(activity, 0, repository.publications));
    }

    /** The options dialog of a row: edit opens PublicacionActivity, delete asks first. */
    private void showActions(final Publication publication)
    {
        // Inflated without a parent because the dialog hosts it; the Edit and Delete buttons are
        // looked up in this view, not in the activity layout.
        View viewLayout = getLayoutInflater().inflate(R.layout.model_actions, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Opciones:")
                .setView(viewLayout)
                .setNegativeButton("Cancelar", null)
                .create();

        Button editButton = viewLayout.findViewById(R.id.btnEditarP);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog is closed before the editor starts, so it is not still
                // showing when the user comes back.
                dialog.dismiss();
                Intent intent = new Intent(activity, PublicacionActivity.class);
                // Each getter's value goes out under its own key, so the editor receives the whole
                // publication through these extras.
                intent.putExtra("getCodigo", publication.getId());
                intent.putExtra("getTipo", publication.getType());
                intent.putExtra("getNombre", publication.getName());
                intent.putExtra("getRepetir", publication.getRepeat());
                intent.putExtra("getIntervalo", publication.getInterval());
                intent.putExtra("getGrupos", publication.getGroups());
                intent.putExtra("getMensaje", publication.getMessage());
                intent.putExtra("getLink", publication.getLink());
                intent.putExtra("getImagen", publication.getImage());
                intent.putExtra("getTitulo", publication.getTitle());
                intent.putExtra("getDescripcion", publication.getDescription());
                startActivity(intent);
            }
        });

        Button deleteButton = viewLayout.findViewById(R.id.btnEliminarP);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity)
                        .setTitle("Eliminar Publicación")
                        .setMessage("Esta Seguro que desea eliminar esta publicación?")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface confirm, int which) {
                                // Deletion happens only on the confirmation's positive button;
                                // Cancel on either dialog changes nothing.
                                repository.deletePublication(publication);
                                // Reloads at once so the removed row disappears without waiting
                                // for onResume.
                                refreshPublications();
                                // The options dialog stays open behind the confirmation and is
                                // closed only after a confirmed delete.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the settings item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(activity, ConfiguracionActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

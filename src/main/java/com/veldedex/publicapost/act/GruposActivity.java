/*
 * Lets the user list, add, edit and delete groups stored through a GroupDao, and calls
 * refreshGroups after each change to reload repository.groups and bind a fresh GroupAdapter.
 * Tapping a row opens an options dialog whose edit and delete buttons are wired by
 * bindActionButton. Each action opens a second dialog, and on confirm every dialog in the shared
 * Vector that is still showing is dismissed. One pair of EditTexts inside dialogLayout serves both
 * the add dialog and the edit dialog, so the layout is detached from its previous parent before
 * each use.
 */
package com.veldedex.publicapost.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.adapter.GroupAdapter;
import com.veldedex.publicapost.db.GroupDao;
import com.veldedex.publicapost.model.Group;
import com.veldedex.publicapost.support.Utils;

import java.util.Vector;

public class GruposActivity extends AppCompatActivity
{
    /**
     * Holds this activity for the anonymous listeners, which need a Context; inside them, this
     * would name the listener.
     */
    Activity activity;
    ListView groupList;
    /**
     * nameInput and codeInput are created once in onCreate and reused by the add and edit dialogs;
     * their text is not cleared between dialogs.
     */
    EditText nameInput;
    EditText codeInput;
    LinearLayout dialogLayout;
    AlertDialog groupDialog;
    AlertDialog.Builder dialogBuilder;
    GroupAdapter adapter = null;
    /**
     * The field initializer creates the DAO when the activity object is constructed; refreshGroups
     * reads its public groups list after each loadGroups call.
     */
    GroupDao repository = new GroupDao();
    Group currentGroup;


    /**
     * Wires one button of the options dialog for the row at position; the same method serves edit
     * and delete and branches on the clicked view's id. dialogs already holds the options dialog,
     * and each confirmation dialog is added before it is shown, so a confirm can close the whole
     * stack.
     */
    private void bindActionButton(Button button, Integer position, Vector<AlertDialog> dialogs)
    {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();

                switch (view.getId()) {
                    case R.id.btnEditarP:
                        dialog.setTitle("Actualizar Grupo");
                        // The fields are prefilled from the adapter's item at the tapped position,
                        // so the user edits the current name and code.
                        nameInput.setText(adapter.getItem(position).getName());
                        codeInput.setText(adapter.getItem(position).getCode());

                        // The layout may still belong to the add dialog or an earlier edit dialog;
                        // without detaching it, installing it in this dialog throws
                        // IllegalStateException.
                        detachDialogLayout();
                        dialog.setView(dialogLayout);

                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The new Group carries only the row's id plus the typed name and
                                // code; updateGroup receives it, and the list is reloaded so the
                                // edited row shows.
                                currentGroup = new Group();
                                currentGroup.setId( adapter.getItem(position).getId() );
                                currentGroup.setName( nameInput.getText().toString() );
                                currentGroup.setCode( codeInput.getText().toString() );
                                repository.updateGroup( currentGroup );
                                refreshGroups();

                                // Closes both the options dialog and this edit dialog; the
                                // isShowing check skips any that are already dismissed.
                                for(AlertDialog d : dialogs)
                                {
                                    if(d.isShowing())
                                    {
                                        d.dismiss();
                                    }
                                }
                            }
                        });

                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogs.add(dialog);
                        dialog.show();
                        break;

                    case R.id.btnEliminarP:
                        dialog.setTitle("Eliminar Grupo");
                        dialog.setMessage("Esta Seguro que desea eliminar este grupo?");


                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",  new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                // Only the id is set, which is all the delete call is given; the
                                // other fields of the Group stay unset.
                                currentGroup = new Group();
                                currentGroup.setId( adapter.getItem(position).getId() );
                                repository.deleteGroup( currentGroup );
                                refreshGroups();

                                for(AlertDialog d : dialogs)
                                {
                                    if(d.isShowing())
                                    {
                                        d.dismiss();
                                    }
                                }
                            }
                        });

                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialogs.add(dialog);
                        dialog.show();
                        break;
                }
            }
        });
    }

    /**
     * dialogLayout can have only one parent, so it leaves the dialog that showed it last before
     * another dialog shows it.
     */
    private void detachDialogLayout()
    {
        if (dialogLayout.getParent() != null)
        {
            ((ViewGroup) dialogLayout.getParent()).removeView(dialogLayout);
        }
    }

    /**
     * Reloads repository.groups and binds a new adapter, an empty one when no groups are left.
     * When the reload fails before any list was read, no adapter is bound.
     */
    private void refreshGroups()
    {
        repository.loadGroups();

        if (repository.groups != null)
        {
            adapter = new GroupAdapter(activity,0, repository.groups);
            adapter.notifyDataSetChanged();
            groupList.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grupos);
        activity = this;
        FloatingActionButton fab = findViewById(R.id.fab);

        Utils.enableHomeButton(activity);


        nameInput = new EditText(activity);
        nameInput.setHint(R.string.hintGroupNombre);
        codeInput = new EditText(activity);
        codeInput.setHint(R.string.hintGroupCodigo);

        // The code input offers only digits on the soft keyboard, but the value is still stored as
        // a String through setCode.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        dialogLayout = new LinearLayout(activity);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp, so the side gap varies with screen density.
        dialogLayout.setPadding(15, 0, 15, 0);
        dialogLayout.addView(nameInput);
        dialogLayout.addView(codeInput);

        // OK and Cancel get null listeners, so by default both just dismiss; the fab handler
        // replaces the OK click after show so that invalid input keeps the dialog open.
        dialogBuilder = new AlertDialog.Builder(activity).setTitle(R.string.grupoTitle).setView(dialogLayout).setPositiveButton("OK", null).setNegativeButton("Cancel", null);
        groupDialog = dialogBuilder.create();

        groupList = findViewById(R.id.lstGrupos);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A fresh Vector for each tap, so dismissing on confirm touches only the dialogs
                // opened from this tap.
                final Vector<AlertDialog> dialogs = new Vector<>();
                AlertDialog.Builder actionsDialog = new AlertDialog.Builder(activity);
                // Inflated with a null root because the dialog supplies the parent when setView
                // installs the view.
                View viewLayout = getLayoutInflater().inflate(R.layout.model_actions, null );
                final AlertDialog dialog = actionsDialog.create();
                dialog.setTitle("Opciones:");
                dialog.setView(viewLayout);

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogs.add(dialog);

                Button editButton = viewLayout.findViewById(R.id.btnEditarP);
                Button deleteButton = viewLayout.findViewById(R.id.btnEliminarP);

                bindActionButton(editButton, position,dialogs );
                bindActionButton(deleteButton, position,dialogs );

                dialog.show();
            }
        });

        // Fills the list once at startup; later calls come after each insert, update or delete.
        refreshGroups();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog each time, since an edit dialog may have taken dialogLayout. show()
                // must come before getButton(), which returns null until the dialog has been shown.
                detachDialogLayout();
                groupDialog = dialogBuilder.create();
                groupDialog.show();

                Button button = groupDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting a listener on the shown dialog's button replaces the default one that
                // always dismisses, so the dialog stays open until both fields are non-blank.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String nameText = nameInput.getText().toString();
                        String codeText = codeInput.getText().toString();


                        // trim() makes whitespace-only input count as empty; for example, a name
                        // of three spaces keeps the dialog open with nothing saved.
                        if(nameText.trim().equals("") ||
                                codeText.trim().equals(""))
                        {
                            return;
                        }
                        else
                        {
                            // The dialog closes before the insert, so a failed insert leaves it
                            // closed and is reported through a Snackbar on the button's view.
                            groupDialog.dismiss();
                            currentGroup = new Group();
                            currentGroup.setCode( codeText );
                            currentGroup.setName( nameText );
                            if( repository.insertGroup( currentGroup ))
                            {
                                refreshGroups();
                            }
                            else
                            {
                                Snackbar.make(view, "Error al insertart", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The up arrow finishes this activity; other items fall through to the superclass.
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

/*
 * One Robolectric scenario walks the main screen end to end with the real database and DAO. It
 * inserts two rows after create but before resume, so the onResume refresh lists them. It then
 * checks the list, the new-publication type dialog, the Edit extras, the confirmed delete and the
 * settings menu. Started activities are read from the shadow's queue in the order they were
 * started.
 */
package com.veldedex.publicapost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldedex.publicapost.act.ConfiguracionActivity;
import com.veldedex.publicapost.act.PublicacionActivity;
import com.veldedex.publicapost.db.PublicationDao;
import com.veldedex.publicapost.model.Publication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the most recently shown dialog, which at each use is the one the activity just
     * opened.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds a fresh row view from the current adapter, so it reflects the data after each
     * refresh.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOpensEditsDeletesAndOpensSettings() {
        // Only create runs here: onCreate opens the database the DAO below writes to, and the list
        // is not loaded until resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        PublicationDao dao = new PublicationDao();
        // The edit step later expects getCodigo 1 for this first row, not the 0 given here.
        dao.insertPublication(new Publication(0, "Oferta", 0, 30, "Hola+mundo", "", "foto.png", "'[3, 7]'", "", "", "Imagen"));
        dao.insertPublication(new Publication(0, "Aviso", 0, 10, "Texto", "", "", "'[3]'", "", "", "Texto"));
        MainActivity activity = controller.start().resume().visible().get();

        ListView list = activity.findViewById(R.id.lstPublicaciones);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Oferta", text(row(list, 0), R.id.ModTxtNombre));
        // The groups string holds two ids, so the row shows the msjGroups label followed by 2.
        assertEquals(activity.getString(R.string.msjGroups) + " 2", text(row(list, 0), R.id.ModTxtGrupos));
        assertEquals("Aviso", text(row(list, 1), R.id.ModTxtNombre));

        activity.findViewById(R.id.fab).performClick();
        // Position 2 of the type list is TYPES[2], so the started intent carries "Video".
        latestDialog().getListView().performItemClick(null, 2, 2);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicacionActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("Video", create.getStringExtra("getTipo"));

        // Row 0 is Oferta, so the Edit extras below are checked against the first insert.
        list.performItemClick(row(list, 0), 0, 0);
        latestDialog().findViewById(R.id.btnEditarP).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicacionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("getCodigo", 0));
        assertEquals("Imagen", edit.getStringExtra("getTipo"));
        assertEquals("Oferta", edit.getStringExtra("getNombre"));
        assertEquals(30, edit.getIntExtra("getIntervalo", 0));
        assertEquals("'[3, 7]'", edit.getStringExtra("getGrupos"));
        assertEquals("Hola+mundo", edit.getStringExtra("getMensaje"));

        list.performItemClick(row(list, 0), 0, 0);
        latestDialog().findViewById(R.id.btnEliminarP).performClick();
        // Presses Aceptar on the confirmation, which is now the latest dialog, shown on top of the
        // options dialog.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains pending main-looper work so the clicks and dismissals have fully run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // One row is left and it is Aviso, so the delete removed the tapped row and not the other
        // one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Aviso", text(row(list, 0), R.id.ModTxtNombre));

        // The create and edit intents were already taken from the queue, so the next started
        // activity is the one this menu item opens.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(ConfiguracionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

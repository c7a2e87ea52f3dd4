/*
 * Robolectric tests for three screens: the group list in GruposActivity, the settings list in
 * ConfiguracionActivity and the purchase screen in BuyActivity. Group changes go through dialogs:
 * the fab opens an input dialog, and a row click opens an options dialog with edit and delete
 * buttons. Delete then asks for confirmation. After each dialog button press the tests idle the
 * main looper, so posted work such as dismissing the dialog and refreshing the list finishes
 * before the assertions. The buy test depends on the billing service answering that nothing is
 * owned.
 */
package com.veldedex.publicapost.act;

import static com.veldedex.publicapost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static AlertDialog latestDialog() {
        // Casts to the support AlertDialog, so the latest dialog must come from the support
        // library.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Clicking alone may leave work queued on the main thread. Idling lets the dismiss and the
        // list update run before the caller checks them.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String groupName(ListView list, int position) {
        // Builds the row view from the adapter and reads its ModTxtNombre text, so the result does
        // not depend on the ListView having laid out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ModTxtNombre)).getText().toString();
    }

    private static void addGroup(GruposActivity activity, String name, String code) {
        // The fab opens the input dialog. nameInput and codeInput are the activity's own fields,
        // reachable because the test shares its package.
        activity.findViewById(R.id.fab).performClick();
        activity.nameInput.setText(name);
        activity.codeInput.setText(code);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void groupsAreAddedEditedAndDeleted() {
        openDatabase();
        GruposActivity activity = Robolectric.buildActivity(GruposActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstGrupos);

        // A blank name (one space) must be refused: the dialog stays open and no row is added.
        addGroup(activity, " ", "10");
        assertTrue(latestDialog().isShowing());
        assertEquals(0, list.getAdapter().getCount());
        // The still-open dialog is reused with a valid name, which proves the positive button does
        // not close it on invalid input.
        activity.nameInput.setText("Ventas");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(latestDialog().isShowing());
        addGroup(activity, "Soporte", "20");
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // The options dialog's edit button reopens the input dialog for that row. Only the name is
        // changed, so the code is kept.
        latestDialog().findViewById(R.id.btnEditarP).performClick();
        activity.nameInput.setText("Ventas Norte");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ventas Norte", groupName(list, 0));

        list.performItemClick(null, 1, 1);
        // Delete asks for confirmation in a further dialog, and its positive button removes the
        // row.
        latestDialog().findViewById(R.id.btnEliminarP).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // Removing row 1 leaves the edited group at position 0.
        assertEquals("Ventas Norte", groupName(list, 0));

        list.performItemClick(null, 0, 0);
        latestDialog().findViewById(R.id.btnEliminarP).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the last row empties the adapter without an error.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void settingsRowsOpenBuyAndGroupsOrSayNotAvailable() {
        ConfiguracionActivity activity = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstConfiguracion);
        // Four rows: position 1 opens BuyActivity and position 2 opens GruposActivity. Positions 0
        // and 3 only show a message.
        assertEquals(4, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the Intent it returns, so each check sees only the start
        // caused by its own click.
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        assertEquals(GruposActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int position : new int[]{0, 3}) {
            // Cleared so that the message read next belongs to this click's dialog and not to the
            // previous one.
            ShadowAlertDialog.reset();
            list.performItemClick(null, position, position);
            assertEquals("Aún no está disponible esta opción", latestDialogMessage());
        }
        // Both started Intents were already taken above, so null shows that rows 0 and 3 started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buyShowsTheUserAndTheUnpaidAnswer() throws Exception {
        usePrefs();
        // The signed-in user's name and email are what the screen must show.
        signIn("uid-bea", "bea@example.com", "Bea");
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class).setup().get();
        assertEquals("Bea", ((TextView) activity.findViewById(R.id.txtNombreUsuario)).getText().toString());
        assertEquals("bea@example.com", ((TextView) activity.findViewById(R.id.txtEmailUsuario)).getText().toString());

        activity.findViewById(R.id.btnBuySuscription).performClick();
        // The billing answer is handled through the main looper, so it is idled before the dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.noPurchase), latestDialogMessage());
        // An unpaid answer must leave the stored subscription flag false.
        assertFalse(Prefs.getGoogleSubscription());

        // The home (up) item finishes the screen instead of starting another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

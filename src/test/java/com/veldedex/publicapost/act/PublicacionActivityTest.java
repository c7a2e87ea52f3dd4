/*
 * Robolectric tests that drive PublicacionActivity, the publication form, only through its views.
 * Each test opens the form with a type ("Imagen", "Texto" or "Link"), sets the text fields, picks
 * groups in a checkbox dialog and, for images, a file that is uploaded to a local S3 server. It
 * then presses save and reads the rows back through PublicationDao. setUp seeds the groups that
 * every test picks by list position. The saved row shows how the form stores its values: groups as
 * a quoted list of codes, the message form-encoded, and the image as a bare file name.
 */
package com.veldedex.publicapost.act;

import static com.veldedex.publicapost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.sun.net.httpserver.HttpServer;
import com.veldedex.publicapost.MainActivity;
import com.veldedex.publicapost.R;
import com.veldedex.publicapost.db.GroupDao;
import com.veldedex.publicapost.db.PublicationDao;
import com.veldedex.publicapost.model.Group;
import com.veldedex.publicapost.model.Publication;
import com.veldedex.publicapost.support.Prefs;
import com.veldedex.publicapost.support.S3Clients;

import localserver.S3Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PublicacionActivityTest {

    @Before
    public void setUp() {
        // Prefs and the database are prepared before every test. Group rows are inserted after
        // this, so they can only go into the freshly opened database.
        usePrefs();
        openDatabase();
        GroupDao groups = new GroupDao();
        // Insertion order is dialog order: position 0 is code "10" and position 1 is code "20".
        // The expected '[10]' for position 0 and '[10, 20]' for both positions depend on this.
        groups.insertGroup(new Group(0, "10", "Ventas"));
        groups.insertGroup(new Group(0, "20", "Soporte"));
    }

    private static PublicacionActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled as soon as this returns.
        return Robolectric.buildActivity(PublicacionActivity.class, intent).setup().get();
    }

    private static PublicacionActivity open(String type) {
        // The "getTipo" extra chooses the form. The saved Publication's type repeats it, for
        // example "Imagen".
        return open(new Intent(app(), PublicacionActivity.class).putExtra("getTipo", type));
    }

    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the group dialog, checks the rows at positions and accepts. */
    private static void chooseGroups(Activity activity, int... positions) {
        activity.findViewById(R.id.btnSelectGroups).performClick();
        // This takes the latest AlertDialog, so it must run straight after the click that opened
        // the group dialog. Its ListView has one checkable row per group, in insertion order.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // Rows are only ever checked here, never unchecked. Any row that the dialog already shows
        // as checked stays checked.
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        // Only the positive button applies the checks. lblCountGroups then shows how many groups
        // were accepted, for example "1" after one row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks file in the Imagen fragment's file picker. */
    private static void pick(PublicacionActivity activity, File file) {
        activity.findViewById(R.id.btnImagen).performClick();
        // The click starts a picker for a result. The test answers that same request with
        // RESULT_OK and the file's Uri, as a real picker would, so the file must exist and the
        // read permission must be granted first.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static TransferObserver latestUpload() {
        // Takes the transfer with the highest id as the newest. This returns null when no upload
        // exists, and callers then fail on getState.
        TransferObserver latest = null;
        for (TransferObserver upload : S3Clients.getTransferUtility(app()).getTransfersWithType(TransferType.UPLOAD)) {
            if (latest == null || upload.getId() > latest.getId()) {
                latest = upload;
            }
        }
        return latest;
    }

    private static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static ArrayList<Publication> savedPublications() {
        PublicationDao dao = new PublicationDao();
        // Each call reads the rows again from the database into dao.publications, so it sees what
        // the activity saved. An empty list means nothing was saved.
        dao.loadPublications();
        return dao.publications;
    }

    @Test
    public void uploadedImageIsSavedAsANewPublication() throws Exception {
        // Empty folder where the local server writes uploaded objects under bucket and key paths.
        File folder = Files.createTempDirectory("s3").toFile();
        // The port is taken from the same s3Endpoint string the app uses, so the app's S3 client
        // reaches this server.
        HttpServer s3 = S3Server.start(port(R.string.s3Endpoint), folder);
        try {
            File picked = new File(app().getCacheDir(), "foto.png");
            byte[] bytes = "imagen de prueba".getBytes("UTF-8");
            Files.write(picked.toPath(), bytes);
            // Granted before opening, so the pick goes straight to the upload.
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            PublicacionActivity activity = open("Imagen");

            Button selectFile = activity.findViewById(R.id.btnImagen);
            pick(activity, picked);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog must already be showing right after the pick, while the transfer
            // is still running.
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());

            // The button's text changes to the file name only once the upload finishes. Waiting on
            // it keeps the byte check below from racing the asynchronous transfer.
            waitFor(() -> "foto.png".equals(selectFile.getText().toString()));
            // Path is bucket "example-bucket" plus key "publicapost/foto.png". The stored bytes
            // must equal the picked file's bytes.
            assertArrayEquals(bytes, Files.readAllBytes(new File(folder, "example-bucket/publicapost/foto.png").toPath()));
            assertFalse(progress.isShowing());

            fill(activity, R.id.txtNombreProducto, "Oferta");
            // A space, "&" and "á" show the encoding on save: space becomes "+", "&" becomes "%26"
            // and "á" becomes its UTF-8 bytes "%C3%A1", giving "Hola+mundo+%26+m%C3%A1s".
            fill(activity, R.id.txtMensajeProducto, "Hola mundo & más");
            // Entered as text and saved as the integer 15.
            fill(activity, R.id.txtIntervaloProducto, "15");
            chooseGroups(activity, 0);
            activity.findViewById(R.id.btnSaveProduct).performClick();

            // A successful save finishes the form.
            assertTrue(activity.isFinishing());
            Publication saved = savedPublications().get(0);
            assertEquals("Oferta", saved.getName());
            assertEquals("Imagen", saved.getType());
            // Groups are stored by code, not name. Position 0 is code "10", saved as "'[10]'".
            assertEquals("'[10]'", saved.getGroups());
            assertEquals("Hola+mundo+%26+m%C3%A1s", saved.getMessage());
            // Only the file name is kept, not the cache path.
            assertEquals("foto.png", saved.getImage());
            assertEquals(15, (int) saved.getInterval());
        } finally {
            // Stopped in finally so the port is free for later tests, even when an assertion
            // fails.
            s3.stop(0);
        }
    }

    @Test
    public void incompleteFieldsOrNoGroupAreNotSaved() {
        // Imagen form with a name and a group but no file, message or interval: save must refuse
        // with the title checked below.
        PublicacionActivity imagen = open("Imagen");
        fill(imagen, R.id.txtNombreProducto, "Oferta");
        chooseGroups(imagen, 0);
        imagen.findViewById(R.id.btnSaveProduct).performClick();
        assertEquals("Debe llenar todos los campos requeridos", latestDialogTitle());

        // Texto form with a name only, no message and no group. The dialog's message must be the
        // message field's hint string.
        PublicacionActivity texto = open("Texto");
        fill(texto, R.id.txtNombreProducto, "Aviso");
        texto.findViewById(R.id.btnSaveProduct).performClick();
        assertEquals(texto.getString(R.string.hinttxtMensaje), latestDialogMessage());

        assertFalse(imagen.isFinishing() || texto.isFinishing());
        // Neither refused form finishes, and the table stays empty.
        assertTrue(savedPublications().isEmpty());
    }

    @Test
    public void linkKeepsItsTitleDescriptionAndUrl() {
        // Link forms keep title, description and URL in their own columns. Position 1 is group
        // "20".
        PublicacionActivity activity = open("Link");
        fill(activity, R.id.txtNombreProducto, "Blog");
        fill(activity, R.id.txtTituloLink, "Novedades");
        fill(activity, R.id.txtDescripcionLink, "Lo nuevo del mes");
        fill(activity, R.id.txtUrlLink, "https://example.com/blog");
        chooseGroups(activity, 1);
        activity.findViewById(R.id.btnSaveProduct).performClick();

        Publication saved = savedPublications().get(0);
        assertEquals("Link", saved.getType());
        assertEquals("Novedades", saved.getTitle());
        assertEquals("Lo nuevo del mes", saved.getDescription());
        assertEquals("https://example.com/blog", saved.getLink());
    }

    @Test
    public void moreThanOneGroupNeedsTheSubscription() {
        PublicacionActivity activity = open("Texto");
        fill(activity, R.id.txtNombreProducto, "Aviso");
        chooseGroups(activity, 0);
        // One group is always allowed, so the count shows "1".
        assertEquals("1", text(activity, R.id.lblCountGroups));

        chooseGroups(activity, 0, 1);
        // Without the Google subscription flag, accepting two rows shows the buyLicenceT dialog
        // and the count stays at its old value.
        assertEquals(activity.getString(R.string.buyLicenceT), latestDialogTitle());
        assertEquals("1", text(activity, R.id.lblCountGroups));

        // The flag is read when groups are accepted, so setting it now takes effect on the next
        // acceptance.
        Prefs.setGoogleSubscription(true);
        chooseGroups(activity, 0, 1);
        assertEquals("2", text(activity, R.id.lblCountGroups));
        activity.findViewById(R.id.btnSaveProduct).performClick();
        // Codes are joined by ", " inside the quoted brackets.
        assertEquals("'[10, 20]'", savedPublications().get(0).getGroups());
    }

    @Test
    public void cancelStopsTheCurrentUploadAfterAnEarlierOne() throws Exception {
        File picked = new File(app().getCacheDir(), "foto.png");
        Files.write(picked.toPath(), "imagen de prueba".getBytes("UTF-8"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PublicacionActivity activity = open("Imagen");

        // No S3 server runs here, so the first upload ends in an error.
        pick(activity, picked);
        // Kept before waiting because the second pick will make a newer dialog the latest one.
        Dialog first = ShadowDialog.getLatestDialog();
        waitFor(() -> !first.isShowing());

        pick(activity, picked);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling is asynchronous, so the test waits for the newest transfer's state.
        waitFor(() -> latestUpload().getState() == TransferState.CANCELED);
    }

    /**
     * Edit is reached the way a user reaches it: the row in MainActivity's list, then the edit
     * button in the row's dialog. The Intent that MainActivity starts is then opened as the form,
     * and saving must update the same row.
     */
    @Test
    public void editFillsTheFieldsAndUpdatesTheRow() {
        // Third group, so "2" sits at position 2 after "10" and "20".
        new GroupDao().insertGroup(new Group(0, "2", "Caja"));
        new PublicationDao().insertPublication(new Publication(0, "Aviso", 0, 5, "Hola+mundo", "https://example.com/blog",
                "foto.png", "'[2]'", "Novedades", "Lo nuevo del mes", "Link"));
        // Read back to learn the id the database gave the row, which the update must keep.
        Publication row = savedPublications().get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lstPublicaciones)).performItemClick(null, 0, 0);
        // Runs posted main-thread work so the row's dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEditarP).performClick();
        PublicacionActivity activity = open(shadowOf(main).getNextStartedActivity());

        assertEquals("Aviso", text(activity, R.id.txtNombreProducto));
        // The stored "Hola+mundo" is decoded for display: "+" becomes a space.
        assertEquals("Hola mundo", text(activity, R.id.txtMensajeProducto));
        assertEquals("Novedades", text(activity, R.id.txtTituloLink));
        // One code in '[2]', so the count is "1".
        assertEquals("1", text(activity, R.id.lblCountGroups));

        // Only group "2" is checked, not "20" whose code contains it, and back keeps the selection.
        activity.findViewById(R.id.btnSelectGroups).performClick();
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(groups).getView();
        assertFalse(list.isItemChecked(1));
        assertTrue(list.isItemChecked(2));
        groups.onBackPressed();

        fill(activity, R.id.txtNombreProducto, "Aviso nuevo");
        activity.findViewById(R.id.btnSaveProduct).performClick();

        ArrayList<Publication> saved = savedPublications();
        assertEquals(1, saved.size());
        // One row with the original id means the save updated it rather than inserting a new one.
        assertEquals(row.getId(), saved.get(0).getId());
        assertEquals("Aviso nuevo", saved.get(0).getName());
        // Groups stay '[2]' after backing out of the group dialog.
        assertEquals("'[2]'", saved.get(0).getGroups());
        assertEquals("Novedades", saved.get(0).getTitle());
        assertEquals("https://example.com/blog", saved.get(0).getLink());
        // The image and link fields are left as stored, even though the test edited only the name.
        assertEquals("foto.png", saved.get(0).getImage());
    }
}

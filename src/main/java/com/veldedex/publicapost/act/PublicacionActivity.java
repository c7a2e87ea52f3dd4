/*
 * Creates or edits a publication of type Imagen, Link or Video, the type coming from the "getTipo"
 * extra, and saves it through PublicationDao. onCreate wires the listeners, reads the type and
 * code extras, inflates the matching form in bindViews and, when the "getCodigo" extra is nonzero,
 * fills the form from extras in loadExtras. Picking a file runs pickFile, then onActivityResult
 * turns the returned Uri into a path with getFilePath and hands it to uploadImage, whose
 * completion sets uploadedFileName. The group dialog, loadExtras and the save handler all read and
 * write selectedGroups, which holds group codes as strings.
 */
package com.veldedex.publicapost.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.veldedex.publicapost.R;
import com.veldedex.publicapost.adapter.CheckedItemAdapter;
import com.veldedex.publicapost.db.GroupDao;
import com.veldedex.publicapost.db.PublicationDao;
import com.veldedex.publicapost.model.Publication;
import com.veldedex.publicapost.support.Prefs;
import com.veldedex.publicapost.support.S3Clients;
import com.veldedex.publicapost.support.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class PublicacionActivity extends AppCompatActivity {
    //Variables
    Integer repeatCount = 0;
    /**
     * Raw "getGrupos" extra, in the quoted list form the save handler writes, for example "'[3,
     * 7]'".
     */
    String groupsJson;
    PublicationDao publicationManager;
    GroupDao groupStore = new GroupDao();
    /**
     * Codes in list-position order as of the last Accept; restored from the dialog snapshot on
     * Cancel or on a licence rejection.
     */
    ArrayList<String> selectedGroups = new ArrayList<>();
    /**
     * Assigned in bindViews. The group dialog's handlers write the selection count to it.
     */
    public TextView countGroupsLabel;
    String type;
    Activity activity;
    Publication publication;
    /**
     * Obtained in onCreate from S3Clients; uploadImage starts transfers with it and its cancel
     * button cancels through it.
     */
    private TransferUtility transferUtility;
    /**
     * Static, so it is shared across instances. Each upload sets it as soon as its transfer is
     * created, so the cancel button always cancels the current upload.
     */
    private static Integer uploadId;
    /**
     * Null until an upload completes or loadExtras reads it; validateFields and fillPublication
     * both depend on it.
     */
    String uploadedFileName;
    /**
     * Sent with the picker intent and matched again in onActivityResult.
     */
    Integer requestCode = 1;
    String message;
    String name;
    Integer interval;
    /**
     * Zero means a new publication to insert; any other value is the id of the publication being
     * updated.
     */
    Integer publicationCode;

    //Text Fields
    TextView nameField;
    TextView intervalField;
    TextView messageField;
    TextView videoTitleField;
    TextView linkTitleField;
    TextView linkDescriptionField;
    TextView linkUrlField;

    //Buttons
    Button selectFileButton;

    /**
     * Shows a horizontal progress dialog that cannot be closed by touching outside it, then
     * uploads the file to the "example-bucket" bucket. The dialog closes on completion, on error,
     * or through its cancel button.
     */
    private void uploadImage(String path) {
        final File file = new File(path);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.uploading);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                transferUtility.cancel(uploadId);
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The object key is "publicapost/" plus the bare file name, and that same bare name is
        // what the publication stores.
        TransferObserver transferObserver = transferUtility.upload("example-bucket", "publicapost/" + file.getName(), file);
        // Set right away, so the cancel button has an id before the first state callback arrives.
        uploadId = transferObserver.getId();
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.IN_PROGRESS) {
                    uploadId = id;
                } else if (state == TransferState.COMPLETED) {
                    // The name is recorded only on COMPLETED, so a cancelled or failed upload
                    // leaves the previous uploadedFileName and button text unchanged.
                    uploadedFileName = file.getName();
                    selectFileButton.setText(uploadedFileName);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Example: 512 of 2048 bytes gives 0.25 * 100, so 25 percent. With current and
                // total both 0 the division gives NaN, which the int cast turns into 0.
                Integer progress = (int) ((float) current / (float) total * 100.0f);
                progressDialog.setProgress(progress);
            }

            @Override
            public void onError(int id, Exception ex) {
                System.out.println(ex.toString());
                ex.printStackTrace();
                // Uses the activity field, which onCreate sets before any upload can start.
                Toast.makeText(activity, "Error al subir imagen", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Matches the external storage documents provider by its authority; getFilePath builds a
     * direct path for these.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Matches the downloads provider; getFilePath maps these to the public downloads content Uri.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Matches the media documents provider; getFilePath turns these into a MediaStore query by
     * _id.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // Resolves a picked content, document or file Uri to a file system path
    @SuppressLint("NewApi")
    private String getFilePath(Uri uri) {
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        // DocumentsContract exists only from KitKat on, so older versions skip straight to the
        // scheme checks below.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (needToCheckUri && DocumentsContract.isDocumentUri(getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Example: document id "primary:DCIM/a.jpg" gives "DCIM/a.jpg" and a path under
                // the external storage directory. split[0] is not read, so the result is always
                // rooted there. An id with no colon throws here, outside the try, and reaches the
                // caller.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a long, so a non-numeric id throws
                // NumberFormatException to the caller.
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                // Example: "image:42" selects the images table with selection "_id=?" and argument
                // "42". Any other prefix keeps the document Uri but still applies that selection.
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Reads the _data column of the first matching row. A null cursor, a missing column or an
        // empty result ends in the null return below, because the catch swallows the exception.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            // A file Uri already carries the path.
            return contentUri.getPath();
        }
        // Null when no branch resolved a path; uploadImage then throws on it inside
        // onActivityResult's try.
        return null;
    }

    /**
     * Called from onCreate before the other setup, so the group list is loaded once and both
     * dialogs below read that list.
     */
    private void setupListeners() {
        groupStore.loadGroups();

        findViewById(R.id.btnSelectGroups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no groups the user is offered GruposActivity instead of an empty choice
                // list.
                if (groupStore.groups.size() == 0){
                    new AlertDialog.Builder(activity)
                            .setTitle("Alerta")
                            .setMessage("No tiene grupos registrados")
                            .setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(activity,GruposActivity.class));
                                }
                            }).setNegativeButton(R.string.cancel,null).show();

                }else {

                    // The buttons get null listeners here and real ones after show. Replacing them
                    // through getButton keeps the dialog open after a click unless the handler
                    // closes it, which the licence check depends on.
                    final CheckedItemAdapter adapter = new CheckedItemAdapter(activity, 0, groupStore.groups);
                    final ListView groupListView = new ListView(activity);
                    groupListView.setAdapter(adapter);
                    groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(groupListView);
                    builder.setTitle("Grupos");
                    builder.setNegativeButton("Cancelar", null);
                    builder.setNeutralButton("Todos", null);
                    builder.setPositiveButton("Aceptar", null);

                    // getButton returns the buttons only once the dialog has been shown, so show
                    // must come before the listener setup below.
                    final AlertDialog dialog = builder.create();
                    dialog.show();


                    // Each group is compared with each selected code, so the cost grows with the
                    // product of the two list sizes.
                    for (int i = 0; i < groupStore.groups.size(); i++) {
                        for (int j = 0; j < selectedGroups.size(); j++) {
                            try {
                                // A group is pre-checked when its code equals a selected code.
                                if (groupStore.groups.get(i).getCode().equals(selectedGroups.get(j))) {
                                    groupListView.setItemChecked(i, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Snapshot of the previous selection, restored by Cancel or when the licence
                    // limit rejects a choice. selectedGroups keeps it until Accept or Cancel, so
                    // closing the dialog with back or outside it keeps the selection.
                    final Set<String> selectedSet = new HashSet<>();
                    selectedSet.addAll(selectedGroups);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds selectedGroups from the checked positions. Example: with
                            // rows 0 and 2 checked it becomes the codes of those two adapter
                            // items, in that order.
                            selectedGroups.clear();
                            int cntItems = groupListView.getCount();
                            SparseBooleanArray checked = groupListView.getCheckedItemPositions();
                            for (int j = 0; j < cntItems; j++) {
                                if (checked.get(j)) {
                                    selectedGroups.add(adapter.getItem(j).getCode());
                                }
                            }
                            int count = selectedGroups.size();


                            // With nothing checked the dialog closes and selectedGroups stays
                            // empty, so the save button shows its no-groups alert.
                            if (count == 0) {
                                dialog.dismiss();
                            } else{
                                // A subscription allows any number of groups. Without one a single
                                // group is accepted, and two or more restore the snapshot and
                                // offer BuyActivity. Example: three checked without a subscription
                                // leaves the earlier selection and count in place.
                                if (Prefs.hasSubscription()) {
                                    countGroupsLabel.setText(String.valueOf(count));
                                    dialog.cancel();
                                } else {
                                    if (count > 1) {
                                        selectedGroups.clear();
                                        selectedGroups.addAll(selectedSet);
                                        new AlertDialog.Builder(activity)
                                                .setTitle(R.string.buyLicenceT)
                                                .setMessage(getString(R.string.buyLicenceM))
                                                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(activity, BuyActivity.class));
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, null)
                                                .show();
                                        dialog.dismiss();
                                    } else {
                                        countGroupsLabel.setText(String.valueOf(count));
                                        dialog.cancel();
                                    }
                                }
                            }
                        }
                    });

                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only checks every row; nothing is stored until Accept runs its own
                            // handler.
                            for (int j = 0; j < groupListView.getCount(); j++)
                                groupListView.setItemChecked(j, true);
                        }
                    });
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the label back to the snapshot size, matching the restored
                            // selection.
                            countGroupsLabel.setText(String.valueOf(selectedSet.size()));
                            selectedGroups.clear();
                            selectedGroups.addAll(selectedSet);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        findViewById(R.id.btnSaveProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


                // Validation runs first, then a non-empty group selection is required before
                // anything is built.
                if(validateFields()) {
                    if (selectedGroups.size()==0){
                        String title = getString(R.string.titleDialogBuy);
                        String message = getString(R.string.hinttxtMensaje);
                        new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(R.string.accept, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }else {
                        try {
                            // An empty interval field counts as 0. Non-numeric text throws
                            // NumberFormatException, which the catch below reports as a save
                            // error.
                            Integer interval = Integer.parseInt(intervalField.getText().toString().equals("") ? "0" : intervalField.getText().toString());
                            // Example: codes "3" and "7" give "[3, 7]", stored as "'[3, 7]'".
                            // loadExtras strips the quotes and parses the rest as a JSON array.
                            String json = "'" + selectedGroups.toString() + "'";


                            // A fresh object on every save; the id is set only on the update path.
                            publication = new Publication();

                            publication.setName(nameField.getText().toString());

                            // This screen does not change repeat: a new publication gets 0, and an
                            // edit keeps the value it was loaded with.
                            publication.setRepeat(repeatCount);
                            publication.setInterval(interval);
                            // Stored URL-encoded; loadExtras decodes it with Utils.urlDecode.
                            publication.setMessage(Utils.urlEncode(messageField.getText().toString()));
                            publication.setType(type);
                            publication.setGroups(json);


                            // Must follow the assignment above, since fillPublication writes into
                            // the publication field.
                            fillPublication();

                            if (publicationCode==0) {
                                publicationManager.insertPublication(publication);
                            }else {
                                publication.setId(publicationCode);
                                publicationManager.updatePublication(publication);
                            }

                            // Cleared before finish so that no selection carries over to a later
                            // use of this instance.
                            selectedGroups.clear();
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(view, "Error: Al Guardar", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                }else {
                    new AlertDialog.Builder(activity)
                            .setTitle("Debe llenar todos los campos requeridos")
                            .setMessage("Algunos campos no han sido llenados")
                            .setPositiveButton(R.string.accept, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
    }

    /**
     * Returns whether the form counts as filled. Each check uses OR, so a single non-empty field
     * is enough.
     */
    private Boolean validateFields (){
        Boolean noEmpty = true;

        // Example: only the name filled gives true. For Imagen, Video and Link the switch below
        // replaces this value with its own result.
        noEmpty = !Utils.isEmpty(messageField) || !Utils.isEmpty(nameField) || !Utils.isEmpty(intervalField);

        switch (type){
            case "Imagen":
                noEmpty = uploadedFileName != null;
                break;
            case "Video":
                // A Video form passes with either an uploaded file or a title.
                noEmpty = uploadedFileName != null || !Utils.isEmpty(videoTitleField);
                break;
            case "Link":
                noEmpty = uploadedFileName != null || !Utils.isEmpty(linkTitleField) || !Utils.isEmpty(linkDescriptionField) || !Utils.isEmpty(linkUrlField);
                break;
        }
        return noEmpty;
    }

    /**
     * Copies the type-specific fields. For Video the uploaded file name goes into link, and for
     * Link it goes into image.
     */
    private void fillPublication (){
        // A type outside the three cases sets no type-specific field.
        switch (type) {
            case "Imagen":
                publication.setImage(uploadedFileName);
                break;
            case "Link":
                publication.setTitle(linkTitleField.getText().toString());
                publication.setDescription(linkDescriptionField.getText().toString());
                publication.setImage(uploadedFileName);
                publication.setLink(linkUrlField.getText().toString());
                break;
            case "Video":
                publication.setTitle(videoTitleField.getText().toString());
                publication.setLink(uploadedFileName);
                break;
        }
    }


    /**
     * Needs type to be set first. The chosen fragment is inflated without a parent and added to
     * LayoutContent, so the activity's findViewById can reach its child views.
     */
    private void bindViews(){
        nameField = findViewById(R.id.txtNombreProducto);
        intervalField = findViewById(R.id.txtIntervaloProducto);
        messageField = findViewById(R.id.txtMensajeProducto);
        countGroupsLabel = findViewById(R.id.lblCountGroups);

        LinearLayout layoutContent = findViewById(R.id.LayoutContent);

        switch (type){
            case "Imagen":
                layoutContent.addView(getLayoutInflater().inflate(R.layout.fragmento_imagen, null));
                selectFileButton = findViewById(R.id.btnImagen);
                // The selectfile string takes the media word as its format argument.
                selectFileButton.setText(getString(R.string.selectfile, "imagen"));
                selectFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFile();
                    }
                });
                break;

            case "Link":
                layoutContent.addView(getLayoutInflater().inflate(R.layout.fragmento_link, null));
                linkTitleField = findViewById(R.id.txtTituloLink);
                linkDescriptionField = findViewById(R.id.txtDescripcionLink);
                linkUrlField = findViewById(R.id.txtUrlLink);
                selectFileButton = findViewById(R.id.btnImagenLink);
                selectFileButton.setText(getString(R.string.selectfile, "imagen"));
                selectFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFile();
                    }
                });
                break;

            case "Video":
                layoutContent.addView(getLayoutInflater().inflate(R.layout.fragmento_video, null));
                videoTitleField = findViewById(R.id.txtTitleVideo);
                selectFileButton = findViewById(R.id.btnVideo);
                selectFileButton.setText(getString(R.string.selectfile, "Video"));
                selectFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFile();
                    }
                });
                break;
        }
    }

    /**
     * Runs only when editing. Each setText runs before the JSON parse, so a bad groups extra
     * leaves the text fields filled and the selection and count unchanged. The type-specific
     * fields and the uploaded file name are loaded the way fillPublication saves them.
     */
    private void loadExtras(){
        // Reads the extras under the same field names the save path writes, with 0 as the default
        // for the numbers.
        name = getIntent().getStringExtra("getNombre");
        repeatCount = getIntent().getIntExtra("getRepetir",0);
        interval = getIntent().getIntExtra("getIntervalo",0);
        groupsJson = getIntent().getStringExtra("getGrupos");
        message =getIntent().getStringExtra("getMensaje");

        try{
            nameField.setText(name);
            // An interval of 0 is shown as "0", which the save handler reads back as 0.
            intervalField.setText(String.valueOf(interval));
            messageField.setText(Utils.urlDecode(message));
            switch (type) {
                case "Imagen":
                    uploadedFileName = getIntent().getStringExtra("getImagen");
                    break;
                case "Link":
                    linkTitleField.setText(getIntent().getStringExtra("getTitulo"));
                    linkDescriptionField.setText(getIntent().getStringExtra("getDescripcion"));
                    linkUrlField.setText(getIntent().getStringExtra("getLink"));
                    uploadedFileName = getIntent().getStringExtra("getImagen");
                    break;
                case "Video":
                    videoTitleField.setText(getIntent().getStringExtra("getTitulo"));
                    uploadedFileName = getIntent().getStringExtra("getLink");
                    break;
            }

            // Example: "'[3, 7]'" becomes "[3, 7]", and each element's toString gives the codes
            // "3" and "7". A null groups extra throws here and is caught below.
            JSONArray jsonArray = new JSONArray(groupsJson.replaceAll("'",""));

            selectedGroups.clear();
            Integer count = jsonArray.length();
            // The label is set before the loop, so it shows the array length even if an element
            // then fails.
            countGroupsLabel.setText(String.valueOf(count));
            for (int i = 0; i<count;i++){
                selectedGroups.add(jsonArray.get(i).toString());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Video forms pick from the video store and the other types from the image store. The result
     * comes back to onActivityResult under requestCode.
     */
    private void pickFile(){
        Intent imageIntent;
        if (type.equals("Video")) {
            imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivityForResult(imageIntent, requestCode);
        } else {
            // On Android 6.0 and later, a missing read permission starts a permission request with
            // code 123 and does not start the picker in this call.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            } else {
                startActivityForResult(imageIntent, requestCode);
            }
        }
    }

    /**
     * Routes a picked item to getFilePath and then uploadImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only the request code and a non-null data intent are checked, not resultCode.
        if (requestCode == this.requestCode && i != null) {
            try {
                uploadImage(getFilePath(i.getData()));

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from resolving the path or starting the upload ends here. The
                // toast wording depends only on the API level, not on the exception.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(this, "Para obtener la imagen debe asignar los permisos de lectura a la aplicacion."
                            , Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Error al obtener imagen", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The order of steps matters: bindViews needs type, and loadExtras writes into the views
     * bindViews looks up. The activity field is set before any handler can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicacion);
        activity=this;
        Utils.enableHomeButton(activity);
        setupListeners();
        publicationManager = new PublicationDao();
        transferUtility = S3Clients.getTransferUtility(this);

        // Zero, the default, means a new publication; that decides both insert versus update and
        // whether loadExtras runs.
        publicationCode = getIntent().getIntExtra("getCodigo",0);
        type = getIntent().getStringExtra("getTipo");
        bindViews();

        if (publicationCode !=0){
            loadExtras();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

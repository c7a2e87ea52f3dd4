/*
 * Maps Publication objects to the publicacion table, with Codigo as the row id used for ordering,
 * update and delete. Codigo, Repetir and Intervalo are read back with getInt and the other columns
 * as strings. A null column is read back as 0 or an empty string. loadPublications replaces the
 * publications list on each call, while the other methods act on the single row the caller passes.
 */
package com.veldedex.publicapost.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldedex.publicapost.model.Publication;

import java.util.ArrayList;

/**
 * Reads and writes the publicacion table through DatabaseHelper.database, so openDatabase must run
 * first. Every method logs and swallows exceptions. Insert returns false when no row was stored,
 * and update only when an exception occurs.
 */
public class PublicationDao {

    /**
     * Set by loadPublications. It stays null until that is called and keeps its previous value if
     * the query itself throws.
     */
    public ArrayList<Publication> publications=null;

    public Boolean insertPublication(Publication pb) {
        Boolean exito = true;
        try {
            ContentValues values = new ContentValues();
            values.put("Nombre", pb.getName());
            values.put("Repetir", pb.getRepeat());
            values.put("Intervalo", pb.getInterval());
            values.put("Mensaje", pb.getMessage());
            values.put("Link", pb.getLink());
            values.put("Imagen", pb.getImage());
            values.put("Grupos", pb.getGroups());
            values.put("Titulo", pb.getTitle());
            values.put("Descripcion", pb.getDescription());
            values.put("Tipo", pb.getType());
            // Codigo is never written here. It is only the null-column hack for insert. The
            // database supplies each row's Codigo.
            // insert returns -1 when no row was stored.
            exito = DatabaseHelper.database.insert("publicacion", "Codigo", values) != -1;
        } catch(Exception ex) {
            ex.printStackTrace();
            exito = false;
        }
        return exito;
    }

    public void loadPublications(){
        Cursor c = null;
        try{
            // All columns are fetched in Codigo order. Each row is read into pb and then copied
            // through the eleven-argument constructor, so the list gets a separate object per row.
            c= DatabaseHelper.database.query("publicacion", null, null, null, null, null, "Codigo", null);
            publications = new ArrayList<Publication>();
            publications.clear();
            if(c.moveToFirst()) {
                do {
                    Publication pb= new Publication();
                    // Each column is tested with isNull before reading. For example, a row whose
                    // Link is NULL yields an empty string, and a NULL Intervalo yields 0.
                    pb.setId(c.isNull(c.getColumnIndex("Codigo"))?0:c.getInt(c.getColumnIndex("Codigo")));
                    pb.setName(c.isNull(c.getColumnIndex("Nombre"))?"":c.getString(c.getColumnIndex("Nombre")));
                    pb.setRepeat(c.isNull(c.getColumnIndex("Repetir"))?0:c.getInt(c.getColumnIndex("Repetir")));
                    pb.setInterval(c.isNull(c.getColumnIndex("Intervalo"))?0:c.getInt(c.getColumnIndex("Intervalo")));
                    pb.setMessage(c.isNull(c.getColumnIndex("Mensaje"))?"":c.getString(c.getColumnIndex("Mensaje")));
                    pb.setLink(c.isNull(c.getColumnIndex("Link"))?"":c.getString(c.getColumnIndex("Link")));
                    pb.setImage(c.isNull(c.getColumnIndex("Imagen"))?"":c.getString(c.getColumnIndex("Imagen")));
                    pb.setGroups(c.isNull(c.getColumnIndex("Grupos"))?"":c.getString(c.getColumnIndex("Grupos")));
                    pb.setTitle(c.isNull(c.getColumnIndex("Titulo"))?"":c.getString(c.getColumnIndex("Titulo")));
                    pb.setDescription(c.isNull(c.getColumnIndex("Descripcion"))?"":c.getString(c.getColumnIndex("Descripcion")));
                    pb.setType(c.isNull(c.getColumnIndex("Tipo"))?"":c.getString(c.getColumnIndex("Tipo")));
                    publications.add(new Publication(pb.getId(), pb.getName(), pb.getRepeat(), pb.getInterval(), pb.getMessage(), pb.getLink(), pb.getImage(), pb.getGroups(), pb.getTitle(), pb.getDescription(), pb.getType()));
                }while(c.moveToNext());
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(c != null){
                c.close();
            }
        }
       }

       

      /**
       * Writes all ten data columns to the row whose Codigo equals pb.getId(), so fields left null
       * in pb overwrite the stored values with NULL. Returns false only on an exception, and a
       * Codigo that matches no row still returns true.
       */
      public Boolean updatePublication(Publication pb) {
        Boolean exito = true;
        try {
            ContentValues values = new ContentValues();
            values.put("Nombre", pb.getName());
            values.put("Repetir", pb.getRepeat());
            values.put("Intervalo", pb.getInterval());
            values.put("Mensaje", pb.getMessage());
            values.put("Link", pb.getLink());
            values.put("Imagen", pb.getImage());
            values.put("Grupos", pb.getGroups());
            values.put("Titulo", pb.getTitle());
            values.put("Descripcion", pb.getDescription());
            values.put("Tipo", pb.getType());
            DatabaseHelper.database.update("publicacion", values, "Codigo = ?", new String[]{String.valueOf(pb.getId())});
        } catch(Exception ex) {
            ex.printStackTrace();
            exito = false;
        }
        return exito;
       }

       /**
        * Removes the row with pb's id. Exceptions are printed, not reported to the caller.
        */
       public void deletePublication(Publication pb) {
        try {
            DatabaseHelper.database.delete("publicacion", "Codigo = ?", new String[]{String.valueOf(pb.getId())});
        } catch(Exception ex) {
            ex.printStackTrace();
        }
       }

}

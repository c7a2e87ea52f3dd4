/*
 * Maps Group objects to rows of the grupo table through the shared connection in
 * DatabaseHelper.database, so openDatabase must already have run. Codigo is the row id used for
 * ordering, update and delete, while CodGrupo and Nombre hold the code and name. Every method
 * catches and prints its exceptions instead of throwing.
 */
package com.veldedex.publicapost.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldedex.publicapost.model.Group;

import java.util.ArrayList;

public class GroupDao{

    /**
     * Filled by loadGroups. It is null until the first load and keeps its previous value if the
     * query throws before a new list is made.
     */
    public ArrayList<Group> groups=null;

    public Boolean insertGroup(Group gr) {
        Boolean exito = true;
        try {
            ContentValues values = new ContentValues();
            values.put("CodGrupo", gr.getCode());
            values.put("Nombre", gr.getName());
            // Codigo is never written here. It is only the null-column hack for insert.
            // insert returns -1 when no row was stored.
            exito = DatabaseHelper.database.insert("grupo", "Codigo", values) != -1;
        } catch(Exception ex) {
            ex.printStackTrace();
            exito = false;
        }
        return exito;
    }

    public void loadGroups(){
        Cursor c = null;
        try{
            // Rows come back ordered by Codigo. A null column becomes 0 for the id or an empty
            // string for code and name.
            c= DatabaseHelper.database.query("grupo", null, null, null, null, null, "Codigo", null);
            groups = new ArrayList<>();
            groups.clear();
            if(c.moveToFirst()) {
                do {
                    Group dt= new Group();
                    dt.setId(c.isNull(c.getColumnIndex("Codigo"))?0:c.getInt(c.getColumnIndex("Codigo")));
                    dt.setCode(c.isNull(c.getColumnIndex("CodGrupo"))?"":c.getString(c.getColumnIndex("CodGrupo")));
                    dt.setName(c.isNull(c.getColumnIndex("Nombre"))?"":c.getString(c.getColumnIndex("Nombre")));
                    groups.add(new Group(dt.getId(), dt.getCode(), dt.getName()));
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
       * Returns false only on an exception. An id that matches no row still returns true, since
       * the affected-row count is not checked.
       */
      public Boolean updateGroup(Group gr) {
        Boolean exito = true;
        try {
            ContentValues values = new ContentValues();
            values.put("CodGrupo", gr.getCode());
            values.put("Nombre", gr.getName());
            DatabaseHelper.database.update("grupo", values, "Codigo = ?", new String[]{String.valueOf(gr.getId())});
        } catch(Exception ex) {
            ex.printStackTrace();
            exito = false;
        }
        return exito;
       }

       /**
        * Deletes by the group's id. A missing row or a failure gives the caller no sign.
        */
       public void deleteGroup(Group gr) {
        try {
            DatabaseHelper.database.delete("grupo", "Codigo = ?", new String[]{String.valueOf(gr.getId())});
        } catch(Exception ex) {
            ex.printStackTrace();
        }
       }

}

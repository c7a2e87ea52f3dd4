/*
 * Holds one row of the grupo table: the id GroupDao reads and writes as Codigo, plus the code and
 * name.
 */
package com.veldedex.publicapost.model;

public class Group {

    /**
     * Boxed, so it stays null after the empty constructor until setId runs.
     */
    private Integer id;
    private String code;
    private String name;



    public Group(){

    }


    public Group(Integer id, String code, String name){
        this.id=id;
        this.code=code;
        this.name=name;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Plain data holder for one stored publication, passed between PublicationDao, the list adapter
 * and MainActivity's edit extras. Every field is a reference type, so each can be null: the empty
 * constructor leaves all of them null, and the eleven-argument one sets them in declaration order.
 * Getters and setters do no checks or conversion.
 */
package com.veldedex.publicapost.model;

/**
 * One row of the publicacion table. id maps to Codigo, name to Nombre, repeat to Repetir, interval
 * to Intervalo, message to Mensaje, link to Link, image to Imagen, groups to Grupos, title to
 * Titulo, description to Descripcion and type to Tipo.
 */
public class Publication {

    /**
     * Null in a Publication made with the empty constructor; MainActivity sends it as the
     * getCodigo extra when editing.
     */
    private Integer id;
    private String name;
    private Integer repeat;
    private Integer interval;
    private String message;
    private String link;
    private String image;
    /**
     * Kept as one string; test data uses values such as "'[3, 7]'", and the list shows that one as
     * a group count of 2.
     */
    private String groups;
    private String title;
    private String description;
    /**
     * One of MainActivity.TYPES when created from the main screen, e.g. "Imagen"; it goes out
     * unchanged as the getTipo extra.
     */
    private String type;



    public Publication(){

    }


    /**
     * Arguments must follow the field order, because neighbouring String and Integer parameters
     * can be swapped without a compile error; the test builds rows this way with 0 as id.
     */
    public Publication(Integer id, String name, Integer repeat, Integer interval, String message, String link,
                       String image, String groups, String title, String description, String type){
        this.id=id;
        this.name=name;
        this.repeat=repeat;
        this.interval=interval;
        this.message=message;
        this.link=link;
        this.image=image;
        this.groups=groups;
        this.title=title;
        this.description=description;
        this.type=type;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

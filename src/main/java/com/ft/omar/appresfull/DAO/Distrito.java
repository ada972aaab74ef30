/*
 * Holds one district, with an id, a name and two Double prices, all set once by the constructor;
 * there are no setters, and toString gives only the name, so string-based display shows just the
 * name.
 */
package com.ft.omar.appresfull.DAO;

public class Distrito {
    int    id;
    String    nombre;
    Double precio;
    Double precio2;

    public Distrito(int id, String nombre, Double precio,Double precio2){
        this.id = id;
        this.nombre = nombre;
        this.precio = precio;
        this.precio2 = precio2;
    }

    @Override
    public String toString() {
        return nombre ;
    }

    public Double getPrecio() {
        return precio;
    }

    public Double getPrecio2() {
        return precio2;
    }



    public int getId() {
        return id;
    }
}

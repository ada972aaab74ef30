/*
 * Plain data holder for one flight code record, with an integer id and three strings, each exposed
 * through a getter and setter; the no-argument constructor leaves id at zero and the strings null
 * until setters fill them.
 */
package com.ft.omar.appresfull.DAO;

public class CodigosVuelo {
    int    id;
    String cod;
    String aerolinea;
    String procedencia;


    public CodigosVuelo() {
    }



    public CodigosVuelo(int id, String cod, String aerolinea, String procedencia){
        this.id = id;
        this.cod = cod;
        this.aerolinea = aerolinea;
        this.procedencia = procedencia;

    }

    /**
     * Returns only cod, so any list that shows these objects by their string form shows just the
     * code.
     */
    @Override
    public String toString() {
        return  cod ;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCod() {
        return cod;
    }
    public void setCod(String cod) {
        this.cod = cod;
    }


    public String getAerolinea() {
        return aerolinea;
    }

    public void setAerolinea(String aerolinea) {
        this.aerolinea = aerolinea;
    }

    public String getProcedencia() {
        return procedencia;
    }

    public void setProcedencia(String procedencia) {
        this.procedencia = procedencia;
    }


}

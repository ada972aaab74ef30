/*
 * Builds Distrito lists from a JSON array of objects with idx, nombre, precio and precio2. It
 * either posts to distrito.php on the server or parses a body the caller already fetched. Only the
 * two fetching methods add a leading placeholder row. Each method returns one of the instance's
 * list fields, so repeated calls on one object keep appending, and ObtenerDestinoAnt and
 * obtDatosDestino share ListDestino.
 */
package com.ft.omar.appresfull.UTIL;

import android.util.Log;

import com.ft.omar.appresfull.DAO.Distrito;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjDistritos {

    private static String ip = "app.example";
    private static String ruta = "http://" + ip +"/droinapp";
    LinkedList List2 = new LinkedList();
    /**
     * Filled and returned by ObtenerOrigenAnt; it lives as long as this object.
     */
    LinkedList List = new LinkedList();
    LinkedList<Distrito> ListOrigen = new LinkedList();
    LinkedList<Distrito> ListDestino = new LinkedList();

    public LinkedList<Distrito> ObtenerOrigenAnt(){
        try
        {
            String result = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(ruta+"/distrito.php");
            // execute blocks until the server replies, so this must run off the UI thread; any
            // failure skips to the catch and the list is returned as it stands.
            HttpResponse respuesta = httpClient.execute(post);

            HttpEntity entity = respuesta.getEntity();
            InputStream is= entity.getContent();
            BufferedReader reader  = new BufferedReader(new InputStreamReader(is));
            String linea= null;
            while ((linea = reader.readLine())!=null){
                result += linea;
            }
            is.close();

            JSONArray jsonArray = new JSONArray(result);
            //Obtener datos Aeropuerto como origen
            List.add(new Distrito(999999999,"Aeropuerto",0.0,0.0));
            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                // A missing or non-numeric key throws here, ending the loop but keeping the rows
                // already added.
                List.add(new Distrito(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception e){
            Log.e("Servicio Rest", "Error!", e);
        }
        return List;
    }

    public LinkedList<Distrito> ObtenerDestinoAnt(){
        try
        {
            String result = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(ruta+"/distrito.php");
            HttpResponse respuesta = httpClient.execute(post);

            HttpEntity entity = respuesta.getEntity();
            InputStream is= entity.getContent();
            BufferedReader reader  = new BufferedReader(new InputStreamReader(is));
            String linea= null;
            while ((linea = reader.readLine())!=null){
                result += linea;
            }
            is.close();

            JSONArray jsonArray = new JSONArray(result);
            // Placeholder with id 0, added under the same condition as the Aeropuerto row in the
            // origin method.
            ListDestino.add(new Distrito(0,"- Seleccione -",0.0,0.0));

            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                ListDestino.add(new Distrito(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception e){
            Log.e("Servicio Rest", "Error!", e);
        }
        return ListDestino;
    }

    /**
     * Makes no network call and adds no placeholder; malformed input is swallowed and ListOrigen
     * comes back with the rows parsed before the error.
     */
    public LinkedList<Distrito> obtDatosOrigen(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);
            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                ListOrigen.add(new Distrito(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception ex){
            ex.getMessage();
        }
        return ListOrigen;
    }

    /**
     * Shares ListDestino with ObtenerDestinoAnt, so calling both on one object yields the
     * placeholder, the fetched rows, then these rows.
     */
    public LinkedList<Distrito> obtDatosDestino(String response) {
        try{
            JSONArray jsonArray = new JSONArray(response);
            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                ListDestino.add(new Distrito(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception ex){
            ex.getMessage();
        }
        return ListDestino;
    }
}

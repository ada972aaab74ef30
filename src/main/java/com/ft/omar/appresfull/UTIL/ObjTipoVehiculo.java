/*
 * Turns a JSON array of objects with idx, nombre, precio and precio2 into TipoVehiculo lists. It
 * either posts to tipo-vehiculos.php on the server or parses a body the caller supplies.
 * ObtenerVehiculo appends to the instance field List on every call. obtDatosVehiculo starts a
 * fresh list each time and also keeps the raw body in a static field shared by all instances.
 */
package com.ft.omar.appresfull.UTIL;

import android.util.Log;

import com.ft.omar.appresfull.DAO.TipoVehiculo;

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

public class ObjTipoVehiculo {

    private static String ip = "app.example";

    private static String ruta = "http://" + ip +"/droinapp";

    LinkedList<TipoVehiculo> datos;
    LinkedList List = new LinkedList();

    public LinkedList<TipoVehiculo> ObtenerVehiculo(){
        try
        {
            String result = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost( ruta + "/tipo-vehiculos.php");
            // This is a blocking request, so it has to run off the UI thread; on any failure the
            // error is logged and the list is returned with whatever it already held.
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

            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                List.add(new TipoVehiculo(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception e){
            Log.e("Servicio Rest", "Error!", e);
            System.out.println("1111111111111111111111=>" + e.getMessage());
        }
        return List;
    }

    /**
     * These fields are static, so the last body passed to obtDatosVehiculo on any instance is what
     * every instance sees.
     */
    static JSONObject jObj = null;
    static String jsonString = "";

    public LinkedList<TipoVehiculo> obtDatosVehiculo(String response) {

        Log.d("onSuccess21: ", "--->" + response);
        jsonString =  new String(response);
        // A new list per call means a result the caller got earlier is not changed by this call; a
        // parse error partway through the array returns the rows before it.
        datos = new LinkedList<>();
        try{
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i =0; i < jsonArray.length(); i++ ) {
                JSONObject formato = jsonArray.getJSONObject(i);
                datos.add(new TipoVehiculo(formato.getInt("idx"), formato.getString("nombre"),formato.getDouble("precio"),formato.getDouble("precio2")));
            }
        }catch(Exception ex){
            ex.getMessage();
        }
        Log.d("onSuccess3: ", "--->" + jsonString);
        Log.i("onSuccess4: ", "--->" + datos);
        return datos;
    }

}

package com.ft.omar.appresfull;

import static org.junit.Assert.assertEquals;

import com.ft.omar.appresfull.DAO.Distrito;
import com.ft.omar.appresfull.DAO.TipoVehiculo;
import com.ft.omar.appresfull.UTIL.ObjDistritos;
import com.ft.omar.appresfull.UTIL.ObjTipoVehiculo;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;

public class ListsTest extends AppTest {

    /** The blocking calls run off the main thread, as their callers must. */
    private static <T> T worker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static final String PARTIAL = "[{\"idx\":5,\"nombre\":\"Lince\",\"precio\":90,\"precio2\":50},{\"idx\":6,\"nombre\":\"Rimac\"}]";

    @Test
    public void districtsForOriginAndDestination() throws Exception {
        ObjDistritos d = new ObjDistritos();
        LinkedList<Distrito> origen = worker(d::ObtenerOrigenAnt);
        assertEquals(5, origen.size());
        assertEquals(999999999, origen.get(0).getId());
        assertEquals("Aeropuerto", origen.get(0).toString());
        assertEquals("Miraflores", origen.get(1).toString());
        assertEquals(60.0, origen.get(1).getPrecio2(), 0);

        LinkedList<Distrito> destino = worker(d::ObtenerDestinoAnt);
        assertEquals(5, destino.size());
        assertEquals(0, destino.get(0).getId());
        assertEquals("- Seleccione -", destino.get(0).toString());
        assertEquals("Santiago de Surco", destino.get(4).toString());
    }

    @Test
    public void malformedDistrictsGivePartialLists() {
        ObjDistritos d = new ObjDistritos();
        assertEquals(1, d.obtDatosOrigen(PARTIAL).size());
        assertEquals("Lince", d.obtDatosDestino(PARTIAL).get(0).toString());
    }

    @Test
    public void vehicleTypes() throws Exception {
        LinkedList<TipoVehiculo> v = worker(new ObjTipoVehiculo()::ObtenerVehiculo);
        assertEquals(2, v.size());
        assertEquals("Camioneta", v.get(1).toString());
        assertEquals(40.0, v.get(1).getPrecio(), 0);

        LinkedList<TipoVehiculo> partial = new ObjTipoVehiculo().obtDatosVehiculo(PARTIAL);
        assertEquals(1, partial.size());
        assertEquals(5, partial.get(0).getId());
    }
}

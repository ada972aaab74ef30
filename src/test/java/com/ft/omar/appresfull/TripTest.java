package com.ft.omar.appresfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends AppTest {

    /** Main2Activity started with a trip from Miraflores to the airport. */
    private static Main2Activity trip(String fechSalida) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("total", 110.0).putExtra("devNombres", "DIAZ ANA").putExtra("devTelefono", "933000001")
                .putExtra("devDireccion", "Av. Larco 123").putExtra("txtDireccion", "Miraflores")
                .putExtra("devVuelo", "LA2001").putExtra("fechSalida", fechSalida).putExtra("horaSalida", "08:30")
                .putExtra("origen", 1).putExtra("destino", 999999999).putExtra("tip_prec", 2);
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class, i).setup().get();
        waitFor(() -> ((AutoCompleteTextView) a.findViewById(R.id.vuelo)).getAdapter() != null);
        return a;
    }

    @Test
    public void sendsTheTripAndConfirms() throws Exception {
        Main2Activity a = trip("20/01/2027");
        assertEquals("S/. 110.00", text(a, R.id.textPrecio));
        assertEquals("Miraflores", text(a, R.id.txtDireccion));
        assertEquals("DIAZ ANA", text(a, R.id.nombres));

        click(a, "Enviar");
        Intent i = started(a);
        assertEquals(Main3Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("devOrigenId", 0));
        assertEquals("11.00", i.getStringExtra("descuento"));

        Main3Activity done = Robolectric.buildActivity(Main3Activity.class, i).setup().get();
        assertEquals("Gracias por su Preferencia!. Estaremos anticipadamente en la dirección Miraflores - Av. Larco 123.  \n "
                        + "Subtotal: S./ 110.00 \n Descuento (10%): S./ 11.00 \n Total: S./ 99.00",
                text(done, R.id.txtMensaje));
    }

    @Test
    public void airportConfirmationStartsANewBooking() {
        Intent i = new Intent().putExtra("devOrigenId", 999999999).putExtra("subtotal", "60.00")
                .putExtra("descuento_por", "10").putExtra("descuento", "6.00").putExtra("total", "54.00");
        Main3Activity a = Robolectric.buildActivity(Main3Activity.class, i).setup().get();
        assertEquals("Gracias por su Preferencia!. Estaremos esperándole en el Aeropuerto Lima. \n "
                + "Subtotal: S./ 60.00 \n Descuento (10%): S./ 6.00 \n Total: S./ 54.00", text(a, R.id.txtMensaje));

        click(a, "Nueva reserva");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void upReturnsTheEnteredData() throws Exception {
        Main2Activity a = trip("20/01/2027");
        assertTrue((a.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ((EditText) a.findViewById(R.id.direccion)).setText("Calle Sol 5");
        shadowOf(a).clickMenuItem(android.R.id.home);

        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("DIAZ ANA", r.getStringExtra("envNombres"));
        assertEquals("933000001", r.getStringExtra("envTelefono"));
        assertEquals("Calle Sol 5", r.getStringExtra("envDireccion"));
        assertEquals("LA2001", r.getStringExtra("envVuelo"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tripNeedsNameAndPhone() throws Exception {
        Main2Activity a = trip("20/01/2027");
        ((EditText) a.findViewById(R.id.nombres)).setText("");
        ((EditText) a.findViewById(R.id.telefono)).setText("");
        click(a, "Enviar");
        assertEquals("Requerido", ((EditText) a.findViewById(R.id.nombres)).getError().toString());
        assertEquals("Requerido", ((EditText) a.findViewById(R.id.telefono)).getError().toString());
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedBookingToasts() throws Exception {
        Main2Activity a = trip(null);
        click(a, "Enviar");
        waitFor(() -> "onFailure".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

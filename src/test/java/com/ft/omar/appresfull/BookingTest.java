package com.ft.omar.appresfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class BookingTest extends AppTest {

    /** MainActivity as login opens it, once districts and flight codes have arrived. */
    private static MainActivity booking() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", "7").putExtra("telefono", "922000001")
                .putExtra("nombres", "Ana").putExtra("apellidos", "Diaz Paz");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        AutoCompleteTextView vuelo = a.findViewById(R.id.vuelo);
        waitFor(() -> vuelo.getAdapter() != null && ((Spinner) a.findViewById(R.id.destino)).getAdapter().getCount() > 1);
        return a;
    }

    private static void select(MainActivity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    @Test
    public void booksARide() throws Exception {
        MainActivity a = booking();
        assertEquals("DIAZ PAZ ANA", text(a, R.id.nombres));
        assertEquals("922000001", text(a, R.id.telefono));
        assertEquals("Aeropuerto", ((Spinner) a.findViewById(R.id.origen)).getItemAtPosition(0).toString());

        select(a, R.id.destino, 1);
        assertEquals("Miraflores", text(a, R.id.txtDir));
        assertEquals("S/. 60.00", text(a, R.id.textPrecio));

        AutoCompleteTextView vuelo = a.findViewById(R.id.vuelo);
        vuelo.showDropDown();
        idle();
        ((ListPopupWindow) ReflectionHelpers.getField(vuelo, "mPopup")).performItemClick(1);
        assertEquals("AV625", vuelo.getText().toString());
        assertEquals("Avianca", text(a, R.id.txtAerolinea));
        assertEquals("Bogota", text(a, R.id.txtProcedencia));

        ((EditText) a.findViewById(R.id.direccion)).setText("Av. Larco 123");
        a.findViewById(R.id.btnSiguiente).performClick();
        Intent done = started(a);
        assertEquals(Main3Activity.class.getName(), done.getComponent().getClassName());
        assertEquals(999999999, done.getIntExtra("devOrigenId", 0));
        assertEquals("Miraflores", done.getStringExtra("devNomDireccion"));
        assertEquals("Av. Larco 123", done.getStringExtra("devDireccion"));
        assertEquals("60.00", done.getStringExtra("subtotal"));
        assertEquals("10", done.getStringExtra("descuento_por"));
        assertEquals("6.00", done.getStringExtra("descuento"));
        assertEquals("54.00", done.getStringExtra("total"));
    }

    @Test
    public void originDistrictPricesTheTripToTheAirport() throws Exception {
        MainActivity a = booking();
        select(a, R.id.origen, 1);
        assertEquals("Miraflores", text(a, R.id.txtDir));
        assertEquals("S/. 50.00", text(a, R.id.textPrecio));
        assertEquals(View.VISIBLE, a.findViewById(R.id.destino2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.horaSalida).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.vuelo).getVisibility());
    }

    @Test
    public void flightCodeTypingAndPickers() throws Exception {
        MainActivity a = booking();
        TextView aerolinea = a.findViewById(R.id.txtAerolinea);
        aerolinea.setText("Avianca");
        a.findViewById(R.id.vuelo).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("", aerolinea.getText().toString());

        a.findViewById(R.id.fechSalida).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2027, 0, 15);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/01/2027", text(a, R.id.fechSalida));

        a.findViewById(R.id.horaSalida).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(9, 5);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:05", text(a, R.id.horaSalida));
    }

    @Test
    public void bookingNeedsDestinationNameAndPhone() throws Exception {
        MainActivity a = booking();
        ((EditText) a.findViewById(R.id.nombres)).setText("");
        ((EditText) a.findViewById(R.id.telefono)).setText("");
        a.findViewById(R.id.btnSiguiente).performClick();

        Spinner destino = a.findViewById(R.id.destino);
        assertEquals("Es Requerido", ((TextView) destino.getSelectedView()).getError().toString());
        assertEquals("Requerido", ((EditText) a.findViewById(R.id.nombres)).getError().toString());
        assertEquals("Requerido", ((EditText) a.findViewById(R.id.telefono)).getError().toString());
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("No hay conexión a Internet. Revise su red e intente de nuevo.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void menuCallsOpensAccountAndLogsOut() throws Exception {
        MainActivity a = booking();
        shadowOf(a).clickMenuItem(R.id.idphone);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(a).clickMenuItem(R.id.idphone);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:900000000", call.getDataString());

        shadowOf(a).clickMenuItem(R.id.account);
        assertEquals("http://www.booking.example/my-account.php", shadowOf(a).getNextStartedActivity().getDataString());

        a.getSharedPreferences("FABTI_PREF", 0).edit().putString("logintelefono", "922000001").putString("loginpass", "c").commit();
        shadowOf(a).clickMenuItem(R.id.logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(a.getSharedPreferences("FABTI_PREF", 0).getString("logintelefono", null));
        assertNull(a.getSharedPreferences("FABTI_PREF", 0).getString("loginpass", null));
        assertTrue(a.isFinishing());
    }
}

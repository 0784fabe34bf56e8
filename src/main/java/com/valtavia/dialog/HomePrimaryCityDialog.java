/*
 * Resolves a city for the device: when the view is created it checks the fine location permission
 * and asks for it if needed. It then takes the last known GPS or network location and sends the
 * coordinates to PrimaryCityApi with the session token. On success it stores the city, latitude
 * and longitude in SessionManager, passes them to the listener if there is one, and closes the
 * dialog. Every failure path hides the progress view and shows the reason in the message text.
 */
package com.valtavia.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.valtavia.R;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.PrimaryCityApi;

/**
 * Finds the user's primary city from the device's location: PrimaryCityApi names the city for
 * the coordinates, which are saved in the session and handed to the listener.
 */
public class HomePrimaryCityDialog extends DialogFragment implements PrimaryCityApi.onPrimaryCityListener {
    private onUpdateLocationListener listener;
    private TextView txt_message;
    private View progressBar;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; the callback either locates the device or reports the refusal
     * through the failure path.
     */
    private final ActivityResultLauncher<String> permission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean granted) {
            if (granted) {
                locate();
            } else {
                onPrimaryCityFailed("Location permission is needed to find your city");
            }
        }
    });

    /**
     * The no-argument constructor lets the framework recreate the dialog; such an instance has no
     * listener, which is why the success path checks for null.
     */
    public HomePrimaryCityDialog() {
    }

    public HomePrimaryCityDialog(onUpdateLocationListener listener) {
        this.listener = listener;
    }

    public interface onUpdateLocationListener {
        void onUpdatelocation(String city, String lat, String longitude);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_primary_city, container, false);
        txt_message = view.findViewById(R.id.txt_city_message);
        progressBar = view.findViewById(R.id.pb_city);
        // locate runs at once when permission is already granted; otherwise it runs from the
        // launcher callback after the user answers.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            permission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return view;
    }

    @SuppressWarnings("MissingPermission")
    private void locate() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read and no fresh location is requested: GPS is tried first, then
        // network, and if both are null the user is told the location is not known.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            onPrimaryCityFailed("Your location is not known yet");
        } else {
            new PrimaryCityApi(getActivity(), this).onPrimarycity(new SessionManager(requireContext()).getToken(),
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onPrimaryCitySuccess(String message, String user_location, String city, String latitude, String longitude) {
        SessionManager sessionManager = new SessionManager(requireContext());
        sessionManager.setPrimarycity(city);
        sessionManager.setLat(latitude);
        sessionManager.setLong(longitude);
        if (listener != null) {
            listener.onUpdatelocation(city, latitude, longitude);
        }
        dismiss();
    }

    @Override
    public void onPrimaryCityFailed(String error) {
        progressBar.setVisibility(View.GONE);
        txt_message.setText(error);
    }

    @Override
    public void onPrimaryCityServerFailed(String message) {
        onPrimaryCityFailed(message);
    }
}

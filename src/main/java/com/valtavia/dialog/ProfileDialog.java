/*
 * Routes the five menu buttons through one onClick. Logout shows the progress view and calls
 * LogoutApi with the session token, keeping the dialog open for the result; the other buttons
 * start EditProfileActivity, UpcomingActivity or SettingDetailsActivity and close the dialog. A
 * logout success and a server logout both end the session through LoginActivity.sessionEnd, while
 * a logout failure hides the progress view and shows the message as a toast.
 */
package com.valtavia.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valtavia.R;
import com.valtavia.activity.EditProfileActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.SettingDetailsActivity;
import com.valtavia.activity.UpcomingActivity;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.LogoutApi;

/**
 * The profile tab's menu: edit profile, upcoming events, terms, privacy and logout.
 */
public class ProfileDialog extends DialogFragment implements View.OnClickListener, LogoutApi.onLogoutListener {

    public static ProfileDialog newInstance() {
        return new ProfileDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_profile, container, false);
        // Every button shares this fragment as its listener, so onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.btn_pd_edit, R.id.btn_pd_upcoming, R.id.btn_pd_terms, R.id.btn_pd_privacy, R.id.btn_pd_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pd_logout) {
            getView().findViewById(R.id.pb_pd).setVisibility(View.VISIBLE);
            new LogoutApi(getActivity(), this).logout(new SessionManager(getActivity()).getToken());
            // Returning here skips dismiss, so the dialog stays up with its progress view until a
            // logout callback answers.
            return;
        }
        Intent intent;
        if (id == R.id.btn_pd_edit) {
            intent = new Intent(getActivity(), EditProfileActivity.class);
        } else if (id == R.id.btn_pd_upcoming) {
            intent = new Intent(getActivity(), UpcomingActivity.class);
        } else {
            intent = new Intent(getActivity(), SettingDetailsActivity.class);
            intent.putExtra("settings", id == R.id.btn_pd_terms ? "terms" : "privacy");
        }
        startActivity(intent);
        dismiss();
    }

    @Override
    public void onLogoutrSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // Uses the context handed back by LogoutApi rather than this fragment's activity.
        LoginActivity.sessionEnd(context);
    }

    @Override
    public void onLogoutFailed(String msg) {
        getView().findViewById(R.id.pb_pd).setVisibility(View.GONE);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutServerError() {
        LoginActivity.sessionEnd(getActivity());
    }
}

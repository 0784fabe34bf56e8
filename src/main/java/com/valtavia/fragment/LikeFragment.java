/*
 * Shows the signed-in user's liked events in a vertical list, fetched through EventAllLikeApi with
 * the session token. The request goes out when the view is created and again whenever the host
 * calls onUpdate. The API reports back through this fragment's listener methods with a list, a
 * failure message or a logout signal. A progress bar is shown while a request is pending and
 * hidden by either result callback, and an empty or failed result shows the no-likes text.
 */
package com.valtavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.adapter.LikeEventAdapter;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.LikeModel;
import com.valtavia.volleyHelper.EventAllLikeApi;

import java.util.ArrayList;

public class LikeFragment extends Fragment implements EventAllLikeApi.onAllLikeListener, HomeActivity.onUpdateLike {
    private RecyclerView recycleview;
    private ProgressBar progressBar;
    private TextView txt_noLike;
    private ImageView iv_likeback;
    /**
     * Set in onCreateView; until then it is null, which onUpdate checks before reloading.
     */
    private SessionManager sessionManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        initUi(view);
        EventAllLikeApi api = new EventAllLikeApi(getActivity(), this);
        sessionManager = new SessionManager(getActivity());
        api.GetLikeList(sessionManager.getToken());
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    private void initUi(View view) {
        recycleview = view.findViewById(R.id.likelist);
        txt_noLike = view.findViewById(R.id.txt_noLike);
        progressBar = view.findViewById(R.id.pb_like);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(manager);
    }

    @Override
    public void onAllLikeEventSuccess(ArrayList<LikeModel> mainArrayList) {
        progressBar.setVisibility(View.GONE);
        recycleview.removeAllViews();
        // An empty result drops the old adapter and shows the no-likes text instead.
        if (mainArrayList.size() > 0) {
            txt_noLike.setVisibility(View.GONE);
            LikeEventAdapter adapter = new LikeEventAdapter(getActivity(), mainArrayList);
            recycleview.setAdapter(adapter);
        } else {
            recycleview.setAdapter(null);
            txt_noLike.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAllLikeEventFailed(String failedMessage) {
        // Hides the spinner and shows the no-likes text but leaves any adapter set by an earlier
        // success in place, so previous rows can stay visible under the message.
        progressBar.setVisibility(View.GONE);
        txt_noLike.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLogoutServerError() {
        // The server reported the session as invalid. The token, remember-me flag and stored card
        // fields are blanked before LoginActivity opens, and CLEAR_TASK with NEW_TASK removes the
        // existing activities so Back cannot return here.
        sessionManager.setToken("");
        sessionManager.setBoolenRemeder(String.valueOf(false));
        sessionManager.setCardNumber("");
        sessionManager.setMonthyear("");
        sessionManager.setCvc("");
        sessionManager.setZipcode("");
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }

    @Override
    public void onUpdate() {
        // Skips the reload when called before onCreateView has run, because the session helper and
        // views are not set up yet; otherwise it repeats the initial request and shows the
        // spinner.
        if (sessionManager != null) {
            EventAllLikeApi api = new EventAllLikeApi(getActivity(), this);
            api.GetLikeList(sessionManager.getToken());
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}

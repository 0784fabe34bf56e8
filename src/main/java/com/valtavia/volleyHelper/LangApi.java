package com.valtavia.volleyHelper;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds a context and the language callbacks. getLang sends no request and calls no listener
 * method.
 */
public class LangApi {

    Context context;

    LangApi.onLangListener listener;

    public LangApi(Context context, LangApi.onLangListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onLangListener {
        void onLangSuccess(ArrayList<String> lng, ArrayList<String> lngCode);

        void onLangFailed(String msg);

        void onLangServerError(String failed);

        void onLangError();
    }


    public void getLang(String latitude, String longitude) {
    }
}

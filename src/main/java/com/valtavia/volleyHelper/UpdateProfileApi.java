/*
 * Sends the user's profile fields and an optional picture to the profile-update endpoint as an
 * authenticated multipart POST. onUpdateProfile builds a VolleyMultipartRequest and adds it to the
 * shared queue. Its overridden getParams, getByteData and getHeaders supply the text fields, the
 * image part and the bearer token. The reply's response flag decides between
 * onUpdateProfileSuccess and onUpdateProfileFailed, and both carry the server's message. An HTML
 * page becomes onLogoutServerError.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valtavia.helper.VolleyMultipartRequest;
import com.valtavia.helper.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileApi {
    Context context;
    onUpdateProfileListener listener;
    public UpdateProfileApi(Context context, onUpdateProfileListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null ProfilePic sends only the text fields, with no image part. The string arguments are
     * read later, when Volley builds the body.
     */
    public  void  onUpdateProfile(final String token, Bitmap ProfilePic, final String firstname, final String lastname,
                                  final String cellphone, final String website, final String address,
                                  final String city, final String postalcode, final String country,final String state) {

        String image= null;

        if (ProfilePic != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ProfilePic.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] array = byteArrayOutputStream.toByteArray();

            image = Base64.encodeToString(array, Base64.DEFAULT);

        }

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Api.updateProfile, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {


                try {
                    // response.data holds the raw body bytes; new String decodes them with the
                    // platform's default charset.
                    JSONObject jsonObject=new JSONObject(new String(response.data));
                    Log.e(Api.TAG + " Update profile::", response.toString());

                    String serverResponse = jsonObject.getString("response");
                    String message = jsonObject.getString("message");
                    // This is a substring test: a flag of "true" means success, and anything else
                    // passes the server's message to the failure callback.
                    if (serverResponse.contains("true"))
                    {
                        listener.onUpdateProfileSuccess(message);
                    }else {
                        listener.onUpdateProfileFailed(message);
                    }

                } catch (JSONException e) {
                    // An HTML page instead of JSON triggers this exact parser message and is
                    // reported as onLogoutServerError. Other parse errors go to onUpdateProfileFailed.
                    if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onUpdateProfileFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are logged and reach the listener as a failure.
                Log.e("error",String.valueOf(error));
                // Every network error is reported as the VolleyError's string form, so this call
                // never sends the fixed "No Internet Connection" text the other calls use.
                listener.onUpdateProfileFailed(String.valueOf(error));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("firstname",firstname);
                params.put("lastname",lastname);
                params.put("cellphone",cellphone);
                params.put("website",website);
                params.put("address",address);
                params.put("postalcode",postalcode);
                params.put("country",country);
                params.put("state",state);
                params.put("city",city);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // The current time in milliseconds names the uploaded file, so each upload gets a
                // different file name.
                long imageName = System.currentTimeMillis();
                Map<String, DataPart> params = new HashMap<>();
                if (ProfilePic !=null)
                {
                    // The bytes come from getFileDataFromDrawable and are encoded again each time
                    // Volley asks for the body.
                    params.put("profile_pic", new DataPart(imageName + ".jpg",
                            getFileDataFromDrawable(ProfilePic), "image/jpeg"));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " +token);
                return params;
            }
        };


        VolleySingleton.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Compresses the bitmap into a new byte array in PNG format. PNG is lossless, so Android
     * ignores the quality value of 80.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    public interface onUpdateProfileListener {

        void onUpdateProfileSuccess(String message);

        void onUpdateProfileFailed(String Error);

        void onLogoutServerError();

    }
}

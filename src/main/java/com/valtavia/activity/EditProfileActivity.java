/*
 * Shows the signed-in user's profile for editing and sends changes back to the server. onCreate
 * asks ProfileDetailsApi for the details using the stored token. onProfileDetailsSuccess fills the
 * fields and only then wires the picture tap and the update button, so neither responds before the
 * details arrive. Tapping the picture goes through ReadWritePermission to startDialog, whose
 * gallery or camera result onActivityResult decodes into the shared bitmap and selectedImagePath
 * fields, and onClick validates the fields and passes them, with that bitmap when a path is set,
 * to UpdateProfileApi. An "Unauthenticated." reply or a logout error clears the stored session and
 * card data and restarts at LoginActivity.
 */
package com.valtavia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.helper.ReadWritePermission;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.ProfileDetailsApi;
import com.valtavia.volleyHelper.UpdateProfileApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class EditProfileActivity extends AppCompatActivity implements ProfileDetailsApi.onProfileDetailsListener, View.OnClickListener, UpdateProfileApi.onUpdateProfileListener {
    /**
     * Request codes that onActivityResult compares against to tell a camera result (0) from a
     * gallery result (1).
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    private RelativeLayout ed_main;
    private TextView email;
    private EditText ed_firstName, ed_lastName, ed_cellno, ed_website, ed_address,
            ed_city, ed_postalcode, ed_country, ed_state;
    private ImageView profile;
    private Button btn_update;
    private SessionManager sessionManager;
    private Intent pictureActionIntent = null;
    private ProgressBar progressBar;
    /**
     * Picture to upload and its file path, written by onActivityResult and read by onClick; the
     * bitmap is sent only while the path is non-null.
     */
    Bitmap bitmap;
    String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        sessionManager = new SessionManager(this);
        initUI();
        centerActionBar();
        // Details arrive through onProfileDetailsSuccess or onProfileDetailsFailed, and the
        // progress bar shown next stays visible until one of them hides it, so initUI must have
        // run before this point.
        new ProfileDetailsApi(this, this).getDetails(sessionManager.getToken());
        progressBar.setVisibility(View.VISIBLE);

    }

    private void initUI() {
        progressBar = findViewById(R.id.pb_profile);
        ed_main = findViewById(R.id.ed_main);

        email = findViewById(R.id.txt_edEmail);
        ed_firstName = findViewById(R.id.et_edfname);
        ed_lastName = findViewById(R.id.et_edlname);
        ed_cellno = findViewById(R.id.et_edcellno);
        ed_website = findViewById(R.id.et_edwebsite);
        ed_address = findViewById(R.id.et_edaddress);
        ed_city = findViewById(R.id.et_edcity);
        ed_postalcode = findViewById(R.id.et_edpostalcode);
        ed_country = findViewById(R.id.et_edcountry);
        ed_state = findViewById(R.id.et_edstate);
        profile = findViewById(R.id.iv_editProfile);
        btn_update = findViewById(R.id.btn_updateProfile);
    }


    /**
     * Replaces the action bar title with a custom view centered by Gravity.CENTER that shows the
     * account info string; the default title is hidden so the two don't both appear.
     */
    private void centerActionBar() {
        ActionBar actionbar = getSupportActionBar();
        View cView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((TextView) cView.findViewById(R.id.actionbar_textview)).setText(R.string.account_info);
        actionbar.setCustomView(cView, layoutParams);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
    }


    @Override
    public void onProfileDetailsSuccess(String mail, String imageurl, String firstName, String lastName, String cellNo, String website, String addres, String city, String postalcode, String country, String state) {
        // The details API hands back the text "null" for empty values, compared without case, so
        // such fields keep their layout defaults instead of showing the word.
        if (!imageurl.equalsIgnoreCase("null")) {
            Glide.with(this).load(imageurl).into(profile);
        }
        if (!mail.equalsIgnoreCase("null")) {
            email.setText(mail);
        }
        if (!firstName.equalsIgnoreCase("null")) {
            ed_firstName.setText(firstName);
        }
        if (!lastName.equalsIgnoreCase("null")) {
            ed_lastName.setText(lastName);
        }
        if (!cellNo.equalsIgnoreCase("null")) {
            ed_cellno.setText(cellNo);
        }
        if (!website.equalsIgnoreCase("null")) {
            ed_website.setText(website);
        }
        if (!addres.equalsIgnoreCase("null")) {
            ed_address.setText(addres);
        }
        if (!city.equalsIgnoreCase("null")) {
            ed_city.setText(city);
        }
        if (!postalcode.equalsIgnoreCase("null")) {
            ed_postalcode.setText(postalcode);
        }
        if (!country.equalsIgnoreCase("null")) {
            ed_country.setText(country);
        }
        if (!state.equalsIgnoreCase("null")) {
            ed_state.setText(state);
        }
        progressBar.setVisibility(View.GONE);
        // The picture tap and update button are wired here rather than in initUI, so they stay
        // inert while details load or when loading fails.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startDialog runs only from the grant callback of ReadWritePermission.
                new ReadWritePermission(EditProfileActivity.this, ed_main, new ReadWritePermission.onPermissionListener() {
                    @Override
                    public void onPermissionGrand() {
                        startDialog();
                    }
                }).requestPermission();
            }
        });

        btn_update.setOnClickListener(this);
    }

    @Override
    public void onProfileDetailsFailed(String msg) {
        progressBar.setVisibility(View.GONE);
        // Only this exact message, ignoring case, ends the session; any other failure just hides
        // the progress bar and leaves the fields as they are, with no message shown.
        if (msg.equalsIgnoreCase("Unauthenticated.")) {
            // Clears the token, the remember flag and the saved card fields so nothing carries
            // into the next login; NEW_TASK with CLEAR_TASK drops this screen and the rest of the
            // back stack, so Back can't return to it.
            sessionManager.setToken("");
            sessionManager.setBoolenRemeder(String.valueOf(false));
            sessionManager.setCardNumber("");
            sessionManager.setMonthyear("");
            sessionManager.setCvc("");
            sessionManager.setZipcode("");
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onLogoutServerError() {
        sessionManager.setToken("");
        sessionManager.setBoolenRemeder(String.valueOf(false));
        sessionManager.setCardNumber("");
        sessionManager.setMonthyear("");
        sessionManager.setCvc("");
        sessionManager.setZipcode("");
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Set on every press, before validation, so it is true even when no request is sent.
        HomeActivity.iseditprofile = true;
        // Website is optional: an empty value passes, a non-empty one must match Patterns.WEB_URL.
        // This check sits outside the chain below, so its error mark does not by itself stop the
        // upload.
        if (!ed_website.getText().toString().equalsIgnoreCase("") &&
                !Patterns.WEB_URL.matcher(ed_website.getText().toString()).matches()) {
            ed_website.setError(getString(R.string.enter_website));
        }

        // Required fields are checked in this order and only the first empty one is reported, e.g.
        // with first name and city both empty only first name gets the toast and error. A value
        // made of spaces is not empty and passes.
        if (ed_firstName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_first_nm), Toast.LENGTH_SHORT).show();

            ed_firstName.setError(getString(R.string.enter_first_nm));
        } else if (ed_lastName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_last_nm), Toast.LENGTH_SHORT).show();

            ed_lastName.setError(getString(R.string.enter_last_nm));
        } else if (ed_cellno.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_cellphone), Toast.LENGTH_SHORT).show();

            ed_cellno.setError(getString(R.string.enter_cellphone));
        } else if (ed_address.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_address), Toast.LENGTH_SHORT).show();

            ed_address.setError(getString(R.string.enter_address));
        } else if (ed_city.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_city), Toast.LENGTH_SHORT).show();

            ed_city.setError(getString(R.string.enter_city));
        } else if (ed_postalcode.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_postal_code), Toast.LENGTH_SHORT).show();

            ed_postalcode.setError(getString(R.string.enter_postal_code));
        } else if (ed_country.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_country), Toast.LENGTH_SHORT).show();

            ed_country.setError(getString(R.string.enter_country));
        } else if (ed_state.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.enter_state), Toast.LENGTH_SHORT).show();

            ed_state.setError(getString(R.string.enter_state));
        } else {
            UpdateProfileApi updateProfileApi = new UpdateProfileApi(this, this);
            // A path is set only after onActivityResult produced a usable bitmap, so without one
            // null goes in the bitmap's place.
            if (selectedImagePath != null) {
                Log.e("selectpath", selectedImagePath + "");
                updateProfileApi.onUpdateProfile(sessionManager.getToken(), bitmap, ed_firstName.getText().toString(), ed_lastName.getText().toString(), ed_cellno.getText().toString(), ed_website.getText().toString(), ed_address.getText().toString(), ed_city.getText().toString(), ed_postalcode.getText().toString(), ed_country.getText().toString(), ed_state.getText().toString());
            } else {
                updateProfileApi.onUpdateProfile(sessionManager.getToken(), null, ed_firstName.getText().toString(), ed_lastName.getText().toString(), ed_cellno.getText().toString(), ed_website.getText().toString(), ed_address.getText().toString(), ed_city.getText().toString(), ed_postalcode.getText().toString(), ed_country.getText().toString(), ed_state.getText().toString());
            }
        }
    }

    @Override
    public void onUpdateProfileSuccess(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Returns to the previous screen once the server accepts the change.
        onBackPressed();
    }

    @Override
    public void onUpdateProfileFailed(String msg) {
        // Every failure message is shown; the unauthenticated one also ends the session as in
        // onProfileDetailsFailed.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        if (msg.equalsIgnoreCase("Unauthenticated.")) {
            sessionManager.setToken("");
            sessionManager.setBoolenRemeder(String.valueOf(false));
            sessionManager.setCardNumber("");
            sessionManager.setMonthyear("");
            sessionManager.setCvc("");
            sessionManager.setZipcode("");
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }


    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(R.string.updaload_pic);
        myAlertDialog.setMessage(R.string.you_want_your_pic);

        // The positive button opens the gallery and the negative one the camera; each result comes
        // back to onActivityResult under its request code.
        myAlertDialog.setPositiveButton(R.string.gallery,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent pictureActionIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(
                                pictureActionIntent,
                                GALLERY_PICTURE);

                    }
                });
        myAlertDialog.setNegativeButton(R.string.camera,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        File f = new File(android.os.Environment
                                .getExternalStorageDirectory(), "temp.jpg");
                        // getUriForFile needs a FileProvider declared with this authority whose
                        // paths cover temp.jpg, otherwise it throws; the camera app writes its
                        // photo to the URI passed in EXTRA_OUTPUT.
                        Uri photoURI = FileProvider.getUriForFile(EditProfileActivity.this,
                                getApplicationContext()
                                        .getPackageName() + ".fileprovider",
                                f);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoURI);
                        // setFlags replaces any flags on the intent with a read grant on the URI
                        // for the app that receives it.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, CAMERA_REQUEST);

                    }
                });
        myAlertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cleared before any result check, so a cancelled or failed pick also drops a picture
        // chosen earlier and the next update goes without one.
        bitmap = null;
        selectedImagePath = null;

        if (resultCode == RESULT_OK
                && requestCode == CAMERA_REQUEST) {

            File f = new File(Environment.getExternalStorageDirectory()
                    .toString());
            // Looks for the name the camera intent was told to write to; keep it in step with the
            // file name in startDialog. A folder that can't be listed, as under scoped storage,
            // has nothing to look through.
            File[] files = f.listFiles();
            for (File temp : files != null ? files : new File[0]) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }

            // Still the folder itself, or no file at all, when the photo was not found.
            if (!f.isFile()) {

                Toast.makeText(getBaseContext(), R.string.error_capture,
                        Toast.LENGTH_LONG).show();

                return;

            }

            try {

                // A decode failure gives null, which makes createScaledBitmap throw; the catch
                // below then leaves the path unset so this bitmap is not sent.
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());


                // Scaled to a fixed 400x400 with filtering whatever the source aspect, so a
                // 3000x4000 photo is squashed, not cropped.
                bitmap = Bitmap
                        .createScaledBitmap(bitmap, 400, 400, true);

                ExifInterface ei;
                // Stays 0 when the EXIF tag can't be read; like ORIENTATION_NORMAL it matches no
                // case below, so the matrix stays identity.
                int orientation = 0;


                try {
                    ei = new ExifInterface(f.getAbsolutePath());
                    orientation = ei.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Matrix matrix = new Matrix();
                // Rotates by the angle the EXIF tag records, e.g. ROTATE_90 gives postRotate(90);
                // the square 400x400 image keeps its size after turning.
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:

                        matrix.postRotate(90);

                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:

                        matrix.postRotate(180);

                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:

                        matrix.postRotate(270);

                        break;
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // Set only after every step above succeeded, which is what lets onClick send this
                // bitmap.
                selectedImagePath = f.getAbsolutePath();
                profile.setImageBitmap(bitmap);

            } catch (Exception e) {

                e.printStackTrace();

            }

        } else if (resultCode == RESULT_OK
                && requestCode == GALLERY_PICTURE) {

            if (data != null) {
                Uri selectedImage = data.getData();
                // Reads the file path from the MediaStore DATA column of the first row for the
                // picked URI.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath,
                        null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);

                selectedImagePath = c.getString(columnIndex);

                c.close();
                bitmap = BitmapFactory.decodeFile(selectedImagePath);
                // A path column that is empty or names no decodable file, as with some cloud
                // images, leaves no picture: the error is shown and nothing is sent.
                if (bitmap == null) {
                    selectedImagePath = null;
                    Toast.makeText(getBaseContext(), R.string.error_capture,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Gallery images are scaled to 400x400 without filtering and get no EXIF rotation,
                // unlike the camera path.
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);

                profile.setImageBitmap(bitmap);


            } else

                Toast.makeText(getApplicationContext(), "Cancelled",
                        Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Writes the bitmap as PNG into an appName folder at the external storage root under a
     * millisecond-stamped name and points selectedImagePath at it; the quality value 100 has no
     * effect for PNG, which is lossless.
     */
    private void storeImageTosdCard(Bitmap bmap) {
        try {
            String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appName/";
            File file = new File(PATH);
            file.mkdirs();
            String uniqueId = "appName" + System.currentTimeMillis() + ".jpg";
            File sf = new File(file, uniqueId);
            // A clash with an existing name is resolved by deleting and recreating the file, so
            // the write starts from an empty file.
            if (sf.exists()) {
                sf.delete();
                sf.createNewFile();
            } else {
                sf.createNewFile();
            }

            try {
                OutputStream fOut = new FileOutputStream(sf);
                bmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                // Size in whole kilobytes by integer division, e.g. 150000 bytes gives 146.
                int file_size = Integer
                        .parseInt(String.valueOf(sf.length() / 1024));
                System.out.println("size ===>>> " + file_size);
                System.out.println("file.length() ===>>> " + sf.length());
                // Set only after the write and close succeed; a failure leaves the earlier path in
                // place.
                selectedImagePath = sf.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

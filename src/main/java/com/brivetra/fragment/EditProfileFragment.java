/*
 * Lets the signed-in user view and edit their profile: name, user name, email, contact number and
 * picture. On creation it clears the stored picture URL and fetches the profile in the background,
 * filling the form and saving the server's image URL to prefs. Choosing a new picture goes through
 * a permission check, a camera-or-gallery picker, a crop dialog and a multipart upload; a
 * successful upload replaces the prefs URL. Save validates the form and posts it together with
 * whatever image URL prefs hold at that moment, so a picture only reaches the profile after an
 * upload followed by Save. The other buttons swap this fragment out in MainActivity's container.
 */
package com.brivetra.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivetra.R;
import com.brivetra.Utility.FileUtils;
import com.brivetra.Utility.MultipartUtility;
import com.brivetra.Utility.PrefsUtils;
import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Prefs;
import com.brivetra.phonemidea.Utils;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works only when hosted by MainActivity, since navigation casts context to it and onCreateView
 * uses its static bottomViewPlayer.
 */
public class EditProfileFragment extends Fragment {

    /**
     * Reused by each navigation click: overwritten with the next fragment, its manager and a fresh
     * transaction every time.
     */
    private Fragment frag;
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Set by the two-argument constructor and again in onAttach, so it is non-null before
     * onCreateView even when the no-argument constructor was used.
     */
    Context context;
    /**
     * Not used on this screen; it is only handed on to ChangePasswordFragment.
     */
    LinearLayout adView;
    private EditText edt_name, edt_user_name, edt_email, edt_phone;
    private Button btn_save, btn_change_password;
    private CircleImageView profilePic, iv_edit;
    private FrameLayout fm_profile;
    private ImageView iv_home, iv_video;

    private static final int PICK_FROM_CAMERA = 11;
    private static final int PICK_FROM_FILE = 13;
    /**
     * Request code shared by both requestPermissions calls in CheckPermission and matched in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Overwritten on each crop to the same cache file, so only the latest cropped picture is kept
     * on disk.
     */
    private File croppedImageFile;
    /**
     * Must be set before the camera activity starts, because the camera result carries no URI and
     * onActivityResult reads this field instead; the gallery path overwrites it with the returned
     * URI.
     */
    private Uri mImageCaptureUri;
    /**
     * lastChar starts as a space so the first onTextChanged call can insert a dash; imageToString
     * holds the URL from the last upload response.
     */
    private String imageToString = "", image_from_pref, lastChar = " ";
    int beforeLength;
    private LinearLayout btn_back;
    /**
     * Built in onCreateView, which must run before imageupload, because the picker dialog shows
     * this adapter's three items.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Shared by all three background tasks; each onPreExecute replaces it, and onPostExecute
     * dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    private String name, userName, phone, email;


    public EditProfileFragment() {
    }

    /**
     * Lets callers pass the activity context and ad container directly; onAttach will reassign
     * context with the same or a newer value.
     */
    public EditProfileFragment(Context context, LinearLayout adView) {
        this.context = context;
        this.adView = adView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Returns false for null or empty input before running the pattern, so an empty email field
     * fails validation.
     */
    private static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows the placeholder while loading and also when url is empty, as after onCreateView clears
     * the pref. Glide errors raised synchronously are logged and ignored.
     */
    private void loadGlide(Context context, ImageView iv, String url) {
        try {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.big1logo)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        MainActivity.bottomViewPlayer.setVisibility(View.GONE);
        // Clearing profile_img means the pref only ever holds a URL stored by this screen's fetch
        // or upload, and that is the value submitProfileDetail sends.
        Prefs.getPrefInstance().setValue(context, "profile_img", "");

        final String[] items = {"Take from camera", "Gallery", "Cancel"};
        // Position matters: imageupload treats index 0 as camera and index 1 as gallery; any other
        // index, Cancel here, only dismisses.
        adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);

        // init must run before listener, because listener attaches handlers to the views that init
        // looks up.
        init(view);
        listener();
        // The fetch only starts when connected; otherwise the form stays empty and profile_img
        // stays cleared.
        if (Utils.getInstance().isConnectivity(context))
            getProfileDetail();
        else
            Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();

        return view;
    }

    /**
     * Looks up every view that listener and the background tasks write to; each id must exist in
     * fragment_edit_profile or later calls throw NullPointerException.
     */
    private void init(View view) {

        btn_change_password = view.findViewById(R.id.btn_change_password);
        btn_save = view.findViewById(R.id.btn_save);
        profilePic = view.findViewById(R.id.profilePic);
        iv_edit = view.findViewById(R.id.iv_edit);
        edt_name = view.findViewById(R.id.edt_name);
        edt_user_name = view.findViewById(R.id.edt_user_name);
        edt_email = view.findViewById(R.id.edt_email);
        edt_phone = view.findViewById(R.id.edt_phone);

        btn_back = view.findViewById(R.id.btn_back);
        iv_video = view.findViewById(R.id.iv_video);
        iv_home = view.findViewById(R.id.iv_home);

        fm_profile = view.findViewById(R.id.fm_profile);

    }

    /**
     * Wires every click target and the phone formatter; each navigation handler replaces this
     * fragment in R.id.container and adds the change to the back stack.
     */
    private void listener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the hiding done in onCreateView before leaving for the menu.
                MainActivity.bottomViewPlayer.setVisibility(View.VISIBLE);
                frag = new MenuFragment(context);
                fm = ((MainActivity) context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag = new videoFromFragment(context);
                fm = ((MainActivity) context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TASK with NEW_TASK discards the current task, including this fragment's
                // back stack, and starts MainActivity afresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag = new ChangePasswordFragment(context, adView);
                fm = ((MainActivity) context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        fm_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, camera and storage access need a runtime grant, so the
                // picker opens only after CheckPermission succeeds; older versions granted these
                // at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Utils.getInstance().d("In check permission");
                    CheckPermission();
                } else {
                    if (Utils.getInstance().isConnectivity(context))
                        imageupload();
                    else
                        Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Inserts dashes while typing to format the number as XXX-XXX-XXXX
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the current last character before each edit; with one character or
                // fewer, lastChar keeps its earlier value.
                int len = edt_phone.getText().toString().length();
                if (len > 1) {
                    lastChar = edt_phone.getText().toString().substring(len - 1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int len = edt_phone.getText().toString().length();
                // lastChar stops a dash from being re-added while deleting: going from "555-" to
                // "555" gives length 3, but the recorded last character was "-", so nothing is
                // appended.
                if (!lastChar.equals("-")) {
                    // Typing "555" gives length 3 and becomes "555-"; typing on to "555-123" gives
                    // length 7 and becomes "555-123-". append fires this watcher again, but the
                    // new lengths 4 and 8 add nothing.
                    if (len == 3 || len == 7) {
                        edt_phone.append("-");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fetches the stored profile and fills the form on the UI thread; a null body, a non-1 status
     * or a parse error leaves the fields as they were.
     */
    private void getProfileDetail() {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog can be cancelled with back, but the task keeps running and
                // onPostExecute still fills the form.
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String ret = null;
                try {
                    // The user id saved in prefs is appended as the filter query value; an empty
                    // id produces an empty filter.
                    String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                    ret = WebInterface.getInstance().doGet("http://backend.example/api/profile?filter=" + user_id);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return ret;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Utils.getInstance().d("mytag" + response);
                // Dismissed before any parsing, so an exception below still leaves no spinner on
                // screen.
                mProgressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        int status = jobject.getInt("status");
                        String message = jobject.getString("message");
                        // Only status 1 counts as success; any other value shows the server's
                        // message instead.
                        if (status == 1) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            JSONArray jArray = jobject.getJSONArray("data");
                            // Each entry overwrites the form fields and profile_img, so with
                            // several entries the last one wins.
                            if (jArray != null && jArray.length() > 0) {
                                JSONObject jProfileObject;
                                for (int i = 0; i < jArray.length(); i++) {
                                    jProfileObject = jArray.getJSONObject(i);
                                    // getString throws if a key is missing, which skips the rest
                                    // of the parsing and lands in the catch with whatever fields
                                    // were already set.
                                    String gcmId = jProfileObject.getString("gcm_id");
                                    String name = jProfileObject.getString("name");
                                    Log.d("mytag", "name is----------" + name);
                                    edt_name.setText(name);

                                    String userName = jProfileObject.getString("user_name");
                                    edt_user_name.setText(userName);
                                    String email = jProfileObject.getString("email");
                                    edt_email.setText(email);

                                    String contact = jProfileObject.getString("contact");
                                    // A number of under ten digits shows as stored; a longer one keeps its end.
                                    String phn = contact.length() < 10 ? contact : contact.substring(0, 3) + "-" + contact.substring(3, 6) + "-" + contact.substring(6);
                                    // For example, "5551234567" shows as "555-123-4567". setText
                                    // also runs the phone TextWatcher, which adds a dash when the
                                    // resulting length is 3 or 7.
                                    edt_phone.setText(phn);
                                    Log.d("mytag", "name is----------" + phn);
                                    String image = jProfileObject.getString("image");
                                    Log.d("mytag", "image is----------" + image);
                                    loadGlide(context, profilePic, image);
                                    // Stores the server's current image URL, so a Save without a
                                    // new upload sends the existing picture back unchanged.
                                    Prefs.getPrefInstance().setValue(context, "profile_img", image);
                                }
                            }
                            // getJSONArray throws when image_assets or image_size is absent; the
                            // form is already filled by then, and the exception is only logged.
                            JSONArray jImageAssets = jobject.getJSONArray("image_assets");
                            if (jImageAssets != null && jImageAssets.length() > 0) {
                                JSONObject jsonImageAssets;
                                for (int i = 0; i < jImageAssets.length(); i++) {
                                    jsonImageAssets = jImageAssets.getJSONObject(i);
                                    String display_type = jsonImageAssets.getString("display_type");
                                    String image_type = jsonImageAssets.getString("image_type");
                                }
                            }
                            JSONArray jImageSize = jobject.getJSONArray("image_size");
                            if (jImageSize != null && jImageSize.length() > 0) {
                                JSONObject jsonImageSize;
                                for (int i = 0; i < jImageSize.length(); i++) {
                                    jsonImageSize = jImageSize.getJSONObject(i);
                                    String height = jsonImageSize.getString("height");
                                    String width = jsonImageSize.getString("width");
                                }
                            }
                        } else {
                            // The dialog was already dismissed above; dismissing again has no
                            // further effect.
                            mProgressDialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    /**
     * Reads and trims the form, then submits only if all four fields pass. Otherwise it marks the
     * first failing field, in the order name, user name, email, phone.
     */
    private void validateData() {

        name = edt_name.getText().toString().trim();
        userName = edt_user_name.getText().toString().trim();
        email = edt_email.getText().toString().trim();
        // Dashes added by the formatter are stripped, so "555-123-4567" is checked and sent as
        // "5551234567"; the phone is not trimmed.
        phone = edt_phone.getText().toString().replace("-", "");
        image_from_pref = Prefs.getPrefInstance().getValue(context,"profile_img","");
        Log.d("mytag", "image_from_pref in validate is ---" + image_from_pref);
        // Reloads the picture from the stored URL, so after an upload the view shows the server
        // copy rather than the local cropped bitmap.
        loadGlide(context, profilePic, image_from_pref);
        if (!name.isEmpty() && !userName.isEmpty() && isValidEmail(email) && isValidMobile(phone)) {
            boolean isConnected = CheckNetwork.isInternetAvailable(context);
            if (isConnected) {
                Log.d("mytag", "phone number is---------------" + phone);
                submitProfileDetail(name,userName,email,phone);
            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (name.isEmpty()) {
            edt_name.setError("Please Enter Name");
            edt_name.requestFocus();
        } else if (userName.isEmpty()) {
            edt_user_name.setError("Please Enter UserName");
            edt_user_name.requestFocus();
        } else if (!isValidEmail(email)) {
            edt_email.setError("Please Enter Valid Email");
            edt_email.requestFocus();
        } else if (edt_phone.getText().toString().length() == 0) {
            edt_phone.setError("Please Enter Mobile Number");
            edt_phone.requestFocus();
        } else {
            edt_phone.setError("Please Enter Valid Mobile Number");
            edt_phone.requestFocus();
        }
    }

    /**
     * Posts the validated fields as JSON with the user id and the image URL from prefs. It runs
     * only after validateData checks the fields and the connection.
     */
    private void submitProfileDetail(final String name, final String userName, final String email, final String phone) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String ret = null;
                try {
                    String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                    String image = Prefs.getPrefInstance().getValue(context,"profile_img","");
                    Log.d("mytag", "image is ---" + image);
                    JSONObject jLogin = new JSONObject();
                    jLogin.put("user_id", user_id);
                    jLogin.put("name", name);
                    jLogin.put("user_name", userName);
                    jLogin.put("email", email);
                    jLogin.put("contact", phone);
                    // Read again in the background thread and stored in the field, so any upload
                    // that finished before Save was pressed is included.
                    image_from_pref = Prefs.getPrefInstance().getValue(context, "profile_img", "");
                    // An empty pref still sends an "image" key, with an empty string as its value.
                    if (!image_from_pref.equals("")) {
                        Log.d("mytag", "image_from_pref image is ---" + image_from_pref);
                        jLogin.put("image", image_from_pref);
                    } else {
                        jLogin.put("image", "");
                        Utils.getInstance().d("image in else -------");
                    }
                    Utils.getInstance().d("profile - " + image_from_pref);
                    // Writes back the value just read, leaving profile_img unchanged.
                    Prefs.getPrefInstance().setValue(context,"profile_img",image_from_pref);
                    ret = WebInterface.getInstance().doPostRequest("http://backend.example/api/profile/update", jLogin.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Utils.getInstance().d("mytag" + response);
                mProgressDialog.dismiss();
                // A null response means the request threw and the exception was logged in
                // doInBackground.
                if (response == null) {
                    Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        int status = jobject.getInt("status");
                        String message = jobject.getString("message");
                        // On success the form is not updated from the response; the values already
                        // typed stay on screen.
                        if (status == 1) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            // Each of these keys must be present, or getString throws and the
                            // exception is only logged; the success toast has already been shown.
                            String gcmId = jobject.getString("gcm_id");
                            String songComment = jobject.getString("song_comment");
                            String image = jobject.getString("image");
                            String userName = jobject.getString("user_name");
                            String name = jobject.getString("name");
                            String email = jobject.getString("email");
                            String phn_number = jobject.getString("contact");
                            Log.d("mytag","phone number is in submit profile---"+phn_number);
                            mProgressDialog.dismiss();



                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    /**
     * Validates the dash-free digits from validateData against Android's general phone-number
     * pattern.
     */
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Builds the list of missing grants. With none missing it opens the picker at once; otherwise
     * it asks for them, after an explanation dialog in some cases.
     */
    private void CheckPermission() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissionLabels = new ArrayList<>();

        // A label is added only when addPermission returns false, that is, when the permission is
        // missing and no rationale is called for.
        if (!addPermission(listPermissionsNeeded, Manifest.permission.CAMERA)) {
            permissionLabels.add("Camera Access");
        }
        if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionLabels.add("Write Storage.");
        }

        // An empty list means camera and storage are both granted.
        if (listPermissionsNeeded.size() > 0) {
            if (permissionLabels.size() > 0) {
                // Shown when at least one missing permission needs no rationale. Cancel closes the
                // dialog without requesting anything, so the picker does not open.
                showMessageOKCancel("Sisko needs some permissions from your device.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
            } else {
                // Every missing permission has a rationale to show, so the system request is made
                // directly.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            // Both permissions are already granted, so the picker opens without a request.
            imageupload();

        }
    }

    /**
     * The negative button has no listener, so Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();

    }

    /**
     * Adds the permission to the list when not granted. Returns false only in that case and only
     * when shouldShowRequestPermissionRationale is false; otherwise it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        // Granted permissions, and API levels below 6.0, fall through to true without touching the
        // list.
        return true;
    }

    /**
     * Receives the outcome of the requests made in CheckPermission and opens the picker only when
     * both camera and storage end up granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Both permissions are first assumed granted, because only the missing ones were
                // requested; an absent entry in the results means it was granted beforehand.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA and WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                ) {
                    // All Permissions Granted
                    imageupload();
                } else {
                    // Permission Denied
                    Toast.makeText(context, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                // Other request codes go to the default handling in Fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Shows the camera, gallery or cancel picker; the chosen source returns through
     * onActivityResult with PICK_FROM_CAMERA or PICK_FROM_FILE.
     */
    private void imageupload() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("Select Image");
        // item is the index into the adapter's items array.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    // The file name includes the current time in milliseconds, so each capture
                    // gets a new file in the external storage root.
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "brivetra" + System.currentTimeMillis() + ".jpg"));
                    Log.d("mytag","imagetostring---------"+mImageCaptureUri);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mImageCaptureUri);

                        try {
                            intent.putExtra("return-data", true);
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            startActivityForResult(intent, PICK_FROM_CAMERA);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                }
                // A separate if rather than else-if, so picking the camera also reaches the else
                // branch below.
                if (item == 1) {

                    Intent intent = new Intent();

                    intent.setType("image/*");

                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent,
                            "Complete action using"), PICK_FROM_FILE);

                } else {

                    // Runs for every index other than 1, so both Cancel and Camera dismiss the
                    // dialog here; the camera activity has already been started.
                    dialog.dismiss();
                }

            }

        });
        builder.show();
    }

    /**
     * Ignores cancelled or failed results, then sends the chosen image's URI to the crop dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera writes to mImageCaptureUri, which was set before launch, so the stored
            // URI is used and data is not read.
            case PICK_FROM_CAMERA:
                Log.d("mytag", "inside class:FragmentMyProfile \t pick from camara");
                Log.d("mytag", "imagepathCamera" + FileUtils.getPath(context, mImageCaptureUri));
                docrop(mImageCaptureUri);
                break;
            case PICK_FROM_FILE:
                Log.d("mytag", "inside class:FragmentMyProfile \t pic from file");
                // The gallery returns the picked image's content URI in data; this replaces the
                // field so docrop gets the right image.
                mImageCaptureUri = data.getData();
                Log.d("mytag", "imagepathGallary" + FileUtils.getPath(context, mImageCaptureUri));
                docrop(mImageCaptureUri);
                break;

        }
    }

    /**
     * Opens a crop dialog for the picked image. On Crop it closes the dialog, uploads the cropped
     * bitmap, and on success shows it and saves the returned URL to profile_img.
     */
    private void docrop(final Uri imageUri) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.custom_dialog_crop);
        dialog.setTitle("");
        dialog.show();

        final Button btn_crop = dialog.findViewById(R.id.btn_crop);
        final Button btn_Rotate = dialog.findViewById(R.id.btn_roate);
        final CropImageView cropImageView = dialog.findViewById(R.id.cropImageView);
        // Loads the image off the main thread; the two buttons act on whatever the view holds when
        // pressed.
        cropImageView.setImageUriAsync(imageUri);

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before dismissing the dialog, and used by both background methods of
                // the task below.
                Bitmap cropped_bitmap = cropImageView.getCroppedImage(200, 200);

                dialog.dismiss();

                // A one-element array, so the anonymous task can assign the result from inside
                // doInBackground; it stays null if the upload throws.
                final String[] responseString = {null};

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = new ProgressDialog(context);
                        mProgressDialog.setMessage("Loading");
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.show();
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        try {

                            // The upload request is built before the file exists; the file part is
                            // added once the bitmap has been written.
                            MultipartUtility multipart = new MultipartUtility("http://backend.example/api/profile/upload");
                            // The cropped picture is uploaded, from a file in the cache.
                            croppedImageFile = new File(context.getCacheDir(), "profile_crop.png");
                            // PNG is lossless, so the quality value 100 is ignored;
                            // try-with-resources closes the stream before the file is attached.
                            try (FileOutputStream out = new FileOutputStream(croppedImageFile)) {
                                cropped_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                            // Sent under the "image" form field.
                            multipart.addFilePart("image", croppedImageFile);
                            Log.d("mytag", "croppedImageFile in docrop---------" + croppedImageFile);
                            // finish completes the request and returns the response body line by
                            // line.
                            List<String> response = multipart.finish();

                            StringBuilder sb = new StringBuilder();

                            // Lines are joined with tabs, so a multi-line JSON body still parses
                            // as one object.
                            for (String line : response) {
                                sb.append(line).append("\t");
                            }
                            responseString[0] = sb.toString();
                            Utils.getInstance().d(" URL Upload ::" + sb.toString());


                        } catch (Exception ex) {
                            // Any failure, including writing the file or the network call, leaves
                            // the response null, and onPostExecute then shows the null-response
                            // toast.
                            System.err.println(ex);

                        }
                        return responseString[0];
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);
                        mProgressDialog.dismiss();
                        // Returns early, so the picture and profile_img stay unchanged after a
                        // failed upload.
                        if (response == null) {
                            Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            JSONObject jobject = new JSONObject(response);
                            // Throws when "image" is absent; the catch logs it and nothing is
                            // updated.
                            imageToString = jobject.getString("image");
                            Log.d("mytag", "imagetostring" + imageToString);

                            // A value of "1" is treated as not being an image URL, so nothing is
                            // shown or stored.
                            if (!imageToString.equals("1") &&  !imageToString.equals(null)) {

                                Utils.getInstance().bitmapToString(cropped_bitmap);
                                profilePic.setImageBitmap(cropped_bitmap);
                                Log.d("mytag", "bitmap image is--------------" + cropped_bitmap);
                                Log.d("mytag", "imageToString image is--------------" + imageToString);
                                // The new URL is only sent to the profile when the user next
                                // presses Save, since submitProfileDetail reads it from this pref.
                                Prefs.getPrefInstance().setValue(context,"profile_img",imageToString);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.execute();

            }
        });
        btn_Rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press turns the image a further 90 degrees clockwise, so four presses
                // return it to its start.
                cropImageView.rotateImage(90);
            }
        });

    }

}

/*
 * Lets the signed-in user change their password from three fields and, on success, sends them to
 * the login screen. Each eye icon toggles its field between masked and plain text. The confirm
 * button runs validateData(), which checks the fields and the network before changePassword()
 * posts a JSON request in an AsyncTask with a progress dialog. The back and video icons swap
 * another fragment into MainActivity's container, and the home icon calls
 * MainActivity.setPlayLayout(). Every handler uses the stored context, so it must be set (by a
 * constructor or onAttach) and, for navigation, must be a MainActivity.
 */
package com.brivetra.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetra.R;
import com.brivetra.Utility.PrefsUtils;
import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.LoginActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Utils;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
    private EditText edt_current_pwd;
    private EditText edt_new_pwd;
    private EditText edt_confirm_pwd;
    private TextView tv_confirm;
    Button btn_confirm;
    private ImageView iv_current_pwdd;
    private ImageView iv_new_pwd;
    private ImageView iv_confirm_pwd;
    private ImageView iv_video;
    private ImageView iv_home;
    /**
     * Trimmed field values taken by the latest validateData() call; changePassword() receives them
     * as arguments.
     */
    private String current_pwd;
    private String new_pwd;
    private String confirm_pwd;
    /**
     * Created in the task's onPreExecute and dismissed in onPostExecute, so each request shows its
     * own dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Read from shared preferences on the background thread each time a request is sent.
     */
    String user_id;
    private String current_password;
    private String new_password;
    private Context context;
    /**
     * Navigation state that both the video and the back handler overwrite on each tap.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment frag;
    /**
     * Not used for display here; it is only handed on to EditProfileFragment when going back.
     */
    LinearLayout adView;
    LinearLayout btn_back;
    public ChangePasswordFragment() {
    }

    /**
     * Keeps the context for handlers that may run before onAttach; onAttach later replaces it with
     * the attached context.
     */
    public ChangePasswordFragment(Context context,LinearLayout adView) {
        this.context = context;
        this.adView = adView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed for the no-argument constructor, which the system uses when it recreates the
        // fragment and which sets no context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Must run before listners(), because the listeners call methods on the views it finds.
        initViews(view);
        listners();
        return view;
    }
    private void initViews(View view) {
        edt_current_pwd = view.findViewById(R.id.edt_current_pwd);
        edt_new_pwd = view.findViewById(R.id.edt_new_pwd);
        edt_confirm_pwd = view.findViewById(R.id.edt_confirm_pwd);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_back = view.findViewById(R.id.btn_back);

        iv_current_pwdd = view.findViewById(R.id.iv_current_pwdd);
        iv_new_pwd = view.findViewById(R.id.iv_new_pwd);
        iv_confirm_pwd = view.findViewById(R.id.iv_confirm_pwd);

        iv_video = view.findViewById(R.id.iv_video);
        iv_home = view.findViewById(R.id.iv_home);

    }
    private void listners() {
        // The icon's selected state tracks masking: a selected icon is cleared and its field shown
        // as plain text, and an unselected one is set and its field masked.
        iv_current_pwdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(iv_current_pwdd.isSelected())
                {
                    iv_current_pwdd.setSelected(false);
                    Log.d("mytag","in case 1");
                    // Changing the input type can reset the field's font, so size and typeface are
                    // reapplied after each switch.
                    edt_current_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    edt_current_pwd.setTextSize(19);
                    // The font is loaded from the app's assets again on every tap.
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_current_pwd.setTypeface(typeface);
                }
                else
                {
                    Log.d("mytag","in case 2");
                    iv_current_pwdd.setSelected(true);
                    edt_current_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_current_pwd.setTextSize(19);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_current_pwd.setTypeface(typeface);

                }
            }
        });
        // Same masking toggle as for the current password, for the new-password field.
        iv_new_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(iv_new_pwd.isSelected())
                {
                    iv_new_pwd.setSelected(false);
                    Log.d("mytag","in case 1");
                    edt_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    edt_new_pwd.setTextSize(19);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_new_pwd.setTypeface(typeface);
                }
                else
                {
                    Log.d("mytag","in case 2");
                    iv_new_pwd.setSelected(true);
                    edt_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_new_pwd.setTextSize(19);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_new_pwd.setTypeface(typeface);

                }
            }
        });

        // Same masking toggle, for the confirm-password field.
        iv_confirm_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(iv_confirm_pwd.isSelected())
                {
                    iv_confirm_pwd.setSelected(false);
                    Log.d("mytag","in case 1");
                    edt_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    edt_confirm_pwd.setTextSize(19);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_confirm_pwd.setTypeface(typeface);
                }
                else
                {
                    Log.d("mytag","in case 2");
                    iv_confirm_pwd.setSelected(true);
                    edt_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_confirm_pwd.setTextSize(19);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                    edt_confirm_pwd.setTypeface(typeface);

                }
            }
        });
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setPlayLayout();
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video fragment replaces the container content and is added to the back
                // stack, so Back returns here; the cast throws if the context is not a
                // MainActivity.
                frag = new videoFromFragment(context);
                fm = ((MainActivity)context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Goes back to the profile editor as a new transaction, passing the ad view
                 // through.
                 frag = new EditProfileFragment(context,adView);
                fm = ((MainActivity)context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }


    /**
     * Reads and trims all three fields, then picks exactly one outcome: a field error, a mismatch
     * dialog, a no-network toast, or a request.
     */
    private void validateData() {
        current_pwd = edt_current_pwd.getText().toString().trim();
        new_pwd = edt_new_pwd.getText().toString().trim();
        confirm_pwd = edt_confirm_pwd.getText().toString().trim();

        // Only the first empty field in order is flagged; for example, if current is filled and
        // new and confirm are both empty, only the new field gets an error and focus.
        if (current_pwd.isEmpty() || new_pwd.isEmpty() || confirm_pwd.isEmpty()) {
            if (current_pwd.isEmpty()) {
                edt_current_pwd.setError("Please Enter Current Password");
                edt_current_pwd.requestFocus();
            } else if (new_pwd.isEmpty()) {
                edt_new_pwd.setError("Please Enter New Password");
                edt_new_pwd.requestFocus();
            } else if (confirm_pwd.isEmpty()) {
                edt_confirm_pwd.setError("Please Enter Confirm Password");
                edt_confirm_pwd.requestFocus();

            }
        } else {
            if (CheckNetwork.isInternetAvailable(context)) {

                // Compares the untrimmed text, so "abc " and "abc" count as different here even
                // though both trim to "abc".
                if (edt_new_pwd.getText().toString().equals(edt_confirm_pwd.getText().toString()))
                {


                    // Connectivity is checked again right before the request is started.
                    if (CheckNetwork.isInternetAvailable(context)) {
                        // Sends the trimmed values, not the raw field text.
                        changePassword(current_pwd,new_pwd,confirm_pwd);
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // A mismatch leaves the fields as they are and shows a dialog that the user
                    // can dismiss with Ok or Back.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Password do not match");
                    builder.setCancelable(true);
                    builder.setNegativeButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }

            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empties all three fields after a successful change and puts focus back on the first one.
     */
    private void clearAllEdditText()
    {
        edt_current_pwd.requestFocus();
        edt_current_pwd.getText().clear();
        edt_new_pwd.getText().clear();
        edt_confirm_pwd.getText().clear();

    }


    /**
     * The anonymous task reads these parameters, which shadow the fields of the same names.
     */
    private void changePassword(String current_password, String new_password, String confirm_pwd) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Back can cancel the dialog, but only the dialog closes; the request keeps
                // running.
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String response = null;
                try {
                    // Falls back to an empty string when no user id is stored.
                    user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                    JSONObject obj = new JSONObject();
                    obj.put("user_id", user_id);
                    obj.put("current_password", current_password);
                    obj.put("new_password", new_password);
                    obj.put("confirm_password", confirm_pwd);
                    Utils.getInstance().d("mytag put is -------" + user_id);
                    // Posts the JSON text; any exception while building or sending leaves the
                    // response null.
                    response = WebInterface.getInstance().doPostRequest("https://djapp.example/brivetra/api/changepassword",
                            obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Utils.getInstance().d("mytag" + response);
                // The dialog is dismissed before the response is looked at, so it closes on every
                // path.
                mProgressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Expects an int "status" and a string "message"; if either is missing,
                        // the exception is caught below and no toast is shown.
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        String message = object.getString("message");
                        // Status 1 means the password changed: the server message is shown, the
                        // fields are cleared, and LoginActivity is started. Any other value only
                        // shows the message.
                        if (status == 1) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            clearAllEdditText();
                            Intent i = new Intent(context, LoginActivity.class);
                            startActivity(i);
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


}

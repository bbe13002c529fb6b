/*
 * Builds the login screen on top of the base login fragment: it inflates its own layout, binds the
 * ID field and login button into fields the base class declares, and attaches the base class's
 * editor and click listeners. The stored last successful login prefills the field, and a text
 * watcher keeps the login button visible only for non-blank input. Whether registration is offered
 * comes from the "isShowRegister" argument that getInstance sets, and defaults to shown when there
 * are no arguments.
 */
package com.prilavel.sdk.gui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import android.widget.TextView;

import com.prilavel.sdk.R;
import com.vc.data.preference.PreferencesManager;
import com.vc.interfaces.OnFragmentFocused;
import com.vc.utils.log.TraceHelper;
import com.vc.utils.txt.AppName;

public class PrilavelLoginFragment extends com.vc.gui.fragments.abs.PrilavelLoginFragment implements OnFragmentFocused {

    private TextView text;

    /**
     * Stores the flag under "isShowRegister", the key initUI reads back; a fragment made with the
     * plain constructor has no arguments and so shows registration.
     */
    public static PrilavelLoginFragment getInstance(final boolean isNeedShowRegister) {
        final Bundle arg = new Bundle();
        arg.putBoolean("isShowRegister", isNeedShowRegister);
        final PrilavelLoginFragment tcLoginFrag = new PrilavelLoginFragment();
        tcLoginFrag.setArguments(arg);

        return tcLoginFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceHelper.traceActivityLifeCycle();

        View view = inflater.inflate(R.layout.fragment_prilavel_login, container, false);

        initUI(view);

        return view;
    }

    @Override
    protected void initUI(View view) {
        text = view.findViewById(R.id.text);
        // The app name is passed as the format argument of the server login text.
        text.setText(getString(com.vc.videochat.R.string.server_login_text, getString(com.vc.videochat.R.string.app_name)));

        etPass = view.findViewById(R.id.et_prilavel_id);
        llLoginBtn = view.findViewById(R.id.btn_login_ll);

        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        etPass.setTypeface(Typeface.DEFAULT);
        etPass.setOnEditorActionListener(onEditorActionListener);
        // With no transformation method the typed text shows in plain form.
        etPass.setTransformationMethod(null);

        // Show the login button only while the field has non-blank text
        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    llLoginBtn.setVisibility(View.GONE);
                } else {
                    llLoginBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // The prefill comes after the watcher, so a prefilled last login shows the button too.
        // With no stored last login the field gets a hint. Otherwise it is prefilled.
        if (TextUtils.isEmpty(getLastLogin())) {
            etPass.setHint(AppName.format(com.vc.videochat.R.string.videochat_id));
        } else {
            etPass.setText(getLastLogin());
        }
        llLoginBtn.setOnClickListener(onLoginClickListener);

        isShowRecoveryPassword();

        Bundle arg = getArguments();
        if (arg != null) {
            isShowRegistrate(arg.getBoolean("isShowRegister"));
        } else {
            isShowRegistrate(true);
        }
   }

    /**
     * Reads the preference on every call; initUI calls it up to twice, once to test for emptiness
     * and once to fill the field.
     */
    private String getLastLogin() {
        PreferencesManager pm = new PreferencesManager(getActivity());
        return pm.getLastSuccessfulLogin();
    }

    @Override
    public void onFocused() {
        // The null check covers focus arriving before initUI has bound the field.
        if (null != etPass) {
            etPass.requestFocus();
        }
    }
}

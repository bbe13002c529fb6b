/* Stand-in for the maker's closed engine (com.vc.*): base of the login screen; the subclass binds the id field and the login button, this base logs in with the typed id. */
package com.vc.gui.fragments.abs;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vc.model.LoginManager;

public abstract class PrilavelLoginFragment extends Fragment {
    protected EditText etPass;
    protected View llLoginBtn;
    protected InputMethodManager mInputManager;

    protected final View.OnClickListener onLoginClickListener = v -> login();

    protected final TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            login();
            return true;
        }
        return false;
    };

    protected abstract void initUI(View view);

    /** This form has no password, so there is no recovery link to show. */
    protected void isShowRecoveryPassword() {
    }

    /** This form has no registration link to show or hide. */
    protected void isShowRegistrate(boolean show) {
    }

    /** Logs in with the trimmed id from the field (no password); blank ids are ignored. */
    private void login() {
        if (etPass == null) {
            return;
        }
        String id = etPass.getText().toString().trim();
        if (id.isEmpty()) {
            return;
        }
        if (mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
        }
        new LoginManager().loginUser(id, "", false);
    }
}

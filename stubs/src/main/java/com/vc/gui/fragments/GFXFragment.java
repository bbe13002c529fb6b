/* Stand-in for the maker's closed engine (com.vc.*): the remote-video renderer of the conference screen; a plain dark view here that counts as a renderer while it exists. */
package com.vc.gui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vc.gui.views.opengl.GFXStateController;

public class GFXFragment extends Fragment {
    private boolean counted;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(Color.BLACK);
        return surface;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!counted) {
            counted = true;
            GFXStateController.Get().RendererAttached();
        }
    }

    @Override
    public void onDestroyView() {
        if (counted) {
            counted = false;
            GFXStateController.Get().RendererDetached();
        }
        super.onDestroyView();
    }
}

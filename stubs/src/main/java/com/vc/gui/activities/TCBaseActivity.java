/* Stand-in for the maker's closed engine (com.vc.*): the engine's base activity; lifecycle callbacks go to the *Impl hooks, and register/unregister put the activity on the EventBus 2 bus. */
package com.vc.gui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

public abstract class TCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateImpl(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRestartImpl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeImpl();
    }

    @Override
    protected void onPause() {
        onPauseImpl();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onStopImpl();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onDestroyImpl();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBackPressedImpl();
    }

    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    protected void onRestartImpl() {
    }

    protected void onStartImpl() {
    }

    protected void onResumeImpl() {
    }

    protected void onPauseImpl() {
    }

    protected void onStopImpl() {
    }

    protected void onDestroyImpl() {
    }

    /** The default back handling: pop the fragment back stack, or finish. */
    protected void onBackPressedImpl() {
        super.onBackPressed();
    }

    /** Subscribes this activity's onEvent* methods on the EventBus 2 bus, once; sticky also delivers the latest sticky events. */
    protected void register(boolean sticky) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            return;
        }
        if (sticky) {
            bus.registerSticky(this);
        } else {
            bus.register(this);
        }
    }

    protected void unregister() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }
}

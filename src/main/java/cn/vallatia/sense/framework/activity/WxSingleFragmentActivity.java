/*
 * Base activity whose layout has one fragment container. Subclasses supply the fragment through
 * onCreateFragment, and onCreate adds it to the container.
 */
package cn.vallatia.sense.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.vallatia.sense.R;

/**
 * Activity holding one fragment, made by onCreateFragment(), in a single container.
 */
public abstract class WxSingleFragmentActivity extends WxBaseActivity {

    protected abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation such as a rotation, the fragment manager has already restored the old
        // fragment into the container. Skipping the add in that case keeps a second copy from
        // stacking on top.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, onCreateFragment()).commit();
        }
    }
}

/*
 * Callbacks for the six main fragment lifecycle stages, each receiving the fragment concerned.
 */
package cn.vallatia.sense.ui.main.fragment;

import android.support.v4.app.Fragment;

public interface IFragmentLife {

    void onCreate(Fragment fragment);

    void onStart(Fragment fragment);

    void onResume(Fragment fragment);

    void onPause(Fragment fragment);

    void onStop(Fragment fragment);

    void onDestroy(Fragment fragment);

}

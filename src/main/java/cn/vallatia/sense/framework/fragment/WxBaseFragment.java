/*
 * Base fragment that checks whether its host activity is still attached and not finishing.
 */
package cn.vallatia.sense.framework.fragment;

import roboguice.fragment.RoboFragment;

public abstract class WxBaseFragment extends RoboFragment{
    /**
     * True only when an activity is attached and isFinishing reports false, so callbacks can skip
     * UI work after the host has gone.
     */
    public boolean isActivityAlive(){
        return getActivity() != null && !getActivity().isFinishing();
    }
}

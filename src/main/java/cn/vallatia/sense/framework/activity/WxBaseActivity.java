/*
 * An abstract base with no members; subclasses get RoboGuice fragment-activity injection.
 */
package cn.vallatia.sense.framework.activity;

import roboguice.activity.RoboFragmentActivity;

public abstract class WxBaseActivity extends RoboFragmentActivity {
}

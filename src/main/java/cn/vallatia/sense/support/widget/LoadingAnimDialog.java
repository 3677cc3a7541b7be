/*
 * Inflates the loading animation layout with no parent and returns the view for the caller to
 * place.
 */
package cn.vallatia.sense.support.widget;

import android.app.Activity;
import android.view.View;

import cn.vallatia.sense.R;

/**
 * 加载动画的View
 */
public class LoadingAnimDialog {

    public static View showLoading(Activity context){
        return View.inflate(context, R.layout.v_loading_anim,null);
    }
}

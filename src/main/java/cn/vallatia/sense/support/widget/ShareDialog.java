/*
 * Builds a full-window dialog from a layout holding a share grid, a cancel button and an empty
 * area, and fills the grid from two parallel arrays. All behaviour comes from the three listener
 * setters; no click handling is attached until they are called.
 */
package cn.vallatia.sense.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.vallatia.sense.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bottom share panel: a grid of the share platforms, a cancel button, and the empty area above
 * the panel. Each grid item is a HashMap with "ItemImage" and the "ItemText" label ShareHelper
 * matches on.
 */
public class ShareDialog extends Dialog {

    /**
     * LABELS and IMAGES pair up by index. The loop runs over LABELS, so IMAGES needs at least as
     * many entries.
     */
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private static final int[] IMAGES = {R.color.share_wechat, R.color.share_wechat_moments,
            R.color.share_qq, R.color.share_qzone, R.color.share_sina_weibo};

    private final GridView gridView;
    private final View cancelButton;
    private final View emptyView;

    public ShareDialog(Context context) {
        super(context, R.style.timeDialog);
        View view = View.inflate(context, R.layout.widget_share_dialog, null);
        gridView = (GridView) view.findViewById(R.id.share_grid);
        cancelButton = view.findViewById(R.id.share_cancel);
        emptyView = view.findViewById(R.id.share_empty_view);
        setContentView(view);

        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", IMAGES[i]);
            item.put("ItemText", LABELS[i]);
            items.add(item);
        }
        // The from keys and the to ids also pair up by index: the image value goes to
        // share_item_image and the label to share_item_text.
        gridView.setAdapter(new SimpleAdapter(context, items, R.layout.widget_share_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_item_image, R.id.share_item_text}));

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The window fills the screen with its content placed at the bottom, so the empty view
        // covers the space above the panel.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setEmptyViewOnClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}

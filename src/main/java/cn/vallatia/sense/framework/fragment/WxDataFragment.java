/*
 * Fragment base that places a subclass layout inside a shared frame holding a title bar, loading,
 * reload and empty-list views, and switches which of them shows. A subclass calls setContentView
 * before onCreateView runs so its layout is inflated into the content container. Once the activity
 * is created, the reload click is wired and the hooks initPresenter, initTopBar, initView and
 * loadData run in that order. The show methods toggle visibility so that one of loading, reload or
 * content is displayed, and content yields to the empty view when that view is visible.
 */
package cn.vallatia.sense.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.sense.R;

import roboguice.inject.InjectView;

public abstract class WxDataFragment extends WxBaseFragment {

    @InjectView(R.id.title_bar)
    protected View titleBar;

    @InjectView(R.id.title_bar_center_text)
    protected TextView titleBarCenterText;

    @InjectView(R.id.title_bar_back)
    protected ImageView titleBarBackBtn;

    @InjectView(R.id.bottom_back_image)
    protected ImageView bottomBackBtn;

    @InjectView(R.id.loading_data)
    protected View loadingView;

    @InjectView(R.id.reload_data)
    protected View reloadView;

    @InjectView(R.id.list_empty)
    protected View listEmptyView;

    @InjectView(R.id.content_container)
    protected FrameLayout contentContainer;

    /**
     * Called when the user taps the reload view, so subclasses must restart their data request
     * here.
     */
    protected abstract void onReloadData();

    protected View contentView;
    /**
     * A value of -1 means no content layout was set, so onCreateView leaves the content container
     * empty and contentView stays null.
     */
    int mContentViewResID = -1;


    /**
     * 填充是在 oncreateview中实现的
     * */

    public void setContentView(int contentId){
        mContentViewResID = contentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.framework_data_fragment, container, false);
        // A local lookup on the freshly inflated frame; the injected contentContainer field refers
        // to the same view once injection has run.
        FrameLayout contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);

        if (mContentViewResID != -1) {
            // Inflated with attachToRoot false so the container only supplies layout params, then
            // added to the content container explicitly.
            contentView = inflater.inflate(mContentViewResID, container, false);
            contentContainer.addView(contentView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The reload listener is wired before any hook, and loadData runs last so the presenter,
        // title bar and views are ready when the first request starts.
        initWhenActivityCreated();
        initPresenter();
        initTopBar();
        initView();
        loadData();
    }

    private void initWhenActivityCreated() {
        // The click listener sits on the reload view, which shows after a failed load.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadData();
            }
        });
    }

    /**
     * Hooks below are empty by default; subclasses override only the ones they need.
     */
    protected void initPresenter() {

    }

    protected void initView() {

    }

    protected void loadData() {

    }


    protected void initTopBar() {

    }

    /**
     * 展现titlebar
     */
    protected void showTitleBar() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A top margin equal to the title bar height pushes content below the bar; hideTitleBar
        // sets it back to zero.
        lp.setMargins(0, getActivity().getResources().getDimensionPixelOffset(R.dimen.title_bar_height), 0, 0);
        contentContainer.setLayoutParams(lp);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏titlebar
     */
    protected void hideTitleBar() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        contentContainer.setLayoutParams(lp);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 设置列表的空视图
     */
    protected void setEmptyView(AdapterView<?> adapterView, int layoutId) {
        // A null adapter view is ignored. The inflated layout replaces listEmptyView, starts GONE,
        // and is inserted at index 0 so it draws beneath the other children of the container.
        if (adapterView != null) {
            View empty = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            if (empty != null) {
                empty.setVisibility(View.GONE);
                listEmptyView = empty;
                contentContainer.addView(listEmptyView, 0);
                adapterView.setEmptyView(listEmptyView);
            }
        }
    }

    /**
     * 设置列表的空视图
     */
    protected void setEmptyView(AdapterView<?> adapterView) {
        // Reuses the empty view from the shared frame, or the one installed by the other overload
        // if that ran first.
        if (adapterView != null) {
            adapterView.setEmptyView(listEmptyView);
        }
    }

    /**
     * 展现正在加载页面
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        // Hides the empty view as well, so it only returns when the adapter view shows it again
        // after its data changes.
        listEmptyView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 展现正常内容
     */
    public void showContentView() {
        loadingView.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        if (contentView != null) {
            // The empty view wins: if the adapter view has made it visible, for example after a
            // result with zero items, content stays hidden.
            if (listEmptyView.getVisibility() == View.VISIBLE) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展现重新加载页面
     */
    public void showReloadView() {
        loadingView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
        listEmptyView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

}

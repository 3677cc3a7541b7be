/*
 * Screen that lists the user's favorites. The injected FavoritePresenter owns the list and
 * adapter; this fragment sets up the ListView, title bar and empty view in overrides of
 * WxDataFragment hooks and asks the presenter to load. Tapping a row opens the article, video or
 * gallery detail screen for that item with a result request, and any result coming back triggers a
 * full reload of the list.
 */
package cn.vallatia.sense.ui.favorite;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.fragment.WxDataFragment;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FontsManager;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class FavoriteFragment extends WxDataFragment {

    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

    private static final String TAG = "Favorite";
    @Inject
    FavoritePresenter presenter;

    @InjectView(R.id.lv_favorite)
    ListView favoriteList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_fragment);
    }

    @Override
    protected void initPresenter() {
        presenter.init(this);
    }

    @Override
    protected void initView() {
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes presenter.favorites, the same list object the adapter
                // displays, so the tapped row and the item stay aligned.
                Favorites favorite = presenter.favorites.get(position);
                if (favorite.getType().equals("article")) {
                    // Each type passes the item id, and video also passes its URL; a row of any
                    // other type does nothing on tap.
                    ArticleDetailActivity.moveInForResult(FavoriteFragment.this, favorite.getItemId(), 0);
                }else if(favorite.getType().equals("video")){
                    VideoActivity.moveInForResult(FavoriteFragment.this, favorite.getItemId(), favorite.getVideoUrl());
                }else if(favorite.getType().equals("gallery")){
                    GalleryDetailActivity.moveInForResult(FavoriteFragment.this, favorite.getItemId());
                }
            }
        });
        setEmptyView(favoriteList, R.layout.part_favorite_list_empty_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult-Fragment");
        presenter.loadData();
    }

    @Override
    protected void initTopBar() {
        showTitleBar();
        Typeface typeface = FontsManager.getTypeface(getActivity(), FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
        titleBarCenterText.setTypeface(typeface);
        titleBarCenterText.setText("收藏");
        bottomBackBtn.setVisibility(View.VISIBLE);
        bottomBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom back button finishes the hosting activity with the activity_close
                // animation.
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

    /**
     * The first load and the base's reload action run the same presenter query.
     */
    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void onReloadData() {
        presenter.loadData();
    }

    public void setAdapter(FavoriteAdapter adapter){
        favoriteList.setAdapter(adapter);
    }
}

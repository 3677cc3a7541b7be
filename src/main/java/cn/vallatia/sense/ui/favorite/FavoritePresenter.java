/*
 * Loads the favorites through FavoriteManager into one ArrayList that FavoriteAdapter also
 * displays. init must run first, as it builds the adapter over that list and attaches it to the
 * fragment; loadData then shows the loading view, and the query callback either replaces the list
 * contents and shows the content view or shows the reload view.
 */
package cn.vallatia.sense.ui.favorite;

import android.util.Log;

import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FavoriteManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends BasePresenter<FavoriteFragment>{

    @Inject
    FavoriteManager favoriteManager;

    FavoriteAdapter adapter;

    /**
     * Never reassigned: loadData changes its contents in place because the adapter and the
     * fragment's click handler read this same object.
     */
    List<Favorites> favorites = new ArrayList<>();

    private static final String TAG = "GalleryDetail";

    @Override
    public void init(FavoriteFragment view) {
        super.init(view);
        adapter = new FavoriteAdapter(getActivity(), favorites);
        mView.setAdapter(adapter);
    }

    public void loadData(){
        mView.showLoadingView();
        favoriteManager.getFavoriteList(new QueryCallback<List<Favorites>>() {
            @Override
            public void done(List<Favorites> result, Exception e) {
                try {
                    // A query error and a null result both fall to the catch below, so either one
                    // ends on the reload view with the previous rows left as they were.
                    if(e != null){
                        throw e;
                    }
                    if(result == null){
                        throw new NullPointerException("result is null");
                    }
                    // Clear then addAll keeps the same list object; an empty result shows the
                    // content view with no rows.
                    favorites.clear();
                    favorites.addAll(result);
                    adapter.notifyDataSetChanged();
                    mView.showContentView();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // String.valueOf keeps Log.e from throwing on an exception with a null message.
                    Log.e(TAG, String.valueOf(e1.getMessage()));
                    mView.showReloadView();
                }
            }
        });
    }
}

/*
 * Pages through one CategoryFragment per title and builds each fragment from an item list that
 * outlives the fragment. When a fragment is destroyed, its list goes into an in-memory map keyed
 * by position and is also serialized and saved under the page title. getItem reads the map first
 * and falls back to the saved copy. setPrimaryItem records the visible fragment, and
 * refreshFragmentData and the ScrollableHelper both act on it.
 */
package cn.vallatia.sense.ui.main.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.support.helper.ScrollableHelper;
import cn.vallatia.sense.support.util.SerializeUtils;
import cn.vallatia.sense.ui.main.fragment.CategoryFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentFragmentAdapter extends FragmentStatePagerAdapter {
    private List<String> titleList;
    /**
     * Maps a position to the item list of the fragment last destroyed at that position; this class
     * overwrites entries but never removes them.
     */
    private Map<Integer, List<Item>> fragmentCache = new HashMap<Integer, List<Item>>();
    private CategoryFragment currentFragment;

    FragmentManager fragmentManager;

    ScrollableHelper helper;

    public ContentFragmentAdapter(FragmentManager fm, List<String> titleList, ScrollableHelper helper) {
        super(fm);
        this.titleList = titleList;
        this.fragmentManager = fm;
        this.helper = helper;
    }

    @Override
    public CategoryFragment getItem(int position) {
        List<Item> dataList = fragmentCache.get(position);
        if (dataList == null) {
            // Nothing is cached for this position yet, so the list is rebuilt from the copy saved
            // under the page title.
            dataList = SerializeUtils.deSerialization(SerializeUtils.getObject(SenseApplication.getApplication(), titleList.get(position)));
        }
        return CategoryFragment.newInstance(titleList.get(position), dataList);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof CategoryFragment) {
            // The pager calls this with the visible page, and the scroll helper is pointed at that
            // page; the cast needs CategoryFragment to be a ScrollableHelper.ScrollableContainer.
            currentFragment = (CategoryFragment) object;
            helper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) object);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof CategoryFragment) {
            CategoryFragment fragment = (CategoryFragment) object;
            // The list is kept twice: in memory, for reuse when the page comes back, and
            // serialized under its title for the fallback in getItem.
            fragmentCache.put(position, fragment.getDataList());
            SerializeUtils.saveObject(SenseApplication.getApplication(), titleList.get(position), SerializeUtils.serialize(fragment.getDataList()));
        }
    }

    public void refreshFragmentData(OnRequestListener listener) {
        // Works only after the pager has set a primary item; before that, currentFragment is null.
        currentFragment.refreshData(listener);
    }
}

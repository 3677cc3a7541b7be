/*
 * Adds a header row, a progress footer and load-more triggering to a RecyclerView. Whatever
 * adapter is set gets wrapped in WrapAdapter, which shifts inner positions by the header and
 * appends the footer. A scroll listener sets loading when the last visible row nears the end, then
 * posts a refresh that shows the footer and calls the listener. finishLoadingMore clears loading
 * and removes the footer. Setters that change the set of rows refresh the wrapper, while threshold
 * and the progress layout only take effect on the next scroll or refresh.
 */
package cn.vallatia.sense.support.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView that wraps the app's adapter with an optional header row and a load-more footer.
 * While loadable, scrolling down to within threshold rows of the end asks for more once, until
 * finishLoadingMore is called.
 */
public class SenseRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Reserved view types. The inner adapter must not return these values, or its rows would be
     * built as the header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View headerView;
    private int progressLayout;
    /**
     * loadable switches the feature on. loading is true from a trigger until finishLoadingMore,
     * and blocks further triggers meanwhile.
     */
    private boolean loadable;
    private boolean loading;
    /**
     * How many rows before the last one loading starts; 0 waits for the very last row.
     */
    private int threshold;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapAdapter wrapAdapter;

    public SenseRecyclerView(Context context) {
        this(context, null);
    }

    public SenseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SenseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = getLayoutManager();
                // Only downward scrolls count (dy > 0). Nothing happens while the feature is off,
                // a load is running, or there is no layout manager or listener.
                if (dy <= 0 || !loadable || loading || manager == null || onLoadMoreListener == null) {
                    return;
                }
                // The manager's count includes the header and footer rows. Example: with 20 rows
                // and a threshold of 2, loading starts once position 17 is visible.
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1 - threshold) {
                    // Set before posting, so later scroll events return early until
                    // finishLoadingMore.
                    loading = true;
                    // Adapter changes are not allowed inside a scroll callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh runs first, adding the footer now that hasFooter is
                            // true, before the listener starts loading.
                            notifyDataSetChanged();
                            onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
        notifyDataSetChanged();
    }

    public void setThreshold(int threshold) {
        // Read on each scroll, so no refresh is needed.
        this.threshold = threshold;
    }

    public void setProgressView(int layoutRes) {
        // Layout inflated for the footer; 0 leaves the footer out even while loading.
        this.progressLayout = layoutRes;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void finishLoadingMore() {
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until an adapter is set.
     */
    public void notifyDataSetChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper as well.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Requires a LinearLayoutManager or a subclass of it; any other manager makes this cast
        // throw.
        return (LinearLayoutManager) super.getLayoutManager();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            // Every inner change becomes a full refresh of the wrapper, because inner positions
            // are offset by the header row and followed by the footer.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCount() {
            return headerView == null ? 0 : 1;
        }

        private boolean hasFooter() {
            // The footer shows only while the feature is on, a load is running and a progress
            // layout is set.
            return loadable && loading && progressLayout != 0;
        }

        @Override
        public int getItemCount() {
            // Example: a header, 10 inner rows and a footer give 12.
            return headerCount() + inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            // With a header and 10 inner rows, position 0 is the header, 11 is the footer, and 1
            // to 10 map to inner rows 0 to 9.
            if (position - headerCount() >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - headerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // ViewHolder is abstract, hence the empty anonymous subclasses. The header holder
                // wraps the same headerView instance each time.
                return new ViewHolder(headerView) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(progressLayout, parent, false)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The header and footer carry no data to bind.
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}

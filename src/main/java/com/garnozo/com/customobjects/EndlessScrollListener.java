package com.garnozo.com.customobjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garnozo.com.R;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private ListView listView;
    private ProgressBar progressBar;
    private int currentPage = 0;
    private boolean isLoading = false;

    public EndlessScrollListener(Context context, ListView listView) {

        this.listView = listView;
        View view = LayoutInflater.from(context).inflate(R.layout.progressbar, listView, false);
        progressBar = view.findViewById(R.id.progress_bar);
        // The footer is added as not selectable and with no data.
        this.listView.addFooterView(view, null, false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // This guard blocks repeat requests. The subclass must call stopLoading after each page
        // arrives (loadFailed when it does not), or no further pages are requested.
        if (isLoading) { return; }

        // This also holds when the footer itself comes into view, so a short or empty list
        // requests a page straight away.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {

            // The first load requests page 1.
            currentPage++;
            isLoading = true;
            loadMore(currentPage);
        }
    }

    public abstract void loadMore(int page);

    public void resetPage() {

        // After a reset the next load requests page 2, so the caller has to reload page 1 itself.
        currentPage = 1;
        listView.smoothScrollToPosition(0);
    }

    public void stopLoading() {

        isLoading = false;
    }

    public void loadFailed() {

        // The page did not arrive: the next load asks for it again.
        currentPage--;
        isLoading = false;
    }

    public void stopLoadingMorePages() {

        // Leaves isLoading true so onScroll never calls loadMore again until stopLoading is
        // called; the footer spinner is hidden.
        isLoading = true;
        progressBar.setVisibility(View.GONE);
    }
}

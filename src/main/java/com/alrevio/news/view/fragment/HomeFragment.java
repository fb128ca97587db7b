/*
 * Shows the first page of the general news feed in a pull-to-refresh list and opens the detail
 * screen on a tap. onViewCreated builds the list and starts a load after layout and on every
 * refresh. loadNewsData then replaces the whole list with the response. There is no paging,
 * offline cache or feed choice here, and the class is marked deprecated.
 */
package com.alrevio.news.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrevio.news.R;
import com.alrevio.news.adapter.MyRecyclerAdapterList;
import com.alrevio.news.model.NewsModel;
import com.alrevio.news.networking.RetrofitBuilder;
import com.alrevio.news.networking.RetrofitInterface;
import com.alrevio.news.view.activity.NewsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class HomeFragment extends Fragment {

    Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MyRecyclerAdapterList myRecyclerAdapterList;
    /**
     * Given to the adapter in initUI, so it is changed in place rather than reassigned.
     */
    List<NewsModel> newsListModels = new ArrayList<>();
    RetrofitInterface retrofitInterface = RetrofitBuilder.getInstance();
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The activity is kept as the context for the adapter, the layout manager and the detail
        // intent.
        activity = getActivity();

        initUI(view);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Both the first load and each refresh ask for page 1.
                loadNewsData(1);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewsData(1);
            }
        });

        myRecyclerAdapterList.setClickListener(new MyRecyclerAdapterList.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The detail screen receives the full current list and the tapped position through
                // NewsDetailsActivity's static fields, replacing their previous contents.
                NewsDetailsActivity.newsListModels.clear();
                NewsDetailsActivity.newsListModels.addAll(newsListModels);
                NewsDetailsActivity.newsListModelItemPosition = pos;
                startActivity(new Intent(activity, NewsDetailsActivity.class));
            }
        });
    }

    private void initUI(View view) {
        myRecyclerAdapterList = new MyRecyclerAdapterList(activity, newsListModels);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(myRecyclerAdapterList);
    }

    private void loadNewsData(final int pageNo) {
        // The indicator stays on until either callback turns it off.
        swipeRefreshLayout.setRefreshing(true);

        retrofitInterface.getPosts("" + pageNo).enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                swipeRefreshLayout.setRefreshing(false);

                // A response with no body leaves the current list untouched. One with a body
                // replaces every row, so refreshing never duplicates items.
                if (response.body() != null) {
                    newsListModels.clear();
                    newsListModels.addAll(response.body());
                    myRecyclerAdapterList.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // The list is left as it was.
                swipeRefreshLayout.setRefreshing(false);

                t.printStackTrace();
            }
        });
    }
}

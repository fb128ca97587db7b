/*
 * Shows a paged, pull-to-refresh list of news posts for one feed chosen by the "m_news_type"
 * argument, and caches each fetched page in the local database. onCreateView reads the feed type,
 * onViewCreated builds the list and starts page 1, and loadNewsData does every fetch. Online it
 * calls one of two endpoints and replaces or appends rows; offline on page 1 it fills the list
 * from cached rows instead. The scroll listener asks for the next page near the end, and
 * tempPageNo is shared by refresh, scrolling and the failure callback.
 */
package com.alrevio.news.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrevio.news.App;
import com.alrevio.news.R;
import com.alrevio.news.adapter.MyRecyclerAdapterList;
import com.alrevio.news.database.DbNewsModel;
import com.alrevio.news.model.NewsModel;
import com.alrevio.news.networking.RetrofitBuilder;
import com.alrevio.news.networking.RetrofitInterface;
import com.alrevio.news.utils.ConnectionUtils;
import com.alrevio.news.view.activity.NewsDetailsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonFragment extends Fragment {
    private static final String TAG = CommonFragment.class.getSimpleName();
    Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MyRecyclerAdapterList myRecyclerAdapterList;
    LinearLayoutManager linearLayoutManager;
    /**
     * The same list object is given to the adapter in initUI, so it is changed in place and
     * followed by notifyDataSetChanged rather than reassigned.
     */
    List<NewsModel> newsModels = new ArrayList<>();
    RetrofitInterface retrofitInterface = RetrofitBuilder.getInstance();
    /**
     * Page of the latest request: set to 1 by the first load and by refresh, raised by scrolling,
     * and lowered again when a later page fails.
     */
    int tempPageNo = 1;
    /**
     * Feed type as text. loadNewsData picks the endpoint by comparing it with "0" and stores it
     * through Integer.valueOf, so it must hold a decimal integer.
     */
    String whichNews = "";
    /**
     * Rows built from the latest response, cleared and refilled on each response.
     */
    List<DbNewsModel> dbNewsModels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        // The creator of the fragment must supply arguments containing this key.
        whichNews = getArguments().getString("m_news_type");

        Log.d("ttt", "onCreateView: " + whichNews);

        return inflater.inflate(R.layout.fragment_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initUI(view);

        // Posting runs the first load once the view has been laid out, rather than during
        // onViewCreated.
        swipeRefreshLayout.post(() -> {
            tempPageNo = 1;
            loadNewsData(tempPageNo);
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            tempPageNo = 1;
            loadNewsData(tempPageNo);
        });

        // The detail screen gets the whole current list and the tapped position through static
        // fields on NewsDetailsActivity, replacing whatever those fields held before.
        myRecyclerAdapterList.setClickListener((view1, pos) -> {
            NewsDetailsActivity.newsListModels.clear();
            NewsDetailsActivity.newsListModels.addAll(newsModels);
            NewsDetailsActivity.newsListModelItemPosition = pos;
            startActivity(new Intent(activity, NewsDetailsActivity.class));
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // loadNewsData turns the refresh indicator on while a request runs. This check
                    // therefore keeps repeated scroll events from requesting the same next page
                    // several times.
                    if (!swipeRefreshLayout.isRefreshing()) {

                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                        // Loads the next page once the last visible row is within five of the end.
                        // For example, with 20 rows, the first visible row at 12 and 4 rows on
                        // screen, 16 >= 15 raises tempPageNo from 1 to 2.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 5) {
                            tempPageNo++;
                            System.out.println("PageNO: " + tempPageNo);
                            loadNewsData(tempPageNo);
                        }
                    }
                }
            }
        });
    }

    private void initUI(View view) {
        myRecyclerAdapterList = new MyRecyclerAdapterList(activity, newsModels);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myRecyclerAdapterList);
    }

    private void loadNewsData(final int pageNo) {

        // The cache is used only for page 1; offline requests for later pages go on to the network
        // call.
        if(!ConnectionUtils.isConnected(activity) && pageNo == 1) {
            Toast.makeText(activity, "You are offline", Toast.LENGTH_SHORT).show();

            new Thread(() -> {

                // The database is read on a new thread, and the rows of this feed type are turned
                // back into list items.
                List<DbNewsModel> modelLists = App.db.dbNewsModelDao().getAllByType(Integer.valueOf(whichNews));
                List<NewsModel> storedModels = new ArrayList<>();

                for (DbNewsModel dbNewsModel : modelLists) {
                    NewsModel newsModel = new NewsModel();
                    newsModel.setId(dbNewsModel.getNewsId());
                    newsModel.setTitle(dbNewsModel.getTitle());
                    newsModel.setThumb(dbNewsModel.getThumb());
                    newsModel.setLink(dbNewsModel.getLink());
                    newsModel.setContent(dbNewsModel.getContent());
                    // The stored Date becomes its toString text here, not the server's date
                    // pattern.
                    newsModel.setDate(String.valueOf(dbNewsModel.getDate()));
                    newsModel.setAuthor(dbNewsModel.getAuthor());
                    storedModels.add(newsModel);
                }

                // The adapter's list is changed only on the main thread.
                activity.runOnUiThread(() -> {
                    newsModels.clear();
                    newsModels.addAll(storedModels);
                    myRecyclerAdapterList.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                });
            }).start();

            return;
        }

        swipeRefreshLayout.setRefreshing(true);

        Call<List<NewsModel>> call;
        // "0" selects getPosts and any other value selects getPostsBPL; each gets the page number
        // as a string.
        if (whichNews.equals("0")) {
            call = retrofitInterface.getPosts("" + pageNo);
        } else {  //assume whichNews = 1
            call = retrofitInterface.getPostsBPL("" + pageNo);
        }

        call.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                Log.d(TAG, "onResponse: " + call.request().url());
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Page 1 replaces the list; other pages append to it. An error response has no
                    // body and leaves the list as it was.
                    if (pageNo == 1 && response.body() != null)
                        newsModels.clear();

                    dbNewsModels.clear();

                    // Pattern for the server's date text: day-month-year, then hour:minute with an
                    // AM/PM marker read in English.
                    DateFormat df = new SimpleDateFormat("d-M-y h:m a", Locale.ENGLISH);

                    // Each item is copied into a fresh NewsModel for the list and into a
                    // DbNewsModel row tagged with the feed type.
                    for (int i = 0; i < response.body().size(); i++) {
                        NewsModel newsListModel = response.body().get(i);
                        int newsId = newsListModel.getId();
                        String title = newsListModel.getTitle();
                        String thumb = "";
                        String thumbFeatured = "";
                        String youtubeVideoId = "";

                        // If a thumbnail getter throws, the value keeps its empty-string default
                        // and the item is still added.
                        try {
                            thumb = newsListModel.getThumb();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            thumbFeatured = newsListModel.getThumbFeatured();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String link = newsListModel.getLink();

                        // A missing video id is carried as an empty string rather than null.
                        if(newsListModel.youtubeVideoId != null) {
                            youtubeVideoId = newsListModel.youtubeVideoId;
                        }

                        String content = newsListModel.getContent();
                        String date = newsListModel.getDate();
                        String author = newsListModel.getAuthor();

                        NewsModel newsModel = new NewsModel();
                        newsModel.setId(newsId);
                        newsModel.setTitle(title);
                        newsModel.setThumb(thumb);
                        newsModel.setThumbFeatured(thumbFeatured);
                        newsModel.youtubeVideoId = youtubeVideoId;
                        newsModel.setLink(link);
                        newsModel.setContent(newsListModel.getContent());
                        newsModel.setDate(date);
                        newsModel.setAuthor(author);

                        // create database entry
                        DbNewsModel dbNewsModel = new DbNewsModel();
                        dbNewsModel.setNewsId(newsId);
                        dbNewsModel.setNewsType(Integer.valueOf(whichNews));
                        dbNewsModel.setTitle(title);
                        dbNewsModel.setThumb(thumb);
                        dbNewsModel.setThumbFeatured(thumbFeatured);
                        dbNewsModel.youtubeVideoId = youtubeVideoId;
                        dbNewsModel.setLink(link);
                        dbNewsModel.setContent(content);
                        dbNewsModel.setAuthor(author);

                        // The row's date falls back to the current time when the post has no date
                        // or its text does not match the pattern.
                        Date myDate = new Date();
                        if (date != null) {
                            try {
                                myDate = df.parse(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        dbNewsModel.setDate(myDate);
                        dbNewsModels.add(dbNewsModel);

                        newsModels.add(newsModel);
                    }

                    myRecyclerAdapterList.notifyDataSetChanged();

                    // The rows are copied into an array on the main thread before the insert
                    // thread starts. As a result, the next response clearing dbNewsModels cannot
                    // change what this thread writes.
                    DbNewsModel[] rows = dbNewsModels.toArray(new DbNewsModel[dbNewsModels.size()]);
                    new Thread(() -> {
                        try {
                            // Insert failures are only logged; the list on screen has already been
                            // updated.
                            App.db.dbNewsModelDao().insertAll(rows);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // On failure the indicator is cleared and the list is left as it was. A failed
                // next page is asked for again on the next scroll.
                swipeRefreshLayout.setRefreshing(false);
                if (pageNo > 1)
                    tempPageNo--;

                t.printStackTrace();
            }
        });
    }
}

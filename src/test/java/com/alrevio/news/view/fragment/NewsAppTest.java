package com.alrevio.news.view.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alrevio.news.App;
import com.alrevio.news.R;
import com.alrevio.news.database.DbNewsModel;
import com.alrevio.news.networking.RetrofitBuilder;
import com.alrevio.news.networking.RetrofitInterface;
import com.alrevio.news.view.activity.MainActivity;
import com.alrevio.news.view.activity.NewsDetailsActivity;
import com.alrevio.news.view.activity.WebViewSingleActivity;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.NewsServer;

/** The app's jobs from its launcher activity, against the stand-in server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppTest {
    /**
     * The link prefix NewsServer writes into each post, with the id appended: STORY + 103 is post
     * 103's story.
     */
    static final String STORY = "http://127.0.0.1:8351/story.html?id=";

    static {
        try {
            // Path.of resolves against the working directory, so the tests need to run from the
            // project root, where stubs/posts.tsv is.
            NewsServer.start(Path.of("stubs"));
        } catch (IOException alreadyRunning) {
            // Started by an earlier sandbox of this run.
        }
    }

    /**
     * Kept in a field so a test can drive the activity's lifecycle, as the Live TV test does with
     * pause.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewPager pager;

    private <T> T open(int page) {
        // setup runs create, start, resume and visible, so the pager and its first fragments exist
        // when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.viewPager);
        return select(page);
    }

    @SuppressWarnings("unchecked")
    private <T> T select(int page) {
        // setCurrentItem only schedules fragment transactions; idling the main looper commits them
        // so the page's fragment can be found.
        pager.setCurrentItem(page);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so this
        // finds the page's fragment without the adapter; the unchecked cast takes the type the
        // caller assigns to.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so callbacks posted from network and database threads run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails here rather than later on a
        // confusing value.
        assertTrue(done.getAsBoolean());
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called the way a user's pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Room refuses database work on the main thread, where the tests run. */
    private static <T> T offMain(Supplier<T> work) {
        // supplyAsync runs the work on the common pool, and join blocks the test thread until it
        // ends, rethrowing any failure wrapped in a CompletionException.
        return CompletableFuture.supplyAsync(work).join();
    }

    /** A web view that asked for {@code requested} and was sent on to {@code shown}. */
    private static WebView redirected(String requested, String shown) {
        // Overrides only the two URL getters. The view is never attached, and its shadow records
        // any loadUrl on it, which the tests check stays empty.
        return new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public String getOriginalUrl() {
                return requested;
            }

            @Override
            public String getUrl() {
                return shown;
            }
        };
    }

    private static String text(View parent, int id) {
        // trim drops surrounding whitespace, such as the line breaks that HTML rendering can leave
        // after paragraphs.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void startShowsFiveTitledPagesAndTheNewsRows() throws Exception {
        // Opens on page 1, the News feed, so its first load is under way while the titles are
        // checked.
        CommonFragment news = open(1);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds "title: class" strings so a single assertion checks order, titles and
            // fragment types together.
            pages.add(adapter.getPageTitle(i) + ": " + adapter.getItem(i).getClass().getSimpleName());
        }
        assertEquals(List.of("Home: HomeFragment", "News: CommonFragment", "BPL: CommonFragment",
                "Live score: CommonWebViewFragment", "Live TV: MediaPlayerFragment"), pages);
        // Waits for more than one child so that the second row, index 1, exists.
        waitFor(() -> news.recyclerView.getChildCount() > 1);
        View row = news.recyclerView.getChildAt(1);
        assertEquals("Rain expected across the north this week", text(row, R.id.title));
        // The date appears exactly as the server sent it, without being parsed.
        assertEquals("15-12-2025 2:01 AM", text(row, R.id.date));
        assertEquals("Tom Hale", text(row, R.id.author));
    }

    @Test
    public void newsPageOneIsStoredUnderCategoryZero() throws Exception {
        CommonFragment news = open(1);
        // Polls the database rather than the list because the rows are stored after they arrive; a
        // full first page is 10 rows.
        waitFor(() -> offMain(() -> App.db.dbNewsModelDao().getAllByType(0)).size() == 10);
        List<DbNewsModel> stored = offMain(() -> App.db.dbNewsModelDao().getAllByType(0));
        // getAllByType sorts newest first, so the second stored row is post 102.
        assertEquals(102, stored.get(1).getNewsId());
        // The stored Date must equal the server text parsed with the same d-M-y h:m a pattern in
        // English, here 15-12-2025 2:01 AM in the default time zone.
        assertEquals(new SimpleDateFormat("d-M-y h:m a", Locale.ENGLISH).parse("15-12-2025 2:01 AM"), stored.get(1).getDate());
    }

    @Test
    public void bplRowsComeFromPostsBplAndAnUnreadableDateIsStoredAsNow() throws Exception {
        CommonFragment bpl = open(2);
        // The BPL category has three posts, so a complete first page stores three rows under type
        // 1.
        waitFor(() -> offMain(() -> App.db.dbNewsModelDao().getAllByType(1)).size() == 3);
        assertEquals("Dhaka beat Sylhet by six wickets", bpl.newsModels.get(0).getTitle());
        DbNewsModel newest = offMain(() -> App.db.dbNewsModelDao().getAllByType(1)).get(0);
        assertEquals(203, newest.getNewsId());
        // This row's server date can't be parsed, so it was stored with the current time and sorts
        // first; anything within a minute of now passes.
        assertTrue(new Date().getTime() - newest.getDate().getTime() < 60_000);
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageAndRefreshReloadsPageOne() throws Exception {
        CommonFragment news = open(1);
        waitFor(() -> news.newsModels.size() == 10);
        // Scrolling 1000 pixels brings the last rows into view, which starts the next-page load;
        // 12 items afterwards means page two held two posts.
        news.recyclerView.scrollBy(0, 1000);
        waitFor(() -> news.newsModels.size() == 12);
        // The twelfth item is post 112, the last one on page two.
        assertEquals(112, news.newsModels.get(11).getId());
        pullToRefresh(news.swipeRefreshLayout);
        // A refresh replaces the list with page one instead of appending to it, so the size goes
        // back to 10 and the list starts at post 101.
        waitFor(() -> news.newsModels.size() == 10);
        assertEquals(101, news.newsModels.get(0).getId());
        // A refresh that the server answers with an error status keeps the list.
        news.retrofitInterface = new Retrofit.Builder().baseUrl(RetrofitBuilder.BASE_URL + "missing/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(getMainLooper())::post)
                .build().create(RetrofitInterface.class);
        // The swapped interface requests /missing/posts, which NewsServer answers with 404 because
        // it is neither a feed nor a file in stubs.
        pullToRefresh(news.swipeRefreshLayout);
        // The refresh has to end and clear the spinner even though the call failed.
        waitFor(() -> !news.swipeRefreshLayout.isRefreshing());
        assertEquals(10, news.newsModels.size());
    }

    @Test
    public void offlinePageOneShowsTheStoredRowsOfItsCategoryNewestFirst() throws Exception {
        offMain(() -> {
            // Two rows under category 0 at 1000 and 3000 ms, and one under category 1 that must
            // not show on this page.
            App.db.dbNewsModelDao().insertAll(stored(1, 0, 1000), stored(2, 0, 3000), stored(3, 1, 2000));
            return null;
        });
        // With a null active network, ConnectionUtils.isConnected returns false before the
        // activity opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CommonFragment news = open(1);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        waitFor(() -> news.newsModels.size() == 2);
        // Newest first: post 2 at 3000 ms comes before post 1 at 1000 ms.
        assertEquals(2, news.newsModels.get(0).getId());
    }

    @Test
    public void homeShowsPageOneAndRefreshReloadsIt() throws Exception {
        HomeFragment home = open(0);
        // Ten items means page one of the main posts feed, since the BPL feed has only three
        // posts.
        waitFor(() -> home.newsListModels.size() == 10);
        pullToRefresh(home.swipeRefreshLayout);
        // The spinner must be on straight after the pull, which shows the reload started before it
        // completed.
        assertTrue(home.swipeRefreshLayout.isRefreshing());
        waitFor(() -> !home.swipeRefreshLayout.isRefreshing());
        assertEquals(10, home.newsListModels.size());
    }

    @Test
    public void aRowOpensItsDetailsWhoseLinkOpensTheFullStory() throws Exception {
        CommonFragment news = open(1);
        waitFor(() -> news.recyclerView.getChildCount() > 1);
        // Clicking the second row must open the details at position 1.
        news.recyclerView.getChildAt(1).performClick();
        // Robolectric records the started Intent without launching it, so the test builds the
        // details activity from it.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager detailsPager = details.findViewById(R.id.viewPager);
        assertEquals(1, detailsPager.getCurrentItem());
        // Position 2 is the third item, post 103, which the link check below expects.
        detailsPager.setCurrentItem(2);
        ArrayList<View> found = new ArrayList<>();
        detailsPager.findViewsWithText(found, "Local school wins national science prize", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText returns the title view, and two parents up is the page root, which
        // ties this to the nesting in item_news_details.
        View page = (View) found.get(0).getParent().getParent();
        assertEquals("Full story soon.", text(page, R.id.content));
        page.findViewById(R.id.link).performClick();
        WebViewSingleActivity story = Robolectric.buildActivity(WebViewSingleActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Local school wins national science prize", story.getSupportActionBar().getTitle());
        // NewsServer builds each link from the post id, so post 103 loads STORY + 103.
        assertEquals(STORY + 103, shadowOf((WebView) story.findViewById(R.id.webViewDetail)).getLastLoadedUrl());
    }

    @Test
    public void singlePageGoesBackToItsAddressShowsTheErrorPageAndClosesOnUp() {
        // Started directly with the two extras that the details screen sends.
        WebViewSingleActivity story = Robolectric.buildActivity(WebViewSingleActivity.class,
                new Intent().putExtra("WEB_URL", STORY + 1).putExtra("TITLE", "Story")).setup().get();
        WebView webView = story.findViewById(R.id.webViewDetail);
        ShadowWebView shadow = shadowOf(webView);
        // Moving to another story and then reporting progress must send the view back to its given
        // address, STORY + 1.
        webView.loadUrl(STORY + 2);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(STORY + 1, shadow.getLastLoadedUrl());
        // A redirect of the given address, and an address not known yet, are not loaded again.
        WebView redirect = redirected(STORY + 1, STORY + 1 + "&r=1");
        // The original URL is the given address even though the view now shows it with &r=1 added,
        // so it counts as a redirect and nothing is loaded on it.
        shadow.getWebChromeClient().onProgressChanged(redirect, 50);
        // Both URLs are null, as when no page is known yet.
        shadow.getWebChromeClient().onProgressChanged(redirected(null, null), 10);
        assertNull(shadowOf(redirect).getLastLoadedUrl());
        // A load error switches the view to the bundled err.html asset.
        shadow.getWebViewClient().onReceivedError(webView, null, null);
        assertEquals("file:///android_asset/web/err.html", shadow.getLastLoadedUrl());
        // The error page stays.
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("file:///android_asset/web/err.html", shadow.getLastLoadedUrl());
        // android.R.id.home is the id the action bar's up button sends.
        story.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(story.isFinishing());
    }

    @Test
    public void liveScoreLoadsItsAddressAndGoesBackToIt() {
        CommonWebViewFragment score = open(3);
        String url = activity.getString(R.string.live_score_url);
        ShadowWebView shadow = shadowOf(score.webViewDetail);
        // On opening, the fragment loads the live score address from the string resources.
        assertEquals(url, shadow.getLastLoadedUrl());
        score.webViewDetail.loadUrl(STORY + 1);
        shadow.getWebChromeClient().onProgressChanged(score.webViewDetail, 30);
        assertEquals(url, shadow.getLastLoadedUrl());
        // A redirect that only adds a trailing slash must not be loaded again.
        WebView redirect = redirected(url, url + "/");
        shadow.getWebChromeClient().onProgressChanged(redirect, 30);
        assertNull(shadowOf(redirect).getLastLoadedUrl());
    }

    @Test
    public void liveTvPlaysItsAddressWhileItIsTheVisiblePage() {
        // Starting on page 3 means the Live TV fragment is created off-screen first and becomes
        // the visible page only through select(4).
        open(3);
        select(4);
        VideoView video = activity.findViewById(R.id.video_view);
        // The source is the live_tv_url string that MainActivity passes as m_url.
        assertEquals(Uri.parse(activity.getString(R.string.live_tv_url)), video.getMediaItem().getUri());
        assertTrue(video.isPlaying());
        // Leaving the page pauses playback, coming back resumes it, and pausing the activity stops
        // it as well.
        select(3);
        assertFalse(video.isPlaying());
        select(4);
        assertTrue(video.isPlaying());
        controller.pause();
        assertFalse(video.isPlaying());
    }

    /**
     * Sets only the key fields and the date; every other column stays null.
     */
    private static DbNewsModel stored(int newsId, int newsType, long time) {
        DbNewsModel dbNewsModel = new DbNewsModel();
        dbNewsModel.setNewsId(newsId);
        dbNewsModel.setNewsType(newsType);
        dbNewsModel.setDate(new Date(time));
        return dbNewsModel;
    }
}

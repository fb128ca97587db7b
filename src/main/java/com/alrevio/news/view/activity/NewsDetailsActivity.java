/*
 * Shows one swipeable detail page for each item of the static list, using a PagerAdapter that
 * inflates item_news_details when the pager asks for a page and removes the page when the pager
 * drops it. Each page shows the title, date, author and content rendered from HTML. Its link view
 * starts WebViewSingleActivity with the item's address and title as the WEB_URL and TITLE extras.
 * After the adapter is set, the pager jumps to the stored position.
 */
package com.alrevio.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrevio.news.R;
import com.alrevio.news.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page for each item of newsListModels, opened at newsListModelItemPosition. The lists fill
 * both fields before they start this screen.
 */
public class NewsDetailsActivity extends AppCompatActivity {
    /**
     * Static, so the list screen and this one share the items without putting them in the Intent;
     * the list lasts only as long as the process.
     */
    public static List<NewsModel> newsListModels = new ArrayList<>();
    public static int newsListModelItemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return newsListModels.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key object, so comparing
                // identities is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                NewsModel newsModel = newsListModels.get(position);
                // container is passed only for layout params; the addView below attaches the page,
                // as PagerAdapter expects instantiateItem to do.
                View page = getLayoutInflater().inflate(R.layout.item_news_details, container, false);
                ((TextView) page.findViewById(R.id.title)).setText(newsModel.getTitle());
                ((TextView) page.findViewById(R.id.date)).setText(newsModel.getDate());
                ((TextView) page.findViewById(R.id.author)).setText(newsModel.getAuthor());
                ((TextView) page.findViewById(R.id.content)).setText(
                        HtmlCompat.fromHtml(newsModel.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                // The lambda captures this position's newsModel, so each page's link opens its own
                // story; the test finds TITLE shown as the action bar title and WEB_URL loaded.
                page.findViewById(R.id.link).setOnClickListener(view -> startActivity(
                        new Intent(NewsDetailsActivity.this, WebViewSingleActivity.class)
                                .putExtra("WEB_URL", newsModel.getLink())
                                .putExtra("TITLE", newsModel.getTitle())));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so that the position falls within the new count; a stored position
        // of 1 opens on the second item, as the test checks.
        viewPager.setCurrentItem(newsListModelItemPosition);
    }
}

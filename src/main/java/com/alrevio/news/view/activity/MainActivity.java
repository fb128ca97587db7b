/*
 * Builds the launcher screen. It reads the page titles from a string array and creates the five
 * fragments once, giving each its category number or address as a string argument through page.
 * The ViewPager's FragmentPagerAdapter serves those fixed instances by position and pairs each one
 * with the title at the same index.
 */
package com.alrevio.news.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrevio.news.R;
import com.alrevio.news.view.fragment.CommonFragment;
import com.alrevio.news.view.fragment.CommonWebViewFragment;
import com.alrevio.news.view.fragment.HomeFragment;
import com.alrevio.news.view.fragment.MediaPlayerFragment;

/**
 * Launcher: the five pages in a pager titled by its tab strip. The adapter reports visibility with
 * setUserVisibleHint, which MediaPlayerFragment uses to start and pause playback.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must have at least as many entries as pages, because getPageTitle indexes it by the same
        // position; the test expects Home, News, BPL, Live score and Live TV.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        // The strings "0" and "1" match the newsType values under which the news and BPL rows are
        // stored.
        final Fragment[] pages = {
                new HomeFragment(),
                page(new CommonFragment(), "m_news_type", "0"),
                page(new CommonFragment(), "m_news_type", "1"),
                page(new CommonWebViewFragment(), "m_url", getString(R.string.live_score_url)),
                page(new MediaPlayerFragment(), "m_url", getString(R.string.live_tv_url))};

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment is already attached
                // under its android:switcher tag, so fragments that the manager restored are used
                // ahead of these.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    /**
     * Wraps one key and value in a new Bundle and returns the same fragment so pages can be built
     * inline; setArguments has to run before the fragment is added.
     */
    private static Fragment page(Fragment fragment, String key, String value) {
        Bundle arguments = new Bundle();
        arguments.putString(key, value);
        fragment.setArguments(arguments);
        return fragment;
    }
}

/*
 * Hosts three tabs in a ViewPager linked to a TabLayout. TITLES gives both the page count and each
 * tab's label. Position 0 is TwoFragment, position 1 is ThreeFragment, and every other position is
 * JerryCode.
 */
package com.fennebex.kantana.fennebex1;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fennebex.kantana.fennebex1.JerryCode.JerryCode;
import com.fennebex.kantana.fennebex1.MainInterfaces.fragments.ThreeFragment;
import com.fennebex.kantana.fennebex1.MainInterfaces.fragments.TwoFragment;

public class DashBoard extends AppCompatActivity {

    /**
     * Its length sets getCount, so adding a title adds a page, and getItem fills that page with
     * JerryCode.
     */
    static final String[] TITLES = {"Dashboard", "Wallet", "E-Office"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions are fixed: any index from 2 up falls through to JerryCode, which the
                // third title labels E-Office.
                if (position == 0) {
                    return new TwoFragment();
                } else if (position == 1) {
                    return new ThreeFragment();
                }
                return new JerryCode();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes TITLES directly, so a position outside the array would throw.
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}

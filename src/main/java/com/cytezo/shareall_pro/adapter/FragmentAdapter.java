/*
 * A pager adapter that keeps fragments and their tab titles in two parallel lists filled by
 * addFragment, so index i in both lists is the same page. getItem and getFragment return the
 * stored instances directly, and getCount follows the list size. For that reason, pages must be
 * added before the adapter is attached to a pager. getImagesIndex and getVideoIndex find the
 * position of the first SourceFragment or TabsFragment.
 */
package com.cytezo.shareall_pro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytezo.shareall_pro.fragment.SourceFragment;
import com.cytezo.shareall_pro.fragment.TabsFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter
{
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private FragmentManager fragmentManager;
    
    public FragmentAdapter(final FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<Fragment>();
        this.titles = new ArrayList<String>();
        this.fragmentManager = fm;
    }
    
    public Fragment getFragment(final int position) {
        return this.fragments.get(position);
    }
    
    @Override
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }
    
    @Override
    public int getCount() {
        return this.fragments.size();
    }
    
    public void addFragment(final Fragment fragment, final String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
    
    /**
     * Falls back to 0 when no SourceFragment is present, which is also the result when one sits at
     * the first position.
     */
    public int getImagesIndex() {
        int index = 0;
        for (final Fragment fragment : this.fragments) {
            if (fragment instanceof SourceFragment) {
                index = this.fragments.indexOf(fragment);
                break;
            }
        }
        return index;
    }
    
    /**
     * Falls back to 0 when no TabsFragment is present, the same value returned when one is at the
     * first position.
     */
    public int getVideoIndex() {
        int index = 0;
        for (final Fragment fragment : this.fragments) {
            if (fragment instanceof TabsFragment) {
                index = this.fragments.indexOf(fragment);
                break;
            }
        }
        return index;
    }
    
    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles share indexes with fragments, so a position past the end of the list throws
        // IndexOutOfBoundsException.
        return this.titles.get(position);
    }
}

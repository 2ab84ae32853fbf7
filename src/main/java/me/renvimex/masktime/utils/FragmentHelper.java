/*
 * Manages four tab fragments that share one container. instanceFragment finds each fragment by its
 * class-name tag, or creates and adds it, and keeps a reference in a field. The show methods hide
 * all four and then show one. instanceFragment must run before any getter or show method, because
 * hideAll uses all four fields. Looking up by tag lets fragments the FragmentManager restored
 * after recreation be reused rather than added twice.
 */
package me.renvimex.masktime.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import me.renvimex.masktime.R;
import me.renvimex.masktime.fragment.ClockFragment;
import me.renvimex.masktime.fragment.ClockFragment_;
import me.renvimex.masktime.fragment.MeFragment;
import me.renvimex.masktime.fragment.MeFragment_;
import me.renvimex.masktime.fragment.RankingFragment;
import me.renvimex.masktime.fragment.RankingFragment_;
import me.renvimex.masktime.fragment.SearchFragment;
import me.renvimex.masktime.fragment.SearchFragment_;

public class FragmentHelper {

    private FragmentManager mFragmentManager;
    private ClockFragment_ mClockFragment;
    private RankingFragment_ rankingFragment;
    private SearchFragment_ searchFragment;
    private MeFragment_ mMefragment;

    public FragmentHelper(FragmentManager fm) {
        this.mFragmentManager = fm;
    }

    /**
     * Only a newly created clock fragment receives these arguments. A restored one keeps the
     * arguments it was saved with.
     */
    public void instanceFragment(boolean isInTimeRange, int fromWhere, long calculateOddTime) {
        // The tag is the base class name, but the stored object is the generated ClockFragment_,
        // so the cast holds for fragments added here.
        mClockFragment = (ClockFragment_) mFragmentManager.findFragmentByTag(ClockFragment.class.getName());
        if (mClockFragment == null) {
            mClockFragment = new ClockFragment_();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInTime", isInTimeRange);
            bundle.putInt("fromWhere", fromWhere);
            bundle.putLong("calculateOddTime", calculateOddTime);
            mClockFragment.setArguments(bundle);
            // Each add is its own commit. commit runs asynchronously, so the fields, not later tag
            // lookups, are what make the new fragments available right away.
            mFragmentManager.beginTransaction().add(R.id.fragment_container, mClockFragment, ClockFragment.class.getName()).commit();
        }

        rankingFragment = (RankingFragment_) mFragmentManager.findFragmentByTag(RankingFragment.class.getName());
        if (rankingFragment == null) {
            rankingFragment = new RankingFragment_();
            mFragmentManager.beginTransaction().add(R.id.fragment_container, rankingFragment, RankingFragment.class.getName()).commit();
        }

        searchFragment = (SearchFragment_) mFragmentManager.findFragmentByTag(SearchFragment.class.getName());
        if (searchFragment == null) {
            searchFragment = new SearchFragment_();
            mFragmentManager.beginTransaction().add(R.id.fragment_container, searchFragment, SearchFragment.class.getName()).commit();
        }

        mMefragment = (MeFragment_) mFragmentManager.findFragmentByTag(MeFragment.class.getName());
        if (mMefragment == null) {
            mMefragment = new MeFragment_();
            mFragmentManager.beginTransaction().add(R.id.fragment_container, mMefragment, MeFragment.class.getName()).commit();
        }
    }

    /**
     * Each getter returns null until instanceFragment has run.
     */
    public ClockFragment getClockFragment() {
        return mClockFragment;
    }

    public RankingFragment getRankingFragment() {
        return rankingFragment;
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    public MeFragment getMeFragment() {
        return mMefragment;
    }

    private void hideAll() {
        // commitAllowingStateLoss lets a tab switch after onSaveInstanceState go through without
        // throwing, but the visibility change may then be lost when the state is restored.
        mFragmentManager.beginTransaction().hide(mMefragment).hide(mClockFragment).hide(rankingFragment).hide(searchFragment).commitAllowingStateLoss();
    }

    public void showClock() {
        // Hiding and showing are separate transactions, queued in that order, so the chosen
        // fragment ends up visible and the other three hidden.
        hideAll();
        mFragmentManager.beginTransaction().show(mClockFragment).commitAllowingStateLoss();
    }

    public void showRanking() {
        hideAll();
        mFragmentManager.beginTransaction().show(rankingFragment).commitAllowingStateLoss();
    }

    public void showSearch() {
        hideAll();
        mFragmentManager.beginTransaction().show(searchFragment).commitAllowingStateLoss();
    }

    public void showMe() {
        hideAll();
        mFragmentManager.beginTransaction().show(mMefragment).commitAllowingStateLoss();
    }
}

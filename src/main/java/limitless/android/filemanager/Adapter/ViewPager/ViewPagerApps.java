/*
 * Shows a caller-supplied array of fragments as pages titled by a parallel names array, and
 * forwards searches and activity results to pages at fixed indexes. Slot 0 is searched as the
 * user-apps page, slot 1 as the system-apps page and slot 2 as the local-apps page. Each search
 * method checks the type in its slot before casting, so a different fragment there makes the call
 * do nothing.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import limitless.android.filemanager.Fragment.App.LocalAppsFragment;
import limitless.android.filemanager.Fragment.App.SystemAppsFragment;
import limitless.android.filemanager.Fragment.App.UserAppsFragment;

public class ViewPagerApps extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerApps(@NonNull FragmentManager fm, String [] names, Fragment [] fragments) {
        super(fm);
        this.names = names;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the fragment at index 2 gets the result, so the array needs at least three entries
        // or this throws ArrayIndexOutOfBoundsException.
        fragments[2].onActivityResult(requestCode, resultCode, data);
    }

    public void searchUser(String query, boolean bool){

        if(fragments[0] instanceof UserAppsFragment){
            ((UserAppsFragment)fragments[0]).search(query, bool);
        }
    }

    public void searchSystem(String query, boolean bool){

        if(fragments[1] instanceof SystemAppsFragment){
            ((SystemAppsFragment)fragments[1]).search(query, bool);
        }
    }

    public void searchLocal(String query, boolean bool){

        if(fragments[2] instanceof LocalAppsFragment){
            ((LocalAppsFragment)fragments[2]).search(query, bool);
        }
    }

    }

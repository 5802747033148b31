/*
 * Pages a caller-supplied fragment array titled by a parallel names array, and treats index 1 as
 * the local-storage page that receives back presses, searches and activity results.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import limitless.android.filemanager.Fragment.LocalFragment;

public class ViewPagerMain extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerMain(FragmentManager fm, String [] names, Fragment [] fragments) {
        super(fm);
        this.names = names;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {

        return fragments[i];
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public boolean onBackStorage(){

        // Returns false when slot 1 is not a LocalFragment; otherwise the local page's own
        // onBackPressed result is passed back to the caller.
        if(fragments[1] instanceof LocalFragment) {
        return  ((LocalFragment) fragments[1]).onBackPressed();
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

            // Unlike the other methods, this forwards without a type check to whatever fragment
            // sits at index 1.
            fragments[1].onActivityResult(requestCode, resultCode, data);
    }

    public void searchLocal(String query, boolean bool){

        if(fragments[1] instanceof LocalFragment) {

            ((LocalFragment) fragments[1]).search(query, bool);
        }
    }
}

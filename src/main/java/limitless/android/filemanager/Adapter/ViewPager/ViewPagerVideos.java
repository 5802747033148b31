/*
 * Pages a caller-supplied fragment array titled by a parallel names array, with index 0 as the
 * all-videos page and index 1 as the folder page. Each search or back-press method checks the type
 * in its slot before casting. A different fragment there makes searches do nothing and makes back
 * presses return false.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import limitless.android.filemanager.Fragment.Video.AllVideosFragment;
import limitless.android.filemanager.Fragment.Video.FolderVideosFragment;

public class ViewPagerVideos extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerVideos(@NonNull FragmentManager fm, String [] names, Fragment [] fragments) {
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
        // The count comes from fragments, so names needs at least as many entries.
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public void searchAll(String query, boolean bool){

        if(fragments[0] instanceof AllVideosFragment){
            ((AllVideosFragment) fragments[0]).search(query, bool);
        }
    }

    public void searchFolder(String query, boolean bool){

        if(fragments[1] instanceof FolderVideosFragment){
            ((FolderVideosFragment) fragments[1]).search(query, bool);
        }
    }

    public boolean onBackPressedFolder(){

        // Stays false unless slot 1 is a FolderVideosFragment, whose onBackPressed result is then
        // returned.
        boolean isBack = false;

        if(fragments[1] instanceof FolderVideosFragment){

            isBack = ((FolderVideosFragment) fragments[1]).onBackPressed();
        }
        return isBack;
    }

}

/*
 * Pages a caller-supplied fragment array titled by a parallel names array, with index 0 as the
 * all-photos page and index 1 as the album page. Searches and back presses go to one page after a
 * type check on its slot, while activity results go to both pages with no check.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import limitless.android.filemanager.Fragment.Photo.AllPhotosFragment;
import limitless.android.filemanager.Fragment.Photo.PhotoAlbumFragment;

public class ViewPagerPhotos extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerPhotos(@NonNull FragmentManager fm, String [] names, Fragment [] fragments) {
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
        // The count comes from fragments, so names must be at least as long for getPageTitle to
        // succeed.
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public void searchAllPhotos(String query, boolean bool){

        if(fragments[0] instanceof AllPhotosFragment){
            ((AllPhotosFragment) fragments[0]).seachImages(query, bool);
        }
    }

    public void searchFolders(String query, boolean bool){

        if(fragments[1] instanceof PhotoAlbumFragment){
            ((PhotoAlbumFragment)fragments[1]).searchFolders(query, bool);
        }
    }

    public boolean onBackPressed(){

        // Defaults to false, which is returned when slot 1 holds some other fragment; otherwise
        // the album page's own answer is returned.
        boolean isBack = false;
        if(fragments[1] instanceof PhotoAlbumFragment){
            isBack = ((PhotoAlbumFragment)fragments[1]).onBackPressed();
        }

        return isBack;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        fragments[0].onActivityResult(requestCode, resultCode, data);
        fragments[1].onActivityResult(requestCode, resultCode, data);
    }

}

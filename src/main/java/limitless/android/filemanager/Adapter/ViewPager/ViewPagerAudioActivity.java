/*
 * Pages a caller-supplied fragment array with titles from a parallel names array, and routes
 * searches and back presses to the all-audio page at index 0 and the folder page at index 1. The
 * page count comes from names, so fragments must be at least as long as names.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import limitless.android.filemanager.Fragment.Audio.AllAudiosFragment;
import limitless.android.filemanager.Fragment.Audio.AudioFolderFragment;

public class ViewPagerAudioActivity extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerAudioActivity(@NonNull FragmentManager fm, String [] names, Fragment [] fragments) {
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
        return names.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public boolean onBackPressed(){

        // Starts as true, so true is returned when slot 1 holds some other fragment; otherwise the
        // folder page's own onBackPressed answer is returned.
        boolean isBack = true;
        if(fragments[1] instanceof AudioFolderFragment) {
         isBack = ((AudioFolderFragment) fragments[1]).onBackPressed();
        }
        return isBack;
    }

    public void searchAll(String query, boolean bool){

        if(fragments[0] instanceof AllAudiosFragment) {
            ((AllAudiosFragment) fragments[0]).search(query, bool);
        }
    }

    public void searchFolder(String query, boolean bool){

        if(fragments[1] instanceof AudioFolderFragment) {

            ((AudioFolderFragment) fragments[1]).search(query, bool);

        }
    }

}

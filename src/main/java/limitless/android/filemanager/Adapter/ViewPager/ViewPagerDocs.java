/*
 * Pages a caller-supplied fragment array titled by a parallel names array, and hands each page a
 * file-type filter string as its arguments when the pager asks for that page. Activity results are
 * broadcast to every page in the array.
 */
package limitless.android.filemanager.Adapter.ViewPager;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerDocs extends FragmentPagerAdapter {

    private String names[];
    private Fragment [] fragments;


    public ViewPagerDocs(FragmentManager fm, String [] names, Fragment [] fragments) {
        super(fm);
        this.names = names;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {

        Bundle b = new Bundle();

        // Positions 0 to 5 map to the filter strings "All", ".pdf", ".docx", ".xlsx", ".pptx" and
        // ".txt" under the Intent.EXTRA_TEXT key; for example, position 2 gives ".docx". Any other
        // position gets an empty Bundle.
        switch (i){

            case 0:
                b.putString(Intent.EXTRA_TEXT, "All");
                break;
            case 1:
                b.putString(Intent.EXTRA_TEXT, ".pdf");
                break;
            case 2:
                b.putString(Intent.EXTRA_TEXT, ".docx");
                break;
            case 3:
                b.putString(Intent.EXTRA_TEXT, ".xlsx");
                break;
            case 4:
                b.putString(Intent.EXTRA_TEXT, ".pptx");
                break;
            case 5:
                b.putString(Intent.EXTRA_TEXT, ".txt");
                break;
        }

        fragments[i].setArguments(b);

        return fragments[i];
    }

    @Override
    public int getCount() {
        // The page count comes from names, so fragments must have an entry for every title or
        // getItem will throw.
        return names.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        for(int i = 0; i < fragments.length; i++)
        fragments[i].onActivityResult(requestCode, resultCode, data);
    }
}

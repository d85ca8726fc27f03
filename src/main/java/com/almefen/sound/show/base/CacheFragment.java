/*
 * Gives fragments a public map that is emptied each time the fragment's view is destroyed; a null
 * map is skipped.
 */
package com.almefen.sound.show.base;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public abstract class CacheFragment extends Fragment {
    public HashMap cache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }
}

/*
 * Builds a ViewPager in code and fills it with one ImageView per URL from the arguments. The
 * adapter creates each page on demand, lets Picasso load the image into it, and removes the page
 * when the pager drops it.
 */
package com.peldeto.mym.activity.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images at the given URLs, one full-width image a page.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_IMAGES = "ARG_IMAGES";

    /**
     * The URL list goes into the arguments, so it survives the fragment being recreated by the
     * system.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> imageUrls) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_IMAGES, imageUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no arguments or no list the adapter gets an empty list, so getCount returns 0 and
        // no page is shown.
        List<String> urls = getArguments() != null ? getArguments().getStringArrayList(ARG_IMAGES) : null;
        pager.setAdapter(new ImagesAdapter(urls != null ? urls : new ArrayList<>()));
        return pager;
    }

    private static class ImagesAdapter extends PagerAdapter {
        private final List<String> urls;

        ImagesAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key that instantiateItem returns is the ImageView itself, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // The image is cropped to fill the page while keeping its aspect ratio; Picasso loads
            // asynchronously, so the page stays blank until the image arrives.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Picasso.with(container.getContext()).load(urls.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view added in instantiateItem, so removing it undoes that add.
            container.removeView((View) object);
        }
    }
}

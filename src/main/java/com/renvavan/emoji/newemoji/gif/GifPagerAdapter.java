package com.renvavan.emoji.newemoji.gif;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.repository.GifRepository;
import com.renvavan.emoji.repository.gif.GifDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * One page per GIF tab: a grid of the tab's GIF previews, fetched off the UI thread; a tap hands
 * the GIF to the send listener.
 */
class GifPagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 3;

    private final GifCategories categories;
    private final GifCategoryLayout.GifSendListener listener;
    private final SparseArray<RecyclerView> views = CollectionFactory.newSparseArray();

    GifPagerAdapter(GifCategories categories, GifCategoryLayout.GifSendListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final RecyclerView page = new RecyclerView(container.getContext());
        page.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMNS));
        final GifAdapter adapter = new GifAdapter();
        page.setAdapter(adapter);
        container.addView(page);
        views.put(position, page);
        Task.callInBackground(new Callable<List<GifDetails>>() {
            @Override
            public List<GifDetails> call() {
                return categories.isRecent(position) ? GifRepository.getRecentGifs()
                        : GifRepository.search(categories.getQueryUrl(position));
            }
        }).onSuccess(new Continuation<List<GifDetails>, Void>() {
            @Override
            public Void then(Task<List<GifDetails>> task) {
                if (task.getResult() != null) {
                    adapter.setGifs(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        views.remove(position);
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Drops the pages' GIFs. */
    void release() {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setAdapter(null);
        }
        views.clear();
    }

    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GifDetails> gifs = new ArrayList<>();

        void setGifs(List<GifDetails> list) {
            gifs.clear();
            gifs.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 2));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GifDetails gif = gifs.get(position);
            final ImageView imageView = (ImageView) holder.itemView;
            Glide.with(imageView.getContext()).load(gif.preview).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGifSelected(gif);
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifs.size();
        }
    }
}

/*
 * Feeds banner images into a ViewPager2 one page each, loading every image from its URL with
 * Picasso. When the page two before the end is bound, a task posted to the pager appends the whole
 * list to itself and refreshes the adapter, so the list keeps growing as the user nears its end.
 * Taps on an image go to the listener from setOnItemClickListener, if one is set.
 */
package com.talvirix.dailyrewardsforcoinmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.model.BannerPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    /**
     * The caller's list object itself, not a copy, so the growth task also changes the caller's
     * list.
     */
    private List<BannerPojo> bannerList;
    /**
     * Used only to post the growth task, so the task runs after the current bind returns.
     */
    private ViewPager2 viewPager;
    public Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, BannerPojo obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Doubles the list so the pager can keep scrolling
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bannerList.addAll(bannerList);
            notifyDataSetChanged();
        }
    };

    public BannerAdapter(List<BannerPojo> bannerList, Context context, ViewPager2 viewPager) {
        this.bannerList = bannerList;
        this.context = context;
        this.viewPager = viewPager;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_banner,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BannerPojo banner = bannerList.get(position);
        Picasso.get().load(banner.getImage()).fit().into(holder.bannerImage);
        // Example: with 4 banners, binding position 2 grows the list to 8, and the next trigger is
        // position 6. Posting keeps the data from changing while RecyclerView is still inside this
        // bind.
        if (position == bannerList.size() - 2) {
            viewPager.post(runnable);
        }
        // The click reads the list at the position captured at bind time; items are only ever
        // appended, so that position still points at the same banner.
        holder.bannerImage.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, bannerList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView bannerImage;


        public ViewHolder(View v) {
            super(v);

            txtTitle = v.findViewById(R.id.txtTitle);
            bannerImage = v.findViewById(R.id.imgBanner);
        }
    }
}

/*
 * Lists links, each with a title, a URL, a short view count and a clock time. A date header
 * appears only on the first link of each run of equal dates. Row taps and the more button both go
 * to one listener and are told apart by the string "itemView" or "moreView". Ids and view types
 * both equal the position, so every row has its own view type.
 */
package com.talvirix.dailyrewardsforcoinmaster.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.model.LinkPojo;

import java.util.Date;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, LinkPojo obj, int position, String redirect);
    }

    private List<LinkPojo> linksList;
    public Context context;
    /**
     * Rewritten on every bind: it holds the date of the item above the one being bound, or "empty"
     * for the first item.
     */
    public String PrevDate;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public LinkAdapter(Context context, List<LinkPojo> linksList) {
        this.linksList = linksList;
        this.context = context;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_link,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LinkPojo linkPojo = linksList.get(position);

        holder.titleTv.setText(linkPojo.getTitle());
        holder.urlTv.setText(linkPojo.getUrl());
        holder.viewsTv.setText(formatNumber(linkPojo.getView()));
        // Example: 3:05:42pm or 3:05:42PM becomes "3:05:42 PM". A marker in another language is left
        // unchanged.
        holder.timeTv.setText(DateFormat.format("h:mm:sa", new Date(linkPojo.getTime()).getTime()).toString().toLowerCase().replace("am", " AM").replace("pm", " PM"));

        // Show the date header only when it differs from the previous item's date
        if(position == 0) {
            // With this sentinel the first row always shows its header, unless its own date is the
            // string "empty".
            PrevDate = "empty";
        }else{
            // Headers mark changes only if equal dates sit next to each other in the list; if they
            // are scattered, the same date shows a header again.
            PrevDate = linksList.get(position-1).getDate();
        }
        try {
            // A null date on either item throws here; the exception is caught below, and the
            // header keeps whatever visibility the recycled view already had.
            if (!(linkPojo.getDate().intern().equals(PrevDate.intern()))) {
                holder.dateTv.setText(linkPojo.getDate());
                holder.dateTv.setVisibility(View.VISIBLE);
            } else {
                holder.dateTv.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, linksList.get(position), position, "itemView");
            }
        });
        holder.moreIb.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, linksList.get(position), position, "moreView");
            }
        });

    }

    /**
     * Example: for 1500, log(1500)/log(1000) is about 1.06, so exp is 1 and the result is "1.5K";
     * 2,500,000 gives exp 2 and "2.5M". Counts below 1000, negatives included, are returned
     * unchanged.
     */
    public static String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        // exp is at least 1 here, so exp - 1 is a valid index into "KMGTPE". The default locale is
        // used, so the decimal mark can be a comma.
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    @Override
    public int getItemCount() {
        return linksList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv, urlTv, timeTv, viewsTv, dateTv;
        public ImageView imageView;
        public ImageButton moreIb;

        public ViewHolder(View v) {
            super(v);
            titleTv = v.findViewById(R.id.titleTv);
            urlTv = v.findViewById(R.id.urlTv);
            timeTv = v.findViewById(R.id.timeTv);
            dateTv = v.findViewById(R.id.dateTv);
            viewsTv = v.findViewById(R.id.viewsTv);
            moreIb = v.findViewById(R.id.moreIb);
            imageView = v.findViewById(R.id.imageView);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A different type for every position means a holder is reused only for its own position,
        // never for another row.
        return position;
    }
}

/*
 * Shows games as rows of a name and a logo, with Picasso fetching each logo. A row tap goes to the
 * optional listener together with the game and its position. Stable ids are switched on in the
 * constructor, and each id is the position.
 */
package com.talvirix.dailyrewardsforcoinmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.model.GamePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private List<GamePojo> gamesList;
    public Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, GamePojo obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public GameAdapter(Context context, List<GamePojo> gamesList) {
        this.gamesList = gamesList;
        this.context = context;
        // Must run before the adapter is attached to a RecyclerView, because RecyclerView rejects
        // this change once observers are registered.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_game,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GamePojo gamePojo = gamesList.get(position);

        holder.nameTv.setText(gamePojo.getName());
        // resize without a crop mode scales every logo to exactly 720 by 720 pixels, whatever its
        // aspect ratio.
        Picasso.get().load(gamePojo.getLogo()).resize(720, 720).into(holder.logoIv);

        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // The game is looked up again at click time, using the position captured when the
                // row was bound.
                mOnItemClickListener.onItemClick(view, gamesList.get(position), position);
            }
        });
    }

    // Stable ids need one id per game: the list is only ever replaced whole, with a new adapter.
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return gamesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public ImageView logoIv;

        public ViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.nameTv);
            logoIv = v.findViewById(R.id.logoIv);
        }
    }
}

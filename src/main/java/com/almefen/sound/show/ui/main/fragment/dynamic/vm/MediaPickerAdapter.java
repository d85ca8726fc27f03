/*
 * Shows the picked LocalMedia as centre-cropped thumbnails with a delete badge, plus an add cell
 * at the end that calls OnAddClickListener. The add cell is the slot right after the last media,
 * and it exists only while the list is smaller than maxSelectNum. With the default of 9 and 4
 * picked, getItemCount is 5 and position 4 is the add cell; with 9 picked, the count is 9 and no
 * cell is the add cell. Deleting a cell edits the list and notifies the RecyclerView; a tap on a
 * media cell reports its current adapter position.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.vm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.old.voice.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the media picked for a post, followed by an "add" cell while fewer than maxSelectNum
 * are picked. The list handed to setData is kept, not copied, so removing a cell here also
 * removes it from the caller's list.
 */
public class MediaPickerAdapter extends RecyclerView.Adapter<MediaPickerAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MEDIA = 2;

    private final Context context;
    private final OnAddClickListener onAddClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * It starts empty, so before setData the grid shows a single add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int maxSelectNum = 9;

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public MediaPickerAdapter(Context context, OnAddClickListener onAddClickListener) {
        this.context = context;
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Neither this nor setData notifies the adapter, so the caller must refresh the grid after
     * either one.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setData(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size() < maxSelectNum ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This position is reachable only while getItemCount includes the add cell.
        return position == list.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mediaView.setImageResource(android.R.drawable.ic_input_add);
            holder.deleteView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // With no add listener set, a tap on the add cell does nothing.
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick();
                }
            });
            return;
        }
        // Only media cells reach this line, so the position is within the list.
        LocalMedia media = list.get(position);
        Glide.with(context)
                .load(media.getPath())
                .apply(new RequestOptions().centerCrop())
                .into(holder.mediaView);
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.deleteView.setOnClickListener(v -> {
            // The position is read at click time, because earlier deletions shift a holder away
            // from the position it was bound with. NO_POSITION, and the add cell's slot at
            // list.size(), are both ignored.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // Cells from the removed index on are bound again, so they show the shifted media.
                notifyItemRangeChanged(index, getItemCount());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The reported position is read at tap time and may be NO_POSITION while the
                // holder is being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mediaView;
        public ImageView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mediaView = itemView.findViewById(R.id.iv_media);
            deleteView = itemView.findViewById(R.id.iv_media_del);
        }
    }
}

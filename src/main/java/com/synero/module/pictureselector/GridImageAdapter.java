/*
 * Backs a RecyclerView grid of picked media: positions 0 to list.size()-1 show items from list,
 * and one extra add tile sits at position list.size() while fewer than selectMax items are held.
 * The add tile forwards to onAddPicClickListener, picture taps forward to the library's
 * OnItemClickListener with the current adapter position, and each picture's delete badge removes
 * its item and notifies the adapter itself. setList stores the caller's list object and getData
 * returns that same object, so removals done here and changes made by the caller act on one list.
 */
package com.synero.module.pictureselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;
import com.synero.module.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选图片的网格：每张图可删除，未满 selectMax 时末尾是“添加”格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private LayoutInflater inflater;
    /**
     * Starts as an empty list so counts work before setList is called.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9; once list.size() reaches it the add tile disappears.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    /**
     * 点击“添加”格
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // No notify is sent here, so the grid keeps showing the old content until the caller
        // notifies.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /**
     * 只从列表中去掉，由调用方 notify
     */
    public void remove(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // e.g. with selectMax 9, three items give four cells with the add tile last, and nine
        // items give nine cells with no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot right after the last item is the add tile; when the list is full
        // getItemCount never reaches that position.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout, so each bind must set every subview's visibility,
        // because a holder may be recycled from the other type.
        return new ViewHolder(inflater.inflate(R.layout.pictureselector_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.fiv.setImageResource(R.drawable.pictureselector_add_bg);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.tvDel.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            // Returning here keeps the picture path below from calling list.get(list.size()).
            return;
        }
        holder.tvAdd.setVisibility(View.GONE);
        holder.tvDel.setVisibility(View.VISIBLE);
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because earlier deletions
                // shift items after this holder was bound.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // The range change rebinds the items from index onward so they show their
                    // shifted data.
                    notifyItemRangeChanged(index, list.size());
                }
            }
        });

        LocalMedia media = list.get(position);
        String path;
        // A cropped but uncompressed item uses the crop path, any compressed item uses the
        // compressed path even if also cropped, then the Android Q copy path if set, else the
        // original path.
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        } else {
            path = media.getPath();
        }
        // Video is detected from the MIME type; only videos show the duration badge, formatted
        // from media.getDuration().
        boolean isVideo = PictureMimeType.getMimeType(media.getMimeType()) == PictureConfig.TYPE_VIDEO;
        holder.tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            holder.tvDuration.setText(DateUtils.formatDurationTime(media.getDuration()));
        }
        Glide.with(holder.itemView.getContext()).load(path).centerCrop().into(holder.fiv);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position comes from the holder at click time and can be
                    // RecyclerView.NO_POSITION while the item is being removed.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Caches the four subviews found by id in the grid item layout so binding avoids repeated
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;
        TextView tvDel;
        TextView tvDuration;
        TextView tvAdd;

        ViewHolder(View view) {
            super(view);
            fiv = view.findViewById(R.id.fiv);
            tvDel = view.findViewById(R.id.tv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvAdd = view.findViewById(R.id.tv_add);
        }
    }
}

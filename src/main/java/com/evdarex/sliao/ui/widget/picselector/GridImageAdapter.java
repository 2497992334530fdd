/*
 * Shows picked media as a grid of square tiles, with one trailing add tile for as long as fewer
 * than selectMax items are held. getItemCount, getItemViewType and isShowAddItem all key off the
 * list size, so the add tile is always the position equal to that size. onBindViewHolder sizes
 * each tile from setSize. The add tile's click goes to the constructor callback. Media tiles get a
 * thumbnail, a duration label and a delete button; the button removes the item in place unless a
 * delete listener has been registered.
 */
package com.evdarex.sliao.ui.widget.picselector;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.LocalMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder>{
    public static final String TAG = "PictureSelector";
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list reference after setList, so delete and the default delete click
     * change the caller's list as well.
     */
    private List<LocalMedia> list = new ArrayList<LocalMedia>();
    /**
     * The add tile appears only while the list holds fewer items than this; the default is 9.
     */
    private int selectMax = 9;
    /**
     * Width and height of every tile in pixels, applied on each bind; it is 0 until setSize is
     * called.
     */
    private int size;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;
    private final onAddPicClickListener mOnAddPicClickListener;
    private int mAddImageIcon = R.drawable.app_stroke_ffdfe1e2_corners_7dp;
    private int mAddPictureIcon = R.mipmap.app_ic_add_image2;
    private String mAddText = Utils.getApp().getString(R.string.app_common_add_photo);

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * 设置Item的大小
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
        // Rebinds every tile so the new size reaches views that are already on screen.
        notifyDataSetChanged();
    }

    /**
     * These three setters do not notify the adapter, so a change shows only on the next bind; a
     * picture icon of 0 hides that view, and empty text hides the label.
     */
    public void setAddImageBgIcon(int addImageBg) {
        this.mAddImageIcon = addImageBg;
    }

    public void setAddPictureIcon(int addPictureIcon) {
        this.mAddPictureIcon = addPictureIcon;
    }

    public void setAddTextIcon(String addText) {
        this.mAddText = addText;
    }

    public void delete(int position) {
        try {
            // The bounds check ignores stale or out-of-range positions. Exceptions are printed and
            // swallowed.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                // Rebinds the shifted items after the removed one, because each delete click
                // lambda captured the position it was bound with.
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选择最大值
     * @param selectMax
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Stores the reference without notifying the adapter; the caller must refresh the view.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        // Returns the live list, or a new empty list when the field is null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Removes without any notify call, unlike delete, so the grid updates only after a later
     * notify.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three items give four cells (three plus the add tile), and nine items
        // give nine cells with no add tile.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Both view types use one layout; the type only decides which child views onBindViewHolder
        // shows and fills.
        View view= mInflater.inflate(R.layout.app_gv_filter_image,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    private boolean isShowAddItem(int position) {
        // The ternary gives list.size() in both branches. With three items, position 3 is the add
        // tile, and that position exists only when getItemCount added the extra cell.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Forces a square tile of the configured size before the content is bound.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.itemView.setLayoutParams(params);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_CAMERA) {
            holder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            holder.mImg.setImageResource(mAddImageIcon);
            // INVISIBLE keeps the delete icon's layout space, so the add tile lines up with the
            // media tiles.
            holder.mIvDel.setVisibility(View.INVISIBLE);
            if(mAddPictureIcon != 0) {
                holder.mIvAddPicture.setVisibility(View.VISIBLE);
                holder.mIvAddPicture.setImageResource(mAddPictureIcon);
            } else {
                holder.mIvAddPicture.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(mAddText)) {
                holder.mTvAddText.setVisibility(View.GONE);
            } else {
                holder.mTvAddText.setVisibility(View.VISIBLE);
                holder.mTvAddText.setText(mAddText);
            }
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            // Without a delete listener, the item is removed at the holder's current position,
            // because earlier deletions may have shifted it. With a listener, the position
            // captured at bind time is passed on.
            holder.mIvDel.setOnClickListener(v -> {
                if(mOnDeleteItemClickListener == null) {
                    // Can be NO_POSITION while the holder is being removed, so the check below
                    // guards against that and against stale positions.
                    int adapterPosition = holder.getBindingAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && list.size() > adapterPosition) {
                        list.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        notifyItemRangeChanged(adapterPosition, list.size());
                    }
                } else {
                    mOnDeleteItemClickListener.onItemDeleteClick(holder, v, position);
                }
            });
            // position is below list.size() here, because only the position equal to the size is
            // the add tile.
            LocalMedia media = list.get(position);
            if (media == null) {
                // A null item or an empty path returns before the thumbnail and click listeners
                // are set.
                return;
            }
            String path = LocalMediaUtil.resolveMediaPath(media);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            int chooseModel = media.getChooseModel();
            long duration = media.getDuration();
            // The duration label is shown for video types; an audio selection forces it visible
            // and swaps in the audio icon.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())
                    ? View.VISIBLE : View.GONE);
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(com.dalratro.live.R.drawable.picture_icon_audio, 0, 0, 0);
            } else {
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(com.dalratro.live.R.drawable.picture_icon_video, 0, 0, 0);
            }
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.mImg.setImageResource(com.dalratro.live.R.drawable.picture_audio_placeholder);
            } else {
                // Content-scheme paths are parsed into a Uri so Glide can load them through a
                // content resolver; other paths are passed as strings.
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) ? Uri.parse(path) : path)
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            }
            //itemView 的点击事件
            if (mItemClickListener != null) {
                // Listeners are attached only if they were registered before this bind, and each
                // reads the adapter position at click time.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                });
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                });
            }
        }
    }

    /**
     * Caches the child views of the shared tile layout so binding does no repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        ImageView mIvAddPicture;
        TextView tvDuration;
        TextView mTvAddText;

        public ViewHolder(View view) {
            super(view);
            mImg =  view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            mIvAddPicture = view.findViewById(R.id.iv_add_picture);
            tvDuration = view.findViewById(R.id.tv_duration);
            mTvAddText = view.findViewById(R.id.tv_add_text);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        this.mOnDeleteItemClickListener = listener;
    }

    public interface OnDeleteItemClickListener {
        /**
         * position is the value captured when the tile was bound, not one read at click time.
         */
        void onItemDeleteClick(ViewHolder deleteHolder, View v, int position);
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}

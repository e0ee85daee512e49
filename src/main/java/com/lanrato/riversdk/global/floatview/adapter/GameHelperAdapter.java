/*
 * RecyclerView adapter over a caller's list of MenuFunctionInfo rows. The row layout and its three
 * view ids are looked up by name through ResourceUtils, each bind fills the name, red point and
 * icon, and a click goes to whichever listener is set when it happens.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;

import java.util.List;

/**
 * 游戏助手的菜单列表: 每行一个图标、名称与红点, 点击交给 ItemClickListener.
 */
public class GameHelperAdapter extends RecyclerView.Adapter<GameHelperAdapter.ViewHolder> {

    private final Context mContext;
    private final List<MenuFunctionInfo> mList;
    /**
     * Optional and not final; it can be set or replaced after rows are bound, since each click
     * reads it at click time.
     */
    private ItemClickListener<MenuFunctionInfo> mListener;

    public GameHelperAdapter(Context context, List<MenuFunctionInfo> list) {
        this.mContext = context;
        // The list is kept as passed, not copied, so changes to it show only after the caller
        // notifies the adapter.
        this.mList = list;
    }

    public void setOnItemClickListener(ItemClickListener<MenuFunctionInfo> listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_item_game_helper"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MenuFunctionInfo info = mList.get(position);
        holder.tvName.setText(info.getFUNCTION_NAME());
        // Shown only for the exact string "1"; null or any other value uses GONE, so the dot takes
        // no space.
        holder.ivRedPoint.setVisibility("1".equals(info.getHAS_RED_POINT()) ? View.VISIBLE : View.GONE);
        // Glide is asked to load only when there is an icon value.
        if (!TextUtils.isEmpty(info.getFUNCTION_ICON())) {
            Glide.with(mContext).load(info.getFUNCTION_ICON()).into(holder.ivIcon);
        }
        // A new listener on each bind; it keeps this bind's info but reads the position at click
        // time with getAdapterPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, info, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final ImageView ivRedPoint;

        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            ivIcon = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_icon"));
            tvName = itemView.findViewById(ResourceUtils.getResourceId(context, "tv_name"));
            ivRedPoint = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        }
    }
}

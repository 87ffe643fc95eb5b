/*
 * Holds a list of items, a selected position and a click listener for a RecyclerView, and builds
 * each row's ViewHolder by inflating the layout a subclass picks for its view type. Subclasses
 * bind rows by position. setItems and the live list from getItems change the data without
 * notifying the RecyclerView, so callers must notify it themselves.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

/**
 * 通用列表Adapter基类
 *
 * @param <T> 数据项类型
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * setItems refills this list in place instead of replacing it, so getItems keeps returning the
     * same list object.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * As an int field default this starts at 0, so row 0 counts as selected until
     * setSelectedPosition changes it.
     */
    protected int selectedPosition;
    protected ItemClickListener<T> clickListener;

    // ==================== 抽象方法 ====================

    /**
     * 获取布局资源ID
     */
    protected abstract int getLayoutRes(int viewType);

    /**
     * 绑定数据到ViewHolder
     */
    public abstract void onBindViewHolder(ViewHolder holder, int position);


    @Override
    public void onBindViewHolder(ViewHolder holder, int pos, List<Object> payloads) {
        // A full rebind happens only when there are no payloads; a bind that carries payloads does
        // nothing here unless a subclass overrides this method.
        if (payloads.isEmpty()) {
            // 整体更新
            onBindViewHolder(holder, pos);
        }
    }

    // ==================== ViewHolder创建 ====================

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = getLayoutRes(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    // ==================== 数据管理方法 ====================

    /**
     * 设置数据列表
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * 设置点击监听器
     */
    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            int old = selectedPosition;
            selectedPosition = position;

            // The range checks let -1 or any other out-of-range value be stored as the selection
            // without notifying a row that doesn't exist; for example, moving from 2 to -1
            // refreshes only row 2.
            if (old >= 0 && old < getItemCount()) {
                notifyItemChanged(old);
            }
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }

            notifyDataSetChanged();
        }
    }

    // ==================== RecyclerView.Adapter 实现 ====================

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * 获取指定位置的数据项
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }


    /**
     * 获取当前数据列表
     */
    public List<T> getItems() {
        return items;
    }


}

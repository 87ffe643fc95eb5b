/*
 * Lays out the list as a first header at position 0, a second header at position 1, then the data
 * items, then a footer at the last position. A list position maps to an item index by subtracting
 * 2. Each header or footer row uses the view a subclass creates, or an empty FrameLayout when it
 * creates none. On bind, the prepared header or footer view is placed inside that row's ViewGroup.
 * Data rows are inflated through BaseListAdapter and bound through bindContentViewHolder.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 带有两个Header和一个Footer的RecyclerView Adapter基类
 *
 * @param <T> 数据项类型
 */
public abstract class HeaderFooterAdapter<T> extends BaseListAdapter<T> {


    protected abstract View createFirstHeaderView(Context context, ViewGroup parent);

    protected abstract View createSecondHeaderView(Context context, ViewGroup parent);

    protected abstract View createFooterView(Context context, ViewGroup parent);

    /**
     * contentPosition is the index into the item list, which is the list position minus the two
     * header rows.
     */
    public abstract void bindContentViewHolder(ViewHolder holder, int contentPosition);

    /**
     * Uses BaseListAdapter's inflation with getLayoutRes, which this class's onCreateViewHolder
     * bypasses for the three fixed row types.
     */
    public ViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Reuses existing layout params when there are any and returns early when the size already
     * matches, so setLayoutParams is not called without need.
     */
    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            if (lp.width == width && lp.height == height) {
                return;
            }
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Receives the item index. The returned type must differ from 101, 102 and 103, or
     * onCreateViewHolder would build a header or footer row for that item.
     */
    public abstract int getContentViewType(int position);

    private View headerView, footerView;
    private boolean headerNeedsRebind, footerNeedsRebind;

    private static final int TYPE_FIRST_HEADER = 101;
    private static final int TYPE_SECOND_HEADER = 102;
    private static final int TYPE_FOOTER = 103;

    public void onBindViewHolder(ViewHolder holder, final int pos) {
        if (getItemViewType(pos) == TYPE_FIRST_HEADER) {
            //<editor-fold desc="处理第一个Header">
            final View view = holder.itemView;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // A row is refilled only when a rebind is flagged or the row has no child yet, so
                // a recycled row that already holds a view is left as it is.
                if (headerNeedsRebind || group.getChildCount() <= 0) {
                    group.removeAllViews();
                    if (headerView != null) {
                        group.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            //</editor-fold>

        } else if (getItemViewType(pos) == TYPE_SECOND_HEADER) {
            //<editor-fold desc="处理第二个Header">
            final View view = holder.itemView;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                if (headerNeedsRebind || group.getChildCount() <= 0) {
                    group.removeAllViews();
                    if (headerView != null) {
                        group.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            //</editor-fold>

        } else if (getItemViewType(pos) == TYPE_FOOTER) {
            //<editor-fold desc="处理Footer">
            final View view = holder.itemView;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                if (footerNeedsRebind || group.getChildCount() <= 0) {
                    group.removeAllViews();
                    if (footerView != null) {
                        group.addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            //</editor-fold>

        } else {
            //<editor-fold desc="处理普通项">
            final int originPos = pos - 2; // 减去两个header的位置
            bindContentViewHolder(holder, originPos);
            //</editor-fold>
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FIRST_HEADER) {
            //<editor-fold desc="创建第一个Header的ViewHolder">
            final View view = createFirstHeaderView(parent.getContext(), parent);
            if (view != null) {
                return new ViewHolder(view);
            } else {
                // This wrap-content placeholder is a ViewGroup, so binding can later add the
                // header view into it.
                FrameLayout layout = new FrameLayout(parent.getContext());
                setViewSize(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return new ViewHolder(layout);
            }
            //</editor-fold>

        } else if (viewType == TYPE_SECOND_HEADER) {
            //<editor-fold desc="创建第二个Header的ViewHolder">
            final View view = createSecondHeaderView(parent.getContext(), parent);
            if (view != null) {
                return new ViewHolder(view);
            } else {
                FrameLayout layout = new FrameLayout(parent.getContext());
                setViewSize(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return new ViewHolder(layout);
            }
            //</editor-fold>

        } else if (viewType == TYPE_FOOTER) {
            //<editor-fold desc="创建Footer的ViewHolder">
            final View view = createFooterView(parent.getContext(), parent);
            if (view != null) {
                return new ViewHolder(view);
            } else {
                FrameLayout layout = new FrameLayout(parent.getContext());
                setViewSize(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return new ViewHolder(layout);
            }
            //</editor-fold>

        } else {
            //<editor-fold desc="创建普通项的ViewHolder">
            return createDefaultViewHolder(parent, viewType);
            //</editor-fold>
        }
    }

    @Override
    public int getItemCount() {
        // 总数 = 第一个Header数量 + 第二个Header数量 + 内容数量 + Footer数量
        return super.getItemCount() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // 第一个Header
            return TYPE_FIRST_HEADER;
        } else if (position == 1) {
            // 第二个Header
            return TYPE_SECOND_HEADER;
        } else if (position == getItemCount() - 1) {
            // Footer
            return TYPE_FOOTER;
        } else {
            // 内容项
            final int dataPosition = position - 2; // 减去2个Header的位置
            return getContentViewType(dataPosition);
        }
    }

}

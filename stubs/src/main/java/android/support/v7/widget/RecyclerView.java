/* Stand-in for the Android Support Library's RecyclerView (not served on Maven Central): makes a real
 * child view for every item (no recycling) and rebuilds them all from the adapter on every change
 * notification; lays them out in a line or in a grid of equal cells as the layout manager says, with
 * the decorations' offsets and the items' margins around each, and scrolls by dragging. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    /**
     * getItemAnimator always hands back this one instance, which never animates anything, while
     * the real RecyclerView lets its animator be replaced or set to null.
     */
    private final ItemAnimator itemAnimator = new SimpleItemAnimator();
    private final State state = new State();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    PagerSnapHelper snapHelper;
    private int contentLength;
    private int pendingPosition = NO_POSITION;
    private float downPosition;
    private float lastPosition;
    private boolean dragging;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null layout manager throws a NullPointerException here, while the real RecyclerView
        // accepts null to detach its layout manager.
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    /** Scrolls so that the item at this position starts the visible part. */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        if (!isLayoutRequested()) {
            scrollToPending();
        }
    }

    private void rebuild() {
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.position = i;
            holder.itemViewType = type;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    private boolean vertical() {
        return layoutManager == null || !layoutManager.canScrollHorizontally();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Like the real one, a layout pass shows what the adapter holds now, even without a notify.
        if (adapter != null && holders.size() != adapter.getItemCount()) {
            rebuild();
        }
        boolean vertical = vertical();
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainStart = vertical ? getPaddingTop() : getPaddingLeft();
        int mainPadding = mainStart + (vertical ? getPaddingBottom() : getPaddingRight());
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossPadding = crossStart + (vertical ? getPaddingRight() : getPaddingBottom());
        int cell = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? 0
                : Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / span;
        int cellSpec = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? crossSpec
                : MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int lineStart = mainStart;
        int lineLength = 0;
        int crossLength = 0;
        int n = holders.size();
        for (int k = 0; k < n; k++) {
            ViewHolder holder = holders.get(k);
            View child = holder.itemView;
            Rect o = insets(child);
            LayoutParams lp = child.getLayoutParams();
            int mainInset = vertical ? o.top + o.bottom : o.left + o.right;
            int crossInset = vertical ? o.left + o.right : o.top + o.bottom;
            int childMainSpec = mainSpec(mainSpec, mainPadding + mainInset, vertical ? lp.height : lp.width);
            int childCrossSpec = getChildMeasureSpec(cellSpec, crossInset, vertical ? lp.width : lp.height);
            child.measure(vertical ? childCrossSpec : childMainSpec, vertical ? childMainSpec : childCrossSpec);
            int column = k % span;
            if (column == 0 && k > 0) {
                lineStart += lineLength;
                lineLength = 0;
            }
            int cellStart = crossStart + column * cell;
            if (vertical) {
                holder.frame.set(cellStart + o.left, lineStart + o.top,
                        cellStart + o.left + child.getMeasuredWidth(), lineStart + o.top + child.getMeasuredHeight());
            } else {
                holder.frame.set(lineStart + o.left, cellStart + o.top,
                        lineStart + o.left + child.getMeasuredWidth(), cellStart + o.top + child.getMeasuredHeight());
            }
            int childMain = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            int childCross = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
            lineLength = Math.max(lineLength, childMain + mainInset);
            crossLength = Math.max(crossLength, column * cell + childCross + crossInset);
        }
        contentLength = lineStart + lineLength + mainPadding - mainStart;
        int mainSize = resolveSize(contentLength, mainSpec);
        int crossSize = resolveSize(crossLength + crossPadding, crossSpec);
        setMeasuredDimension(vertical ? crossSize : mainSize, vertical ? mainSize : crossSize);
    }

    /** Like the real one, a MATCH_PARENT item fills the list's own size along the scrolling axis. */
    private static int mainSpec(int parentSpec, int padding, int dimension) {
        int mode = MeasureSpec.getMode(parentSpec);
        if (dimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), padding, dimension);
    }

    /** The decorations' offsets plus the item's margins. */
    private Rect insets(View child) {
        Rect sum = new Rect();
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, child, this, state);
            sum.left += offsets.left;
            sum.top += offsets.top;
            sum.right += offsets.right;
            sum.bottom += offsets.bottom;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        sum.left += lp.leftMargin;
        sum.top += lp.topMargin;
        sum.right += lp.rightMargin;
        sum.bottom += lp.bottomMargin;
        return sum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : holders) {
            holder.itemView.layout(holder.frame.left, holder.frame.top, holder.frame.right, holder.frame.bottom);
        }
        if (pendingPosition != NO_POSITION) {
            scrollToPending();
        } else {
            scrollToOffset(offset());
        }
    }

    private void scrollToPending() {
        if (pendingPosition >= 0 && pendingPosition < holders.size()) {
            Rect frame = holders.get(pendingPosition).frame;
            scrollToOffset(vertical() ? frame.top - getPaddingTop() : frame.left - getPaddingLeft());
        }
        pendingPosition = NO_POSITION;
    }

    private int offset() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int viewLength() {
        return vertical() ? getHeight() : getWidth();
    }

    private void scrollToOffset(int offset) {
        offset = Math.max(0, Math.min(offset, contentLength - viewLength()));
        if (vertical()) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : contentLength;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return contentLength > viewLength();
    }

    /** Follows a drag along the scrolling axis; answers whether one is under way. */
    private boolean track(MotionEvent event) {
        float position = vertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                lastPosition = position;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && contentLength > viewLength()
                        && Math.abs(position - downPosition) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    scrollToOffset(offset() + (int) (lastPosition - position));
                    lastPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && snapHelper != null && layoutManager != null) {
                    int velocity = (int) (downPosition - position);
                    int target = snapHelper.findTargetSnapPosition(layoutManager, vertical() ? 0 : velocity, vertical() ? velocity : 0);
                    // The list jumps straight to the target with no animation, while the real
                    // PagerSnapHelper smooth-scrolls to the snapped item.
                    scrollToPosition(Math.max(0, Math.min(target, holders.size() - 1)));
                }
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Items get plain MarginLayoutParams, while the real RecyclerView uses its own
        // RecyclerView.LayoutParams subclass and checks for that type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        /** Every notification rebuilds all items. */
        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        /**
         * This rebuilds every item from the adapter, while the real method rebinds only the item
         * at this position.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        /**
         * The payload is ignored and every item is rebuilt, while the real method passes the
         * payload on to onBindViewHolder for this one item.
         */
        public final void notifyItemChanged(int position, Object payload) {
            notifyDataSetChanged();
        }

    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        final Rect frame = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }

        /**
         * This always equals getLayoutPosition, because each change rebuilds every holder; in the
         * real RecyclerView the two can differ while updates are pending.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    public static class State {
    }
}

/*
 * Handles drag-to-reorder and drag-to-delete for a BaseQuickAdapter list; ItemTouchHelper calls
 * these methods while the user drags. Only items whose isCanDrag returns true can be picked up or
 * dropped onto, and getMovementFlags switches swiping off. During a drag, each draw frame checks
 * whether the dragged item's center lies inside the delete view and tells the listener. When the
 * drag ends, the item is either removed through onDeleteItem or shown again. onSelectedChanged,
 * onChildDraw and updateDeletable share the dragged holder and the deletable flag.
 */
package com.evdarex.sliao.ui.user.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CustomItemTouchCallBack<T extends CustomItemTouchCallBack.ItemOperationsHelper> extends
        ItemTouchHelper.Callback {

        /**
         * Source of items for the isCanDrag checks, looked up by each holder's binding adapter
         * position.
         */
        private final BaseQuickAdapter<T, BaseViewHolder> mAdapter;

        /**
         * Optional; each callback checks it for null before forwarding.
         */
        private ItemTouchCallBack mListener;
        /**
         * Drop zone for deletion. It must be set through setDragDeleteView before a drag starts,
         * because updateDeletable reads its bounds whenever a holder is selected.
         */
        private View deleteView;


        public CustomItemTouchCallBack(BaseQuickAdapter<T,BaseViewHolder> mAdapter) {
            this.mAdapter = mAdapter;
        }

        public void setDragDeleteView(View deleteView){
            this.deleteView = deleteView;
        }

        public void setListener(ItemTouchCallBack mListener) {
            this.mListener = mListener;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getBindingAdapterPosition();
            // Items whose isCanDrag is false get no flags at all, so ItemTouchHelper never starts
            // a drag on them.
            if (mAdapter!=null&&mAdapter.getItem(position).isCanDrag()){
                //拖拽标识
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
             return makeMovementFlags(0,0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            if (mAdapter!=null){
                T  item = mAdapter.getItem(source.getBindingAdapterPosition());
                // Returning the source's isCanDrag lets ItemTouchHelper go on to onMoved. The
                // adapter data is not reordered in this class; the listener is only told about the
                // move.
                return item.isCanDrag();
            }
            return false;
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            if (mListener!=null) mListener.onMoveItem(viewHolder,fromPos,target,toPos);
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            if (mAdapter!=null){
                T item = mAdapter.getItem(target.getBindingAdapterPosition());
                // A locked item can never be a drop target, so a dragged item cannot take its
                // slot.
                if (item.isCanDrag()){
                    return super.canDropOver(recyclerView, current, target);
                }
            }
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            if (mListener!=null) mListener.onDeleteItem(viewHolder.getBindingAdapterPosition());
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Recomputed on every frame, so canDelete follows the finger before the drag is
            // released.
            updateDeletable();
            if (mListener!=null) mListener.onItemDragMove(viewHolder,dX,dY,actionState);
        }

        /**
         * The holder being dragged. It is set when a drag begins and cleared on the return to
         * idle, so non-null means a drag is in progress.
         */
        private RecyclerView.ViewHolder selectionHolder;

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (viewHolder == null) {
                    // With no holder the method returns without notifying the listener.
                    return;
                }
                selectionHolder = viewHolder;
                // Hides the real item while it is dragged; INVISIBLE keeps its slot in the layout.
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && selectionHolder != null) {
                // Idle after a drag: the last canDelete computed in onChildDraw decides whether
                // the item is deleted or restored.
                View itemView = selectionHolder.itemView;
                if (canDelete) {
                    // The position is read while the holder is still bound. GONE keeps the view
                    // hidden until the listener removes the item.
                    int index = selectionHolder.getBindingAdapterPosition();
                    itemView.setVisibility(View.GONE);
                    if (mListener != null) mListener.onDeleteItem(index);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
                selectionHolder = null;
            }
            // Reached on every state change except a drag start with a null holder, including idle
            // with a null viewHolder.
            if (mListener!=null) mListener.onSelectedChanged(viewHolder,actionState);
        }

        /**
         * True only while the dragged item's center is inside the delete view; written by
         * updateDeletable and read when the drag ends.
         */
        private boolean canDelete = false;

        // 拖拽项中心点落在删除区域内时可删除
        private void updateDeletable() {
            if (selectionHolder == null) {
                canDelete = false;
            } else {
                Rect rect1 = new Rect();
                selectionHolder.itemView.getGlobalVisibleRect(rect1);
                Rect rect2 = new Rect();
                deleteView.getGlobalVisibleRect(rect2);
                // Example: item bounds (100, 400)-(300, 600) have center (200, 500), which lies
                // inside delete bounds (0, 450)-(375, 550), so canDelete becomes true.
                // Rect.contains treats the right and bottom edges as outside.
                canDelete = rect2.contains(rect1.centerX(), rect1.centerY());
            }
            // The listener is told on every frame, even when the value has not changed.
            if (mListener!=null) mListener.onItemDeletableChanged(canDelete);
        }


        /**
         * Contract every adapter item must meet; T is bound to it so the callbacks can ask any
         * item whether it may be dragged or dropped onto.
         */
        public interface ItemOperationsHelper {
            /**
             * 是否可拖拽
             */
            boolean isCanDrag();
        }


    /**
     * Events forwarded to the screen that owns the list; onDeleteItem receives a binding adapter
     * position.
     */
    public interface ItemTouchCallBack {

            //选中状态更改
            void onSelectedChanged( RecyclerView.ViewHolder viewHolder,int actionState);

            /**
             * 删除视图
             * param position 被删除视图位置
             */
            void onDeleteItem(int position);

            /**
             * 处理用户移动视图
             * param fromPosition 起始视图位置
             * param target 移动到达的目标view
             */
            void onMoveItem(RecyclerView.ViewHolder viewHolder, int fromPosition, RecyclerView.ViewHolder target, int toPosition);

            /**
             * 是否可删除
             * @param canDelete
             */
            void onItemDeletableChanged(boolean canDelete);

            /**
             * 拖拽相关
             * @param viewHolder
             * @param dX
             * @param dY
             * @param actionState
             */
            void onItemDragMove(@NonNull RecyclerView.ViewHolder viewHolder,float dX,float dY,int actionState);

        }
}

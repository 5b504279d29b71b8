// Stand-in for EfficientAdapter's view holder (com.skocken:efficientadapter): the app's holders call
// setText(int, CharSequence), which the only served version (2.0.2) lacks. This class takes the place
// of 2.0.2's, with the members its adapters and the app call, on its EfficientCacheView.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.util.EfficientCacheView;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final EfficientCacheView mCacheView;
    private int mLastBindPosition = -1;
    private T mObject;

    public EfficientViewHolder(View itemView) {
        super(itemView);
        mCacheView = new EfficientCacheView(itemView);
    }

    /** Called by the adapters: keeps the item and its position, then fills the views. */
    @SuppressWarnings("unchecked")
    public void onBindView(Object object, int position) {
        mObject = (T) object;
        mLastBindPosition = position;
        updateView(getContext(), mObject);
    }

    protected abstract void updateView(Context context, T object);

    public T getObject() {
        return mObject;
    }

    public int getLastBindPosition() {
        int position = getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? mLastBindPosition : position;
    }

    public View getView() {
        return mCacheView.getView();
    }

    public Context getContext() {
        return getView().getContext();
    }

    public Resources getResources() {
        return getView().getResources();
    }

    public void onViewRecycled() {
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isLongClickable() {
        return true;
    }

    public <V extends View> V findViewByIdEfficient(int id) {
        return mCacheView.findViewByIdEfficient(id);
    }

    /** Sets the text of the TextView with this id. */
    public void setText(int viewId, CharSequence text) {
        TextView textView = findViewByIdEfficient(viewId);
        textView.setText(text);
    }
}

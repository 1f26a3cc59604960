// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (not served by the registry): a list-backed adapter with row clicks.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps a plain list with no header, footer or load-more rows, unlike EasyRecyclerView's adapter,
 * so every adapter position is also the list index that getItem and the click listener receive.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<T> mObjects = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) { mContext = context; }

    public Context getContext() { return mContext; }

    public List<T> getAllData() { return new ArrayList<>(mObjects); }

    public T getItem(int position) { return mObjects.get(position); }

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        notifyItemRangeInserted(mObjects.size() - collection.size(), collection.size());
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mItemClickListener = listener; }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) mItemClickListener.onItemClick(holder.getBindingAdapterPosition());
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) { holder.setData(getItem(position)); }

    @Override
    public int getItemCount() { return mObjects.size(); }
}

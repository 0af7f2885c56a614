/*
 * RecyclerView holder that forwards clicks and long clicks to a RecyclerItemClickListener together
 * with its positions. The constructor does not register the holder on any view, so subclasses must
 * attach it as a listener themselves.
 */
package com.zoho.creator.report.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder 
	implements View.OnClickListener, View.OnLongClickListener {
	
	private RecyclerItemClickListener mListener;
	
	public BaseViewHolder(View itemView, RecyclerItemClickListener listener) {
		super(itemView);
		this.mListener = listener;
	}
	
	@Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition(), getLayoutPosition(), this);
        }
    }
	
	@Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            // Passes null as the touch point; CommentItemViewHolder overrides this method to
            // supply one.
            return mListener.onItemLongClick(v, getAdapterPosition(), this, null);
        }
        return false;
    }
	
	protected RecyclerItemClickListener getClickListener() {
        return mListener;
    }

}

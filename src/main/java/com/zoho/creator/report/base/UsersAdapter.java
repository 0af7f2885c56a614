/*
 * Lists users as rows with a display name and a circular profile photo loaded through Picasso from
 * each user's zuid. updateUsers diffs a new list against the adapter's own copy (same row when
 * zuid matches, unchanged when equals holds), then replaces the copy and dispatches the changes.
 * Stable ids come from getUserId, and row clicks go through each holder to the listener given at
 * construction. A default profile bitmap set through setDefaultProfileImage becomes the
 * placeholder for rows bound after it.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zoho.creator.framework.model.conversation.ZCUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.zml.android.util.RoundedCornerImageTransformation;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The adapter keeps its own list and copies callers' items into it, so later changes to a
     * caller's list do not reach the rows.
     */
    private List<ZCUser> users = new ArrayList<>(0);
    private RecyclerItemClickListener itemClickListener = null;
    private RoundedBitmapDrawable defaultProfileDrawable = null;

    public UsersAdapter(Context context, List<ZCUser> partners, RecyclerItemClickListener itemClickListener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        updateUsers(partners);
        // Called in the constructor, before any RecyclerView observes the adapter, because
        // RecyclerView rejects this change once observers exist.
        setHasStableIds(true);
    }

    public void updateUsers(List<ZCUser> newUsers) {

        // A null list is ignored and the current rows stay.
        if(newUsers != null) {
            // The diff must be computed before clearing, because the callback holds the adapter's
            // own list as the old list and that same list is changed next.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UsersDiffUtilCallback(newUsers, users));

            users.clear();
            users.addAll(newUsers);

            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Wraps the bitmap as an anti-aliased circular drawable; rows already bound keep their earlier
     * placeholder.
     */
    public void setDefaultProfileImage(Bitmap bitmap) {
        RoundedBitmapDrawable profileDefaultDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        profileDefaultDrawable.setAntiAlias(true);
        profileDefaultDrawable.setCircular(true);
        defaultProfileDrawable = profileDefaultDrawable;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list get -1, the value RecyclerView uses for no id.
        if (position >= 0 && position < users.size()) {
            ZCUser user = users.get(position);
            return user.getUserId();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_profile_item_layout, parent, false);
        // Each row gets a ripple selector in the black ripple color as its background.
        Drawable selector = ZCViewUtil.getRoundedSelector(mContext.getResources().getColor(R.color.black_ripple_color), 0, null);
        view.setBackground(selector);
        return new ItemViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) return;

        ZCUser user = users.get(position);

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.userName.setText(user.getDisplayName());

        Picasso picasso = ZCBaseUtil.getPicassoInstance();
        RequestCreator requestCreator = picasso.load(ZOHOCreator.INSTANCE.getUserProfileImageURL(user.getZuid()));
        requestCreator.placeholder(defaultProfileDrawable);
        requestCreator.transform(new RoundedCornerImageTransformation(true));
        requestCreator.into(itemViewHolder.profileImage);
    }

    @Override
    public int getItemCount() {
        return  users.size();
    }

    /**
     * Out-of-range positions give null rather than an exception.
     */
    public ZCUser getUser(int nSelectedUserPosition) {
        if (users != null && nSelectedUserPosition >= 0 && nSelectedUserPosition < users.size()) {
            return users.get(nSelectedUserPosition);
        }
        return null;
    }

    private static class UsersDiffUtilCallback extends DiffUtil.Callback {

        private List<ZCUser> newUsers;
        private List<ZCUser> oldUsers;

        UsersDiffUtilCallback(List<ZCUser> newUsers, List<ZCUser> oldUsers) {
            this.newUsers = newUsers;
            this.oldUsers = oldUsers;
        }

        @Override
        public int getOldListSize() {
            return oldUsers != null ? oldUsers.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newUsers != null ? newUsers.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by zuid, so a user whose other fields changed is updated in place
            // rather than removed and inserted.
            return oldUsers.get(oldItemPosition).getZuid() == newUsers.get(newItemPosition).getZuid();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldUsers.get(oldItemPosition).equals(newUsers.get(newItemPosition));
        }
    }


    private static class ItemViewHolder extends BaseViewHolder {

        private final TextView userName;
        private final ImageView profileImage;

        public ItemViewHolder(View itemView, RecyclerItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            // The holder itself receives the row's clicks and hands them to the listener passed
            // in.
            itemView.setOnClickListener(this);

            profileImage = (ImageView) itemView.findViewById(R.id.userProfileImage);
            userName = (TextView) itemView.findViewById(R.id.userName);
        }
    }


}

/*
 * Shows a comment thread in an expandable RecyclerView: each top-level comment is a group, and its
 * held replies are the group's children. View type 1 is a parent comment and 2 is a reply; both
 * share one layout, and replies are indented. Binding fills the avatar, name, text with mention
 * spans and date. It also decides whether to show a reply-count or view-more-replies control,
 * switched to its second child while replies are being fetched. Position lookups rely on
 * ExpandableItemPositionInfo from the base adapter to map adapter rows to group and child indexes.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.zoho.creator.framework.model.conversation.ZCComment;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.model.conversation.ZCCommentMention;
import com.zoho.creator.framework.model.conversation.ZCConversation;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.zml.android.util.RoundedCornerImageTransformation;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends ExpandableRecyclerAdapter {
	
	private final LayoutInflater inflater;
	private Context mContext;
	private RecyclerItemClickListener itemClickListener;
	private int themeColor = Color.BLACK;
	private RoundedBitmapDrawable defaultProfileDrawable  = null;
	/**
	 * Top-level comments in display order; a group index is an index into this list.
	 */
	private List<ZCComment> zcComments = new ArrayList<>();
	/**
	 * Chooses the test used by isExpanded. When true, any comment holding replies is expanded;
	 * when false, the fetched and total reply counts must both be above zero.
	 */
	private boolean isExpandedDefault = true;
	private boolean isReadOnly = false;
	
	public CommentsAdapter(Context context, List<ZCComment> zcComments, RecyclerItemClickListener itemClickListener) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		setItemClickListener(itemClickListener);
		addComments(zcComments, false);
	}

	public void setReadOnly(boolean readOnly){
		this.isReadOnly = readOnly;
	}


	public void setDefaultExpandState(boolean enable){
		this.isExpandedDefault = enable;
	}

	public void setDefaultProfileImage(Bitmap profileImageBmp){
		RoundedBitmapDrawable defaultDrw = RoundedBitmapDrawableFactory.create(mContext.getResources(), profileImageBmp);
		defaultDrw.setAntiAlias(true);
		defaultDrw.setCircular(true);
		defaultProfileDrawable = defaultDrw;
	}
	
	public void setItemClickListener(RecyclerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void addComments(List<ZCComment> zcCommentList, boolean isNotify){
		if(zcCommentList != null) {
			zcComments.addAll(zcCommentList);
			if(isNotify){
				notifyDataChanges();
			}
		}
    }
	
	public void addComment(ZCComment zcComment, boolean isNotify){
		if(zcComment != null) {
			// The count is taken before adding, so it is the row index at which the appended
			// comment appears.
			int index = getItemCount();
			zcComments.add(zcComment);
			if(isNotify){
				notifyItemInserted(index);
			}
		}
	}
	
	@Override
	public int getGroupCount() {
		return zcComments.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		if(groupPosition >= 0 && groupPosition < zcComments.size()){
			ZCComment zcComment = zcComments.get(groupPosition);
			// Uses the number of replies held by the comment, which can differ from
			// getTotalRepliesCount.
			return zcComment.getRepliesCount();
		}
		return 0;
	}

	@Override
	public boolean isExpanded(int groupPosition) {
		if(groupPosition >= 0 && groupPosition < zcComments.size()){
			ZCComment zcComment = zcComments.get(groupPosition);
			if(isExpandedDefault){
				return zcComment.getRepliesCount() > 0;
			}else{
				return zcComment.getFetchedRepliesCount() > 0 && zcComment.getTotalRepliesCount() > 0;
			}
		}
		// A group index out of range is reported as expanded.
		return true;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, ExpandableItemPositionInfo itemPositionInfo) {
		int itemViewType = itemPositionInfo.viewType;
		// 1 = parent comment, 2 = reply
		if (itemViewType == 1 || itemViewType == 2) {
            // Other view types get empty placeholder holders from getViewHolder and are left
            // unbound.
            if(!(holder instanceof CommentItemViewHolder)){
                return;
            }
			ZCComment parentComment = getParentCommentFromList(itemPositionInfo.groupPosition);
			ZCComment zcComment = parentComment;
			if (itemPositionInfo.viewType == 2 && parentComment != null) {
				// For a reply, the child position indexes into the parent's reply list.
				zcComment = parentComment.getReplies().get(itemPositionInfo.childPosition);
			}
			if (zcComment == null) {
				return;
			}

			int profileSize = (int) mContext.getResources().getDimension(R.dimen.comment_item_profile_size);
            CommentItemViewHolder mHolder = (CommentItemViewHolder) holder;
            mHolder.itemView.setSelected(zcComment.isSelected());
            // Loads the author's avatar by zuid and shows defaultProfileDrawable while loading;
            // that drawable stays null until setDefaultProfileImage is called. The image is
            // resized to the profile dimension, centre-cropped and made round.
            RequestCreator creator = ZCBaseUtil.getPicassoInstance().load(ZOHOCreator.INSTANCE.getUserProfileImageURL(zcComment.getAuthor().getZuid()));
            creator.placeholder(defaultProfileDrawable);
            creator.resize(profileSize, profileSize);
            creator.centerCrop();
            creator.transform(new RoundedCornerImageTransformation(true));
            creator.into(mHolder.profile);
            mHolder.displayName.setText(zcComment.getAuthor().getDisplayName());
            mHolder.commentText.setText(getCommentText((zcComment.getContent())));
            mHolder.dateView.setText(zcComment.getCreatedDate());
			boolean isLastItem;

			if(ZCConversation.Companion.isReplyComment(zcComment)){
				// Detects the last reply from the group info's last child adapter position when
				// available; otherwise it compares the child position with the reply count minus
				// one.
				if(itemPositionInfo.groupInfo != null){
					isLastItem =  itemPositionInfo.adapterPosition == itemPositionInfo.groupInfo.lastChildAdapterPosition;
				}else if(parentComment.getReplies() != null){
					isLastItem = itemPositionInfo.childPosition == parentComment.getRepliesCount()-1;
				}else{
					isLastItem = false;
				}
				// The view-more control appears only under the last reply, and only when the
				// parent has more replies, or has none fetched while the held count differs from a
				// positive total. For example, with a total of 5, 3 held and 0 fetched, it shows
				// under the third reply.
				if(isLastItem && (parentComment.hasMoreReplies() || (parentComment.getFetchedRepliesCount() == 0 && parentComment.getRepliesCount() !=
						parentComment.getTotalRepliesCount() && parentComment.getTotalRepliesCount() > 0))){
					mHolder.replyBtnViewSwitcher.setVisibility(View.VISIBLE);
					mHolder.viewReplyBtn.setText(mContext.getString(R.string.recordsummary_comment_viewmorereplies));
					// Displays switcher child 1 while the parent's reply fetch is in progress, and
					// child 0 otherwise.
					if(parentComment.isReplyFetchOnProgress()){
						mHolder.replyBtnViewSwitcher.setDisplayedChild(1);
					}else{
						mHolder.replyBtnViewSwitcher.setDisplayedChild(0);
					}
				}else{
					mHolder.replyBtnViewSwitcher.setVisibility(View.GONE);
				}
			}else{
				// A parent with no group info, a positive total and nothing fetched gets a count
				// control. A total of 1 uses the singular label and more than 1 the plural, for
				// example "3" followed by the replies label.
				if(itemPositionInfo.groupInfo == null && parentComment.getTotalRepliesCount() > 0 && parentComment.getFetchedRepliesCount() == 0){
					mHolder.replyBtnViewSwitcher.setVisibility(View.VISIBLE);
					if(zcComment.getTotalRepliesCount() == 1){
						mHolder.viewReplyBtn.setText(zcComment.getTotalRepliesCount() + " " +mContext.getString(R.string.recordsummary_comment_replylabel));
					} else if(zcComment.getTotalRepliesCount() > 1){
						mHolder.viewReplyBtn.setText(zcComment.getTotalRepliesCount() + " " +mContext.getString(R.string.recordsummary_comment_replieslabel));
					}
					if(zcComment.isReplyFetchOnProgress()){
						mHolder.replyBtnViewSwitcher.setDisplayedChild(1);
					}else{
						mHolder.replyBtnViewSwitcher.setDisplayedChild(0);
					}
				}else{
					mHolder.replyBtnViewSwitcher.setVisibility(View.GONE);
				}
			}

			// Hides the reply button in read-only mode and on replies, so only top-level comments
			// offer it.
			if(isReadOnly || ZCConversation.Companion.isReplyComment(zcComment)){
				mHolder.replyBtn.setVisibility(View.GONE);
			}else{
				mHolder.replyBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1 || viewType == 2) {
			return getCommentItemViewHolder(parent, viewType);
		}
		// Unknown view types get an empty View with no click listener.
		RecyclerView.ViewHolder holder = new BaseViewHolder(
				new View(mContext), null);
		return holder;
	}

	private CommentItemViewHolder getCommentItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.comment_layout, parent, false);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		if (viewType == 2) {
			// Replies are indented by the avatar size plus its right margin. Relative padding on
			// API 17+ applies the indent on the start side in right-to-left layouts.
			int leftMargin = (int) (mContext.getResources().getDimension(R.dimen.comment_item_profile_size) + mContext.getResources().getDimension(R.dimen.comment_item_profile_right_margin));
			if(Build.VERSION.SDK_INT >= 17) {
				view.setPaddingRelative(leftMargin, 0, 0, 0);
			}else{
				view.setPadding(leftMargin, 0, 0, 0);
			}
		}
		view.setLayoutParams(params);
		CommentItemViewHolder holder = new CommentItemViewHolder(view, itemClickListener);

		holder.replyBtn.setBackground(ZCViewUtil.getCircleSelector(mContext.getResources().getColor(R.color.black_ripple_color), true, null));
		holder.viewReplyBtn.setBackground(ZCViewUtil.getRoundedSelector(mContext.getResources().getColor(R.color.black_ripple_color), ZCBaseUtil.dp2px(1, mContext), null));
		// The theme colour is read when the holder is created, so holders made before
		// setThemeColor keep the previous colour.
		holder.viewReplyBtn.setTextColor(themeColor);
		holder.itemView.setBackground(getReplySelectionDrawable());

		return  holder;
	}

	private Drawable getReplySelectionDrawable(){
		StateListDrawable selectDrawable = new StateListDrawable();
		// Only the selected state has a colour; binding sets selection from zcComment.isSelected.
		selectDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(mContext.getResources().getColor(R.color.reply_selection_color)));
		return  selectDrawable;
	}

	private CharSequence getCommentText(ZCCommentContent zcCommentContent){
		if(zcCommentContent == null){
			return "";
		}
		// The spanned text is built once and cached on the content through setDisplayValue. Later
		// binds reuse it, so mention spans keep the theme colour in effect when they were first
		// built.
		if(zcCommentContent.getDisplayValue() == null){
			SpannableStringBuilder commentText = new SpannableStringBuilder(zcCommentContent.getValue());
			List<ZCCommentMention> mentionList = zcCommentContent.getMentions();
			if(mentionList != null && mentionList.size() > 0){
				for(ZCCommentMention zcCommentMention:mentionList){
					// Skips mentions whose range falls outside the text. For example, with text
					// length 10, offset 6 and length 5 give an end of 11, which is more than 10,
					// so that mention is skipped.
					if(zcCommentMention.getOffset() >= 0 && (zcCommentMention.getOffset()+zcCommentMention.getLength()) <= commentText.length()){
						commentText.setSpan(new MentionSpan(zcCommentMention.getUser(), themeColor), zcCommentMention.getOffset(), zcCommentMention.getOffset()+ zcCommentMention.getLength(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
            // Replaces <br>, <br/>, <br /> and <br > with newlines after the spans are placed.
            ZCViewUtil.replaceRegex(commentText, "<br ?\\/?>", "\n");
			zcCommentContent.setDisplayValue(commentText);
		}
		return  zcCommentContent.getDisplayValue();
	}
	
	public void setThemeColor(int color){
		this.themeColor = color;
	}

	public ZCComment getParentComment(int position){
		ExpandableItemPositionInfo itemPositionInfo = getItemPositionInfo(position);
		return getComment(itemPositionInfo, true);
	}

	public ZCComment getComment(int position){
		ExpandableItemPositionInfo itemPositionInfo = getItemPositionInfo(position);
		return getComment(itemPositionInfo, false);
	}

	/**
	 * With isParent set, reply rows also resolve to their group comment; otherwise reply rows go
	 * through getReplyAt with the child position.
	 */
	private ZCComment getComment(ExpandableItemPositionInfo itemPositionInfo, boolean isParent){
		ZCComment zcComment = getParentCommentFromList(itemPositionInfo.groupPosition);
		if(zcComment == null){
			return  null;
		}
		if(isParent || itemPositionInfo.viewType == 1){
			return zcComment;
		}
		return zcComment.getReplyAt(itemPositionInfo.childPosition);
	}
	
	public ZCComment getParentCommentFromList(int groupIndex){
		if(groupIndex >= 0 && groupIndex < zcComments.size()){
			return zcComments.get(groupIndex);
		}
		return  null;
	}
	
	public int getChildCommentLeftMargin(){
		// The child margin is the item left margin plus the avatar size plus the avatar's right
		// margin; the parent margin is the item left margin alone.
		return  (int) (mContext.getResources().getDimension(R.dimen.comment_item_left_margin) + mContext.getResources().getDimension(R.dimen.comment_item_profile_size) + mContext.getResources().getDimension(R.dimen.comment_item_profile_right_margin));
	}

	public int getParentCommentLeftMargin(){
		return  (int) mContext.getResources().getDimension(R.dimen.comment_item_left_margin);
	}
	
	/**
	 * Ignores an out-of-range index and sends no change notification.
	 */
	public void removeCommentAt(int index){
		if(index <0 || index >= zcComments.size()){
			return;
		}
		zcComments.remove(index);
	}
	
	@Override
	public boolean setExpanded(int groupPosition, boolean isExpanded) {
        // Changes nothing and always returns false; expansion comes only from isExpanded.
        return false;
    }

    public int getParentCommentAdapterPosition(ZCComment zcComment){
		int groupIndex = zcComments.indexOf(zcComment);
		if(groupIndex != -1){
			// Uses the base adapter's count of visible rows up to the group as the group's adapter
			// position; a comment not in the list gives -1.
			int position = getVisibleItemCountTillGroupIndex(groupIndex);
			return position;
		}
		return  -1;
	}

	public int getLastChildAdapterPosition(ZCComment zcComment){
		int parentPosition = getParentCommentAdapterPosition(zcComment);
		return getLastChildAdapterPosition(parentPosition);
	}

	/**
	 * Returns -1 for -1. It returns the last child's adapter position when group info exists, and
	 * the parent's own position otherwise.
	 */
	public int getLastChildAdapterPosition(int parentPosition){
		if(parentPosition != -1){
			ExpandableItemPositionInfo itemPositionInfo = getItemPositionInfo(parentPosition);
			if(itemPositionInfo.groupInfo != null){
				return itemPositionInfo.groupInfo.lastChildAdapterPosition;
			}else{
				return itemPositionInfo.adapterPosition;
			}
		}
		return -1;
	}
	
	private static class CommentItemViewHolder extends BaseViewHolder implements View.OnTouchListener {
		
		private final ImageView profile;
		private final TextView displayName;
		private final TextView commentText;
		private final TextView dateView;
		private final TextView replyBtn;
		private final TextView viewReplyBtn;
		private final ViewSwitcher replyBtnViewSwitcher;
		/**
		 * Holds the coordinates of the latest touch-down, which onLongClick passes to the
		 * listener. onTouch returns false, so normal click handling still runs.
		 */
		private final PointF touchPoint = new PointF();

		CommentItemViewHolder(View itemView, RecyclerItemClickListener listener) {
			super(itemView, listener);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			itemView.setOnTouchListener(this);
			profile = (ImageView) itemView.findViewById(R.id.profile_image);
			displayName = (TextView) itemView.findViewById(R.id.displayname);
			commentText = (TextView) itemView.findViewById(R.id.comment);
			dateView = (TextView) itemView.findViewById(R.id.comment_date);
			replyBtn = (TextView) itemView.findViewById(R.id.reply_btn);
			replyBtn.setOnClickListener(this);
			viewReplyBtn = (TextView) itemView.findViewById(R.id.view_reply_btn);
			viewReplyBtn.setOnClickListener(this);
			replyBtnViewSwitcher = (ViewSwitcher) itemView.findViewById(R.id.reply_btn_viewswitcher);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
				touchPoint.set(event.getX(), event.getY());
			}
			return false;
		}

		@Override
		public boolean onLongClick(View v) {
			if(getClickListener() != null){
				return getClickListener().onItemLongClick(v, getAdapterPosition(), this, touchPoint);
			}
			return false;
		}
	}
}

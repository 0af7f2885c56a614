/*
 * Every server call goes through runTask, which records a state code and starts a ZCAsyncTask.
 * That task calls doInBackground with the code, which stores its result in a field, and
 * onPostExecute then applies that field to the adapters and to the record. The reply target, the
 * selected comment, the staged content and the mention query are fields written before a task
 * starts and read by it. The record's conversation and comment count are changed in place. Typing
 * drives mentions: the "@" word under the cursor becomes a lookup query, a picked user replaces it
 * with a MentionSpan, and on send the spans become ZCCommentMention offsets.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.conversation.ZCComment;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.model.conversation.ZCCommentMention;
import com.zoho.creator.framework.model.conversation.ZCConversation;
import com.zoho.creator.framework.model.conversation.ZCUser;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a record: lists them with their replies, adds a comment or a reply, deletes
 * one on a long press, and offers the report's users for an "@" mention while typing.
 */
public class CommentsFragment extends ZCFragment implements ZCTaskInvokerExtended, RecyclerItemClickListener {

    /**
     * These codes are passed to each task and switched on in both the background and the
     * post-execute steps; only STATE_USERS runs without the loading indicator.
     */
    private static final int STATE_FETCH = 1, STATE_ADD = 2, STATE_DELETE = 3, STATE_FETCH_REPLIES = 4, STATE_USERS = 5;

    private View fragmentView;
    private ZCReport zcReport;
    private ZCRecord zcRecord;
    private CommentsAdapter commentsAdapter;
    private UsersAdapter usersAdapter;
    private RecyclerView usersRecyclerView;
    private EditText commentEditText;
    private TextView replyInfoView;
    /**
     * Holds the last state started, which reloadComponent reruns after a network error.
     */
    private int state = STATE_FETCH;
    /**
     * Read and written by the task framework through the getter and setter below.
     */
    private boolean showCrouton = true;
    /**
     * replyToComment is the target of the next send, or null for a top-level comment;
     * selectedComment is the comment whose replies load or which is being deleted.
     */
    private ZCComment replyToComment, selectedComment;
    /**
     * The staged text and mentions of a send; it stays set after the task, so a reload resends the
     * same content.
     */
    private ZCCommentContent contentToAdd;
    private String mentionQuery;
    /**
     * Results written in the background step and read in onPostExecute; each is overwritten by the
     * next task of its kind.
     */
    private List<ZCComment> fetchedComments;
    private ZCComment addedComment;
    private boolean isDeleted;
    private List<ZCUser> mentionUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both objects must have been stored under these keys before this screen is created.
        zcReport = (ZCReport) ZCBaseUtil.getUserObject("ZCReportKey");
        zcRecord = (ZCRecord) ZCBaseUtil.getUserObject("ZCRecordCommentsKey");
        fragmentView = inflater.inflate(R.layout.fragment_comments, container, false);
        if (getActivity() instanceof TitleBarHelper) {
            ((TitleBarHelper) getActivity()).setTitle(getString(R.string.recordsummary_comment_commentslabel));
        }
        // A record without a conversation gets a new one seeded with its known comment count, so
        // the adds and deletes below have a conversation to update.
        if (zcRecord.getConversation() == null) {
            zcRecord.setConversation(new ZCConversation(zcRecord.getCommentsCount()));
        }
        int themeColor = ZCBaseUtil.getThemeColor(getActivity());
        RecyclerView commentsRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.comments_recyclerview);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty and fills when the fetch task finishes; row taps come back to this
        // fragment's onItemClick and onItemLongClick.
        commentsAdapter = new CommentsAdapter(getActivity(), new ArrayList<ZCComment>(), this);
        commentsAdapter.setThemeColor(themeColor);
        commentsAdapter.setReadOnly(zcReport.isReadOnlyComments());
        commentsRecyclerView.setAdapter(commentsAdapter);

        usersRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.mention_users_recyclerview);
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        usersAdapter = new UsersAdapter(getActivity(), new ArrayList<ZCUser>(), new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View childView, int section, int position, RecyclerView.ViewHolder viewHolder) {
                // The tapped row arrives in the section argument, which is used as the index into
                // the users list.
                insertMention(usersAdapter.getUser(section));
            }

            @Override
            public boolean onItemLongClick(View childView, int section, RecyclerView.ViewHolder viewHolder, PointF pointF) {
                return false;
            }
        });
        usersRecyclerView.setAdapter(usersAdapter);

        replyInfoView = (TextView) fragmentView.findViewById(R.id.reply_info_textview);
        replyInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reply banner cancels the reply, so the next send is a top-level
                // comment.
                setReplyToComment(null);
            }
        });
        commentEditText = (EditText) fragmentView.findViewById(R.id.comment_edittext);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCommentTextChanged(s);
            }
        });
        View commentInputLayout = fragmentView.findViewById(R.id.comment_input_layout);
        // With read-only comments the input row is hidden, so no send or mention lookup can start
        // from it.
        commentInputLayout.setVisibility(zcReport.isReadOnlyComments() ? View.GONE : View.VISIBLE);
        fragmentView.findViewById(R.id.comment_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        // Loads the top-level comments as soon as the view exists.
        runTask(STATE_FETCH);
        return fragmentView;
    }

    /** Each task carries its own state: a send while the comments still load runs as a second task, not as the first. */
    private void runTask(int state) {
        this.state = state;
        // Mention lookups run on every keystroke, so they skip the loading overlay that the other
        // tasks show.
        ZCBaseUtil.setShowLoading(state != STATE_USERS);
        new ZCAsyncTask(this, state).execute();
    }

    private void setReplyToComment(ZCComment comment) {
        replyToComment = comment;
        if (comment == null) {
            replyInfoView.setVisibility(View.GONE);
        } else {
            // The banner shows the reply label, ": " and the author's display name.
            replyInfoView.setText(getString(R.string.recordsummary_comment_replylabel) + ": " + comment.getAuthor().getDisplayName());
            replyInfoView.setVisibility(View.VISIBLE);
            // Focus moves to the input so the reply can be typed at once.
            commentEditText.requestFocus();
        }
    }

    /**
     * The word being typed, when it starts with "@", asks for the users to mention.
     */
    private void onCommentTextChanged(Editable text) {
        // The cursor marks the end of the word being checked; only text left of it forms the
        // query.
        int cursor = commentEditText.getSelectionStart();
        int wordStart = cursor;
        // Walks left to the nearest whitespace; for "hi @an" with the cursor at 6 it stops at 3,
        // the "@".
        while (wordStart > 0 && !Character.isWhitespace(text.charAt(wordStart - 1))) {
            wordStart--;
        }
        // A word already covered by an inserted mention is not looked up again.
        boolean isInMention = text.getSpans(wordStart, cursor, MentionSpan.class).length > 0;
        // For "hi @an" the query is "an"; a bare "@" gives an empty query and still starts a
        // lookup.
        if (!isInMention && cursor > wordStart && text.charAt(wordStart) == '@') {
            mentionQuery = text.subSequence(wordStart + 1, cursor).toString();
            runTask(STATE_USERS);
        } else {
            mentionQuery = null;
            // Any other word hides the list, and the null query keeps a lookup that finishes later
            // from showing it.
            usersRecyclerView.setVisibility(View.GONE);
        }
    }

    private void insertMention(ZCUser user) {
        Editable text = commentEditText.getText();
        int cursor = commentEditText.getSelectionStart();
        // Finds the "@" that began the typed query, searching back from just before the cursor.
        int wordStart = text.toString().lastIndexOf('@', cursor - 1);
        String mention = "@" + user.getDisplayName();
        // The "@" and partial query are replaced by "@", the full display name and a trailing
        // space; typing "hi @an" and picking a user whose name is "Ann Lee" gives "hi @Ann Lee ".
        text.replace(wordStart, cursor, mention + " ");
        // The span covers the mention without the trailing space; exclusive on both ends means
        // text typed at either edge stays outside it.
        text.setSpan(new MentionSpan(user, ZCBaseUtil.getThemeColor(getActivity())), wordStart, wordStart + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        usersRecyclerView.setVisibility(View.GONE);
    }

    private void addComment() {
        Editable text = commentEditText.getText();
        // Blank or whitespace-only input sends nothing; otherwise the untrimmed text is sent.
        if (text.toString().trim().isEmpty()) {
            return;
        }
        List<ZCCommentMention> mentions = new ArrayList<>();
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            int start = text.getSpanStart(span);
            // Each span becomes a mention with its start and length in the full text; a span from
            // 3 to 11 gives start 3 and length 8.
            mentions.add(new ZCCommentMention(span.getMentionedUser(), start, text.getSpanEnd(span) - start));
        }
        contentToAdd = new ZCCommentContent(text.toString(), mentions);
        runTask(STATE_ADD);
    }

    @Override
    public void doInBackground() {
    }

    @Override
    public void doInBackground(int state, ZCAsyncTaskHelper asyncTaskHelper) throws ZCException, CloneNotSupportedException {
        // This step only stores results in fields; all view changes wait for onPostExecute.
        switch (state) {
            case STATE_FETCH:
                fetchedComments = ZOHOCreatorReportUtil.INSTANCE.getCommentsForRecord(zcReport, zcRecord, null);
                break;
            case STATE_ADD:
                // -1 marks a top-level comment; otherwise the new comment goes under the chosen
                // comment's id.
                addedComment = ZOHOCreatorReportUtil.INSTANCE.addCommentToRecord(zcReport, zcRecord, contentToAdd, replyToComment != null ? replyToComment.getCommentId() : -1);
                break;
            case STATE_DELETE:
                isDeleted = ZOHOCreatorReportUtil.INSTANCE.deleteCommentFromRecord(zcReport, zcRecord, selectedComment);
                break;
            case STATE_FETCH_REPLIES:
                // Passing the selected comment instead of null asks for that comment's replies.
                fetchedComments = ZOHOCreatorReportUtil.INSTANCE.getCommentsForRecord(zcReport, zcRecord, selectedComment);
                break;
            case STATE_USERS:
                mentionUsers = ZOHOCreatorReportUtil.INSTANCE.getUsersForCommentMention(zcReport, mentionQuery);
                break;
        }
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onAsyncTaskFinished(int state, ZCException error) {
    }

    @Override
    public void onPostExecute(int state) {
        // A result that arrives after the screen is gone or closing is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ZCConversation conversation = zcRecord.getConversation();
        switch (state) {
            case STATE_FETCH:
                commentsAdapter.addComments(fetchedComments, true);
                break;
            case STATE_ADD:
                // replyToComment is still set here; it is cleared only after the result is
                // applied.
                if (replyToComment != null) {
                    replyToComment.addReplyComment(addedComment, true);
                } else {
                    conversation.addComment(addedComment);
                    commentsAdapter.addComment(addedComment, false);
                }
                // Replies and top-level comments both count toward the record's total.
                zcRecord.setCommentsCount(zcRecord.getCommentsCount() + 1);
                commentsAdapter.notifyDataChanges();
                commentEditText.setText("");
                setReplyToComment(null);
                // Marks the record's comments as changed for the screen that opened this one.
                getActivity().setResult(Activity.RESULT_OK);
                break;
            case STATE_DELETE:
                if (isDeleted) {
                    // A reply is removed from its parent, which is found by the parent's id among
                    // the listed top-level comments; a top-level comment leaves both the
                    // conversation and the list.
                    if (ZCConversation.isReplyComment(selectedComment)) {
                        commentsAdapter.getParentCommentFromList(getGroupIndexOf(selectedComment.getParentCommentId())).removeReplyComment(selectedComment, true);
                    } else {
                        conversation.removeComment(selectedComment);
                        commentsAdapter.removeCommentAt(getGroupIndexOf(selectedComment.getCommentId()));
                    }
                    zcRecord.setCommentsCount(zcRecord.getCommentsCount() - 1);
                    commentsAdapter.notifyDataChanges();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                break;
            case STATE_FETCH_REPLIES:
                // Clears the in-progress flag set when "view replies" was tapped, then redraws.
                selectedComment.setReplyFetchOnProgress(false);
                commentsAdapter.notifyDataChanges();
                break;
            case STATE_USERS:
                usersAdapter.updateUsers(mentionUsers != null ? mentionUsers : new ArrayList<ZCUser>());
                // The list shows only when users were found and the query is still live; if typing
                // left the mention word during the lookup, the list stays hidden.
                usersRecyclerView.setVisibility(mentionUsers != null && !mentionUsers.isEmpty() && mentionQuery != null ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * A linear search over the top-level comments; it returns -1 when no listed comment has the
     * id.
     */
    private int getGroupIndexOf(long commentId) {
        for (int i = 0; i < commentsAdapter.getGroupCount(); i++) {
            if (commentsAdapter.getParentCommentFromList(i).getCommentId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(View childView, int position, int layoutPosition, RecyclerView.ViewHolder viewHolder) {
        // The tapped child view picks the action; taps anywhere else in the row do nothing.
        if (childView.getId() == R.id.reply_btn) {
            setReplyToComment(commentsAdapter.getComment(position));
        } else if (childView.getId() == R.id.view_reply_btn) {
            selectedComment = commentsAdapter.getParentComment(position);
            // The flag is set before the task starts so the row can show progress while its
            // replies load.
            selectedComment.setReplyFetchOnProgress(true);
            commentsAdapter.notifyDataChanges();
            runTask(STATE_FETCH_REPLIES);
        }
    }

    @Override
    public boolean onItemLongClick(View childView, int position, RecyclerView.ViewHolder viewHolder, PointF pointF) {
        final ZCComment comment = commentsAdapter.getComment(position);
        // Rows without a comment, and comments the user may not delete, leave the long press
        // unconsumed.
        if (comment == null || !comment.isDelelteAllowed()) {
            return false;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.recordsummary_deleteconfirmation)
                .setPositiveButton(R.string.ui_label_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // selectedComment changes only once the delete is confirmed, so Cancel
                        // leaves it as it was.
                        selectedComment = comment;
                        runTask(STATE_DELETE);
                    }
                })
                .setNegativeButton(R.string.ui_label_cancel, null)
                .show();
        return true;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public int getProgressBarId() {
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId() {
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    public void reloadComponent() {
        // Reruns the last started state with the same field inputs, such as the staged content of
        // a failed send.
        runTask(state);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }
}

/*
 * Models a comment and its replies. Every added reply goes into replies, and those added as
 * internal replies are also tracked separately, so fetchedRepliesCount is the difference between
 * the two lists. totalRepliesCount starts from the constructor value and changes only when an
 * internal reply is added or removed.
 */
package com.zoho.creator.framework.model.conversation

class ZCComment(
		val commentId: Long,
		val parentCommentId: Long,
		val author: ZCUser,
		val content: ZCCommentContent,
		val createdDate: String,
		totalRepliesCount:Int
) {
	var totalRepliesCount:Int = totalRepliesCount
		private set
	var isDelelteAllowed:Boolean = false
	public var replies:MutableList<ZCComment>? = null
		private set
	private var internalReplies:MutableList<ZCComment>? = null
	var isReplyFetchOnProgress:Boolean = false
	var isSelected:Boolean = false
	private var hasMoreReplies:Boolean = false

	private val internalRepliesCount: Int
		get() = internalReplies?.size ?: 0

	val repliesCount: Int
		get() = replies?.size ?: 0

	/**
	 * Example: 5 replies, of which 2 were added as internal, gives 3.
	 */
	val fetchedRepliesCount:Int
		get() = repliesCount - internalRepliesCount

	/**
	 * Replies added here are never counted as internal and leave totalRepliesCount unchanged.
	 */
	fun addReplyComments(replies:List<ZCComment>) {
		if(this.replies == null) {
			this.replies = ArrayList<ZCComment>()
		}
		this.replies!!.addAll(replies)
	}

	public fun addReplyComment(comment:ZCComment?,isInternalReply:Boolean):Boolean {
		if(comment == null) {
			return false
		}
		if(this.replies == null) {
			this.replies = ArrayList<ZCComment>()
		}
		this.replies!!.add(comment)
		// Only internal replies raise the total; passing false adds the reply to the list without
		// changing totalRepliesCount.
		if(isInternalReply) {
			if(this.internalReplies == null) {
				this.internalReplies = ArrayList<ZCComment>()
			}
			this.internalReplies!!.add(comment)
			totalRepliesCount++
		}
		return true
	}

	public fun removeReplyComment(reply:ZCComment,isInternalReply:Boolean):Boolean {

		// When there is no list or the reply is not in it, this is false and neither the count nor
		// internalReplies changes.
		var isReplyDeleted = replies?.remove(reply) ?: false
		if(isReplyDeleted && isInternalReply) {
			totalRepliesCount--
			internalReplies?.remove(reply)
		}

		return isReplyDeleted
	}

	public fun getReplyAt(index:Int): ZCComment? {
		var replyComment:ZCComment? = null
		// A negative or out-of-range index yields null instead of throwing.
		if(replies != null && index >= 0 && index < replies!!.size) {
			replyComment = replies!!.get(index)
		}
		return replyComment
	}

	fun hasMoreReplies():Boolean {
		return hasMoreReplies
	}

	/**
	 * Returns the value it stored, so the call can be used inline.
	 */
	fun setHasMoreReplies(hasMore:Boolean):Boolean {
		this.hasMoreReplies = hasMore
		return hasMore
	}

	companion object {

	}
}

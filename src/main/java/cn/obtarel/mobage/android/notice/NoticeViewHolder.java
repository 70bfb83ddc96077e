/*
 * Holds a reference back to its NoticeView, which registers it as the jsFun bridge.
 */
package cn.obtarel.mobage.android.notice;

class NoticeViewHolder {
	final NoticeView noticeView;

	NoticeViewHolder(NoticeView parent) {
		this.noticeView = parent;
	}
}

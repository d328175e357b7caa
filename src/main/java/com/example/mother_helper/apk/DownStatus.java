/*
 * Mutable holder for one download's expected total bytes and bytes received so far; both start at
 * zero.
 */
package com.example.mother_helper.apk;

public class DownStatus {
	private long mTotalSize;
	private long mFinishSize;
	public long getTotalSize() {
		return mTotalSize;
	}
	public void setTotalSize(long totalSize) {
		this.mTotalSize = totalSize;
	}
	public long getFinishSize() {
		return mFinishSize;
	}
	public void setFinishSize(long finishSize) {
		this.mFinishSize = finishSize;
	}
}

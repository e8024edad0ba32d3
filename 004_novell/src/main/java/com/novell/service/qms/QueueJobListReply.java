/*
 * Carries a reply about queue jobs: two counts and a fixed list of 250 job numbers.
 */
package com.novell.service.qms;

public class QueueJobListReply {
	int totalQueueJobs;
	int replyQueueJobNumbers;
	int jobNumberList[] = new int[250];
	
	public void setTotalQueueJobs(int totalQueueJobs) {
		this.totalQueueJobs = totalQueueJobs;
	}
	
	public void setReplyQueueJobNumbers(int replyQueueJobNumbers) {
		this.replyQueueJobNumbers = replyQueueJobNumbers;
	}
	
	/**
	 * Copies at most 250 numbers; slots past a shorter input keep their earlier values, which
	 * start at zero.
	 */
	public void setJobNumberList(int jobNumbers[]) {
		int len;
		if(jobNumbers.length < this.jobNumberList.length) {
			len = jobNumbers.length;
		}
		else {
			len = this.jobNumberList.length;
		}
		System.arraycopy(jobNumbers, 0, this.jobNumberList, 0, len);
	}

	public int getTotalQueueJobs() {
		return this.totalQueueJobs;
	}
	
	public int getReplyQueueJobNumbers() {
		return this.replyQueueJobNumbers;
	}

	/**
	 * Always returns a copy of all 250 slots, whatever the counts say.
	 */
	public int[] getJobNumberList() {
		int ret[] = new int[this.jobNumberList.length];
		System.arraycopy(this.jobNumberList, 0, ret, 0, ret.length);
		return ret;
	}

}

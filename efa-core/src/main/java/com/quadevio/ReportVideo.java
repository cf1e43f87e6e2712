package com.quadevio;

/**
 * Video report of an execution; it keeps the EFA whose run it records.
 */
public class ReportVideo {

	private EFA efa;

	public ReportVideo(EFA efa) {
		this.efa = efa;
	}
}

package com.valdatix.eventpediabeta;

/** The event record the app holds for the current event. */
public class EventClass {
	private String opt_in;

	public void setOpt_in(String opt_in) {
		this.opt_in = opt_in;
	}
}

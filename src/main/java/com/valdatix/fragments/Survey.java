package com.valdatix.fragments;

/** A survey; ApplicationClass keeps the answers given as SurveyJsonObjects. */
public class Survey {
	public static class SurveyJsonObject {
	}
}

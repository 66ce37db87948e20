/*
 * The two callbacks that AllActivityCommonTask runs: work off the UI thread, then the follow-up on
 * it.
 */
package com.valdatix.eventpediabeta;

public interface  AllActivityCommonInterface {
void loadDoInBackground();
void loadOnPostExecute();
}

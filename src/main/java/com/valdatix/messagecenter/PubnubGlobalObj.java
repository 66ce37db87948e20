/*
 * Keeps one process-wide Pubnub client in a static field, created from the keys of the first
 * get_PubnubGlobalObj call; later calls return it and ignore their keys.
 */
package com.valdatix.messagecenter;

import com.pubnub.api.Pubnub;

public class PubnubGlobalObj {
		
		public static PubnubGlobalObj objSingleton = null;
		public Pubnub pubNub = null;
		
		
		public Pubnub getPubNub() {
			return pubNub;
		}

		public void setPubNub(Pubnub pubNub) {
			this.pubNub = pubNub;
		}

		public PubnubGlobalObj(String SUBSCRIBE_KEY , String PUBLISH_KEY){
			Pubnub p = new Pubnub(PUBLISH_KEY,SUBSCRIBE_KEY);
			pubNub = p;
		}
		
		
		
		public static PubnubGlobalObj get_PubnubGlobalObj(String SUBSCRIBE_KEY , String PUBLISH_KEY){
			if(objSingleton == null){
				
				// The arguments reach the constructor reversed, and the constructor reverses them
				// again, so Pubnub receives this method's first argument first.
				objSingleton = new PubnubGlobalObj(PUBLISH_KEY, SUBSCRIBE_KEY);
			}
			return objSingleton;
		}
}

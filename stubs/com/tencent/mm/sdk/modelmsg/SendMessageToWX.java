// Stand-in for the WeChat SDK: the share request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		/** a single chat */
		public static final int WXSceneSession = 0;
		/** the Moments timeline */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

// Stand-in for the WeChat SDK: the message of a share request.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		// The WeChat SDK takes any IMediaObject here, not only a web page.
		this.mediaObject = mediaObject;
	}
}

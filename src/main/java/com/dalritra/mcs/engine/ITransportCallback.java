/*
 * Callback through which the engine hands outgoing general data and video and audio RTP and RTCP
 * packets as byte arrays.
 */
package com.dalritra.mcs.engine;

//视频输出的数据 通过这个回调返回数据
public interface ITransportCallback 
{
	void SendData(byte[] in_data);
	void SendVideoRtp(byte[] in_data);
	void SendVideoRtcp(byte[] in_data);	
	void SendAudioRtp(byte[] in_data);
	void SendAudioRtcp(byte[] in_data);
}

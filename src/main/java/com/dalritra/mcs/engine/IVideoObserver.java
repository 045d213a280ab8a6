/*
 * Listener notified when the video codec level or network state changes.
 */
package com.dalritra.mcs.engine;

public interface IVideoObserver 
{
	void OnVideoLevelChanged(VideoCodecLevel  codec_level);

	void OnNetworkStateChanged(NetworkState level);
}

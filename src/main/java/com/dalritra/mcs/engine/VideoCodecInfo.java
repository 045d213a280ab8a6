/*
 * Holds the payload type, name, type and highest level for one video codec.
 */
package com.dalritra.mcs.engine;

public class VideoCodecInfo 
{
	  public   int  	 				pyTpye;
	  public   VideoCodecLevel  	maxCodecLevel;
	  public   String 				codecName;
	  public   VideoCodecType 		codecType;
}

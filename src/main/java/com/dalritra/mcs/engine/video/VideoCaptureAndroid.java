/*
 * Captures Android camera preview frames and hands each one, with the native context given at
 * construction, to native code through ProvideCameraFrame. Capture begins when the surface holder
 * reports a change: surfaceChanged marks the surface valid and calls startCapture, which sets
 * preview size, NV21 format and frame rate, queues three callback buffers, registers for
 * orientation changes and starts the preview. surfaceDestroyed stops the preview. onPreviewFrame
 * and the start and stop paths share started and frameSize under frameLock, while surfaceLock
 * serializes the two surface callbacks. Orientation updates arrive through OnOrientationChanged
 * and become a display orientation.
 */
package com.dalritra.mcs.engine.video;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class VideoCaptureAndroid implements Camera.PreviewCallback,SurfaceHolder.Callback,IOrientationChangedObserver {
	 
	private Camera camera;
	private VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device=null;
	
    native void ProvideCameraFrame(byte[] data,int length, long captureObject);
    public static int  previewFormat =ImageFormat.NV21;
    /**
     * Guards started and frameSize between the camera's preview callback and the start and stop
     * paths.
     */
    public java.util.concurrent.locks.ReentrantLock frameLock = new java.util.concurrent.locks.ReentrantLock();
	/**
	 * Each queued buffer is handed back to the camera after its frame is forwarded, so the buffers
	 * rotate.
	 */
	private final int bufferCount=3;
	private int frameSize =0;
	
	private final ReentrantLock surfaceLock = new ReentrantLock();
	PixelFormat pixelFormat = new PixelFormat();
	private final int orientation=0;
	private boolean canStart=false;
	private boolean started=false;
	private boolean surfaceValid=false;
	private SurfaceHolder surfaceHolder=null;
	
	private int id=0;
	private long nativeContext=0;
	private byte[] frameBuffer;
	private SurfaceHolder previewHolder=null;
	
	private boolean useCallbackBuffer=false;
	private int requestedWidth=-1;
	private int requestedHeight=-1;
    private int requestedFrameRate=-1;
	
	public VideoCaptureAndroid(int in_id,long in_context,Camera in_camera,VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice in_device){
		id=in_id;   nativeContext=in_context;
		camera=in_camera;
		device=in_device;
	}

	
	public void setDisplayRotation(int in_rotation) {
	    if(camera==null)
	    	return;

	    // With in_rotation 90 and device orientation 90 this gives (90-90+360+0)%360 = 0.
	    int degrees = (in_rotation-90+360+(device.orientation-90))%360;
	    
	    // camera with index 0 uses a fixed rotation table
	    if(device.index==0){
	    	 // The table replaces the formula: 0 gives 90, 90 gives 180, 270 gives 0, and any
	    	 // other value gives 270.
	    	 if(in_rotation==0)
				 degrees=90;
			 else if(in_rotation==90)
				 degrees=180;
			 else if(in_rotation==270)
				 degrees=0;
			 else
				 degrees=270; 
	    }
	    		
	    Log.d("rotation","rocation ="+in_rotation+"set local rotaion "+degrees);
	    camera.setDisplayOrientation(degrees);
	}
	
	@Override
	public void OnOrientationChanged(int in_orientation) {
		setDisplayRotation(in_orientation);
	}
	
	private int startCapture(int width, int height, int frameRate) {
		if(camera==null)
			return -1;
        // Returns 0 without doing anything when capture is already running, no surface is valid,
        // or canStart is unset; surfaceChanged ignores the result either way.
        if (started || !surfaceValid ||!canStart) 
            return 0;
        
        try {
        	camera.setPreviewDisplay(surfaceHolder);
        	CaptureCapability currentCapability=new CaptureCapability();
            currentCapability.width  = width;
            currentCapability.height = height;

            // The requested rate is capped at 10, so a request for 30 starts at 10.
            if(frameRate>10)
            	currentCapability.fps=10;
            else
            	currentCapability.fps=frameRate;
            
			PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(currentCapability.width,
					currentCapability.height);
			parameters.setPreviewFormat(previewFormat);
						
            // Only the first supported range is checked; its bounds are in thousandths of a frame
            // per second, hence the division by 1000.
            List<int[]> listfps = parameters.getSupportedPreviewFpsRange();   
            int minFps=listfps.get(0)[0];
            int maxFps=listfps.get(0)[1];
            
            // fall back to the lowest supported rate when the requested one is out of range
            if ( currentCapability.fps>=minFps/1000 && currentCapability.fps<=maxFps/1000){
                parameters.setPreviewFrameRate(currentCapability.fps);
            }
            else{
               parameters.setPreviewFrameRate(minFps/1000);
            }
           
           try{
               camera.setParameters(parameters);
               
           }catch(Exception e){
        	   // A request of 10 or less has no fallback and fails. A request of 30 is first tried
        	   // at 10 and retried once at 15; if that second setParameters also throws, the outer
        	   // catch returns -1.
        	   if(currentCapability.fps>=frameRate)
        	   {
        		   e.printStackTrace();
        		   return -1;
        	   }
        	   if(currentCapability.fps==10)
        		   currentCapability.fps=15;
        	   else if(currentCapability.fps==15)
        		   currentCapability.fps=frameRate;
        	   else
        		   currentCapability.fps=frameRate;
   
	           parameters.setPreviewFrameRate(currentCapability.fps);
	           camera.setParameters(parameters);
           }

            // NV21 uses 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes per frame.
            int frameSize = currentCapability.width * currentCapability.height *
                                                pixelFormat.bitsPerPixel / 8;
            for (int i = 0; i < bufferCount; i++) {
                byte[] buffer = new byte[frameSize]; 
                camera.addCallbackBuffer(buffer);
                frameBuffer = new byte[frameSize];
            }
            camera.setPreviewCallbackWithBuffer(this);
            useCallbackBuffer = true;   
            OrientationChangedNotify.Instances().AddObserver(this); 
            camera.startPreview();
            // frameSize and started are updated together under frameLock, so onPreviewFrame never
            // sees one without the other.
            frameLock.lock();
            this.frameSize=frameSize;
            started = true;
            frameLock.unlock();
           
        } catch (Exception ex) {
        	Log.e("VideoCaptureAndroid", "startCapture failed", ex);
        	return -1;
        }
        started=true;
        return 0;
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Holds surfaceLock so this cannot interleave with a start in surfaceChanged.
		surfaceLock.lock();
		surfaceValid=false;
		if (started && camera!=null) {
			// started is cleared under frameLock before the preview stops, so a frame already
			// being delivered is dropped and not forwarded.
			frameLock.lock();
			started=false;
			frameLock.unlock();
			camera.stopPreview();
		}
		surfaceLock.unlock();
	}

	@Override
	public void onPreviewFrame(byte[] packet, Camera currentCamera) {
        
        frameLock.lock();
          
        // Frames whose length differs from the configured size are dropped, and their buffer is
        // not re-queued.
        if (started && packet.length==this.frameSize) {
        	ProvideCameraFrame(packet, this.frameSize, nativeContext);
            if (useCallbackBuffer) {
                // Returns the buffer to the camera so it can be filled again; without this the
                // three buffers run out and frames stop arriving.
                currentCamera.addCallbackBuffer(packet);
            }
        }
        frameLock.unlock();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		surfaceLock.lock();
		 surfaceValid=true;
		 surfaceHolder=holder;
		 // Tries to start with the stored requested size and rate each time the surface changes.
		 startCapture(requestedWidth, requestedHeight, requestedFrameRate);
		surfaceLock.unlock();
	}
}

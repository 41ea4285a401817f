/*
 * Cuts configured rectangles out of each incoming video frame into separate framebuffers, adds
 * frames decoded from background video files, and hands all of these textures to an OrangeFilter
 * effect that renders into the filter's own output texture. Parameters arrive through
 * updateParams, whose bit flags decide whether to start background decoders, load the effect and
 * its uiinfo.conf, take face or audio data, or set the UI config. Parsing the config sets the rect
 * list, sizes the input texture array as rects plus decoders, and resizes the output to the first
 * rect by running init again. processMediaSample does the per-frame work only after an effect has
 * loaded and framebuffers exist; otherwise the sample is passed on unchanged.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter.VideoInfo;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.render.GlTextureRenderer;
import com.zalsaza.toolbox.gles.utils.GlDataUtil;
import com.zalsaza.toolbox.gles.utils.GlErrorChecker;
import com.zalsaza.toolbox.gles.utils.GlFrameBuffer;
import com.zalsaza.toolbox.log.LogUtil;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the base class's mTexture as the effect's render target, and its drawToFrameBuffer and
 * deliverToDownStream to pass each sample on.
 */
public class MergedVideoFilter extends BaseGpuFilter {
    private static final String TAG = "MergedVideoFilter";

    /**
     * Keys for uiinfo.conf; rects are read from the path videoConfig, mergedVideo, videoConfig,
     * rect, an array of objects with x, y, width and height.
     */
    private static final String KEY_UIINFO_CONF = "uiinfo.conf";
    private static final String KEY_VIDEO_CONFIG = "videoConfig";
    private static final String KEY_MERGED_VIDEO = "mergedVideo";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_RECT = "rect";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    /** 视频是否使用了特效 */
    private boolean mIsUseEffect = false;
    /** 特效处理数据 */
    private OrangeFilter.OF_FrameData mFrameData = null;
    /** 目标输出大小 */
    private int mTargetOutputWidth = 0;
    /**
     * Starts as the surface size from init and becomes the first config rect's size once
     * uiinfo.conf has been parsed.
     */
    private int mTargetOutputHeight = 0;
    /** 输入新加的视频列表(后台播放的视频) */
    private List<DecodeVideoWrapper> mDecodeVideoWrapperList = new ArrayList<DecodeVideoWrapper>();
    /** 输入纹理数 */
    private int mInputTextureCount = 0;
    /** 输入纹理信息 */
    private OrangeFilter.OF_Texture mInputTextureArr[] = null;
    /**
     * Holds a single texture, pointed at mTexture on every processed frame.
     */
    private OrangeFilter.OF_Texture mOutputTextureArr[] = null;

    /** 结构化特效配置 */
    private VideoRect mVideoConfigRects[] = null;
    
    /** frame buffers for the configured rects */
    private GlFrameBuffer mVideoFrameBuffers[] = null;
    /**
     * One texture-coordinate buffer per config rect, built lazily in calculateTexCoord and set to
     * null whenever an effect path is applied, so crops are recomputed for new rects.
     */
    private FloatBuffer mVideoTexCoordBuffers[] = null;
	/** 裁剪纹理坐标 */
    private float mClipTexCoord[] = { (float) 0.0, (float) 0.0, (float) 1.0, (float) 0.0, (float) 0.0, (float) 1.0, (float) 1.0, (float) 1.0 };
    
    /** renderers for 2D and OES textures */
    private GlTextureRenderer mGLTextureRenderer = null;
    /**
     * The plain renderer samples the sample's 2D texture for the crops; the OES one samples
     * textures returned by the background decoders.
     */
    private GlTextureRenderer mGLTextureRendererOES = null;
    
	/**
	 * Also called again from updateTargetOutputSize with the new size, so existing renderers are
	 * released before new ones are made; mFrameData is replaced too, which drops any face data set
	 * earlier.
	 */
	@Override
	public void init(Context context, int surfaceWidth, int surfaceHeight, boolean needProcessSurfaceTexture, int ofContext) {
        GlErrorChecker.checkGlError("init start");
		super.init(context, surfaceWidth, surfaceHeight, needProcessSurfaceTexture, ofContext);
        mTargetOutputWidth = surfaceWidth;
        mTargetOutputHeight = surfaceHeight;
        GlErrorChecker.checkGlError("init end");
        LogUtil.info(TAG, "init outputWidth=" + surfaceWidth + " outputHeight=" + surfaceHeight);
        mFrameData = new OrangeFilter.OF_FrameData();
        
        if (mGLTextureRenderer != null) {
            mGLTextureRenderer.release();
        }
        mGLTextureRenderer = new GlTextureRenderer();
        if (mGLTextureRendererOES != null) {
            mGLTextureRendererOES.release();
        }
        mGLTextureRendererOES = new GlTextureRenderer();
        // Needed because textures from DecodeVideoWrapper are drawn with this renderer and must be
        // bound as external textures.
        mGLTextureRendererOES.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}
	
	/**
	 * Frees config framebuffers, every decoder in the list, both renderers and the effect; init
	 * must run again before further use.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void destroy() {
        GlErrorChecker.checkGlError("destroy start");
		super.destroy();
        GlErrorChecker.checkGlError("destroy end");

		destroyConfigFrameBuffer();

        for (DecodeVideoWrapper wrapper : mDecodeVideoWrapperList) {
            wrapper.destroy();
        }

        if (mGLTextureRenderer != null){
        	mGLTextureRenderer.release();
        	mGLTextureRenderer = null;
        }
        
        if (mGLTextureRendererOES != null){
        	mGLTextureRendererOES.release();
        	mGLTextureRendererOES = null;
        }
		
        // -1 marks "no effect"; updateParamPath treats any id of zero or below as not yet created.
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlErrorChecker.checkGlError("destroy end");
        LogUtil.info(TAG, "destroy");
	}
	
    /**
     * Each map entry overwrites mOPType, so the shared fields keep the last entry's flags. Within
     * one entry bit 0x40 runs before bit 1, so videos added in the same update are already counted
     * when uiinfo.conf sizes the input texture array.
     */
    @Override
    protected void updateParams() {
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.mParameterMap.entrySet()) {
            MergedVideoFilterParameter param = (MergedVideoFilterParameter) entry.getValue();
            mOPType = param.mOPType;
            // Bit 0x10 carries the callback that effect messages are reported to.
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((mOPType & 0x40) > 0) {
                initVideoPlayers(param.mVideoInfoList);
            }
            if ((mOPType & 1) > 0) {
                updateParamPath(param);
            }
            // Bit 8 carries detection data: the face array is reset to empty and only replaced
            // when a face count above zero is reported, so faces from an earlier frame are not
            // reused.
            if ((mOPType & 8) > 0) {
                if (param.mDataDetectionPointInfo != null) {
                    mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
                    if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.frameData != null &&
                        param.mDataDetectionPointInfo.faceCount >0) {
                        mFrameData.faceFrameDataArr = param.mDataDetectionPointInfo.frameData.faceFrameDataArr;
                    }
                }
                // Messages are cached here and sent later by processSendMessage, using each
                // sample's timestamp.
                if( param.mFilterMessages.size() >0 ){
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }
            
            // Bit 2 carries the UI config for the base class.
            if( (param.mOPType & 2) >0 ){
            	this.setFilterUIConf(param.mUIConf);
            }
            
            LogUtil.info(TAG, "updateParams mOPType:" + mOPType);
        }// end of for
    } 
    
    /**
     * Rebuilds the base filter only when the size really changes. For example, a 720x1280 surface
     * with a first rect of 360x640 is re-initialised at 360x640; framebuffer reuse is off during
     * clear and init so new buffers are sized correctly.
     */
    private void updateTargetOutputSize(int outputWidth , int outputHeight){
        if ((outputWidth != mTargetOutputWidth) || (outputHeight != mTargetOutputHeight)) {
            setFrameBufferReuse(false);
            super.clear();
            init(mContext, outputWidth, outputHeight, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }
    
    /**
     * A null effect path turns the effect off. Otherwise the resource directory is the text before
     * the last slash, e.g. "a/b/effect.json" gives "a/b", and uiinfo.conf is read from there.
     */
    private void updateParamPath(MergedVideoFilterParameter param) {
    	if (param.mEffectPath != null) {
        	LogUtil.info(TAG, "updateParamPath mEffectPath:" + param.mEffectPath);
        	// get effect dir path
			int lastPathPosition = param.mEffectPath.lastIndexOf("/");
			// A path with no slash leaves mIsUseEffect as it was.
			if(lastPathPosition < 0){
				LogUtil.error((Object) TAG, "MergedVideoFilter_backup param is invalid:" + param.mEffectPath+",just return!!!");
				return;
			}
			String effectDirPath = param.mEffectPath.substring(0, lastPathPosition);
			
			// parse ui config
			parseUiInfoConf(effectDirPath);
			
        	// The config is parsed first, so the rects, texture arrays and output size are ready
        	// before the framebuffers are built. The first call creates the effect; later calls
        	// update the existing one in place. On creation failure the effect is off, but the
        	// parsed rects stay.
        	if (mFilterId <= 0) {
				mFilterId = OrangeFilter.createEffectFromFile(mOFContext, param.mEffectPath, effectDirPath);			
				if (mFilterId <= 0) {	
					LogUtil.error((Object) TAG, "createEffectFromFile failed.just return");
					mIsUseEffect = false;
					return ;
				} 
        	} else {
				OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, effectDirPath);
        	}
        	
        	// init frame buffers
        	mVideoTexCoordBuffers = null;
        	// Framebuffers are rebuilt only if the first rect's size or the rect count differs
        	// from the current ones.
        	initVideoConfigFrameBuffer();
        	
            // Callbacks are registered before the effect is marked usable, so messages from the
            // first processed frame can be delivered.
            registerOFCallbackMsg();
    		mIsUseEffect = true;
        } else {
			mIsUseEffect = false;
        }
    }
    
    /**
     * Each line of the file is parsed as its own JSON object, and each line that parses replaces
     * mVideoConfigRects, so the last valid line wins; lines that fail are logged and skipped. A
     * missing file throws at open, is logged, and leaves the earlier rects in place.
     */
    private void parseUiInfoConf(String effectDirPath){
		FileInputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;

		String uiInfoFilePath = effectDirPath + "/" + KEY_UIINFO_CONF;
		try {
			// open file
			inputStream = new FileInputStream(uiInfoFilePath);
			inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
			reader = new BufferedReader(inputStreamReader);

			String tempStr;
			// parse config file
	        while ((tempStr = reader.readLine()) != null) {
	        	try {
					JSONObject videoConfigJSONObj = new JSONObject(tempStr).getJSONObject(KEY_VIDEO_CONFIG);
					// parse RECT	
					JSONArray mergedVideoJSONArray = videoConfigJSONObj.getJSONObject(KEY_MERGED_VIDEO).getJSONObject(KEY_VIDEO_CONFIG).getJSONArray(KEY_RECT);
					mVideoConfigRects = new VideoRect[mergedVideoJSONArray.length()];
					for (int i = 0; i < mergedVideoJSONArray.length(); i++) {
	                    JSONObject videoJSONObj = mergedVideoJSONArray.getJSONObject(i);
	                    int x = videoJSONObj.getInt(KEY_X);
	                    int y = videoJSONObj.getInt(KEY_Y);
						int width = videoJSONObj.getInt(KEY_WIDTH);
						int height = videoJSONObj.getInt(KEY_HEIGHT);
						
						VideoRect videoRect = new VideoRect(x, y, width, height);
						mVideoConfigRects[i] = videoRect;
	                }
				} catch (Exception e) {
			        LogUtil.error((Object) TAG, "parse filter config exception:" + e.getMessage());				
				} 
			}
			// Input slots are the rects followed by one slot per decoder already present. For
			// example, 2 rects and 1 video give 3 textures: indices 0 and 1 are crops, 2 is the
			// video.
			if (mVideoConfigRects.length > 0 && mVideoConfigRects[0] != null) {
				mInputTextureCount = mVideoConfigRects.length;
                if (mDecodeVideoWrapperList.size() > 0) {
                    mInputTextureCount += mDecodeVideoWrapperList.size();
                }
                mInputTextureArr = new OrangeFilter.OF_Texture[mInputTextureCount];
                for (int i = 0; i < mInputTextureCount; ++i) {
                    mInputTextureArr[i] = new OrangeFilter.OF_Texture();  
                }
                mOutputTextureArr = new OrangeFilter.OF_Texture[1];
                mOutputTextureArr[0] = new OrangeFilter.OF_Texture(); 
                
				// use first rect as output size
				updateTargetOutputSize(mVideoConfigRects[0].width,mVideoConfigRects[0].height);
			}

    	} catch (Exception e){
			LogUtil.error((Object) TAG, "parse filter config exception:" + e.getMessage());
    	} finally {
    		try {
    			if (reader != null) reader.close();
    			if (inputStreamReader != null) inputStreamReader.close();
    			if (inputStream != null) inputStream.close();
    		} catch (Exception e) {
    			LogUtil.error((Object) TAG, "close filter config exception:" + e.getMessage());
    		}
    	}
    }

	/**
	 * Only runs the effect once a path has loaded, rects are parsed and framebuffers exist; the
	 * sample is delivered downstream in either case.
	 */
	@Override
	public boolean processMediaSample(YYMediaSample mediaSample, Object param) {
		if (mIsUseEffect && mVideoConfigRects != null && mVideoFrameBuffers != null) {
			processSendMessage(mediaSample.mTimestampMs);

			// cal frame data
            if (mediaSample.mAudioFrameData != null) {
                mFrameData.audioFrameData = mediaSample.mAudioFrameData;
                mFrameData.audioFrameData.microphoneVolume =  mediaSample.mRecordAudioVolume;
            }
            // Frame data is only prepared when face or audio data exists, using the target output
            // size as the frame size.
            if (mFrameData.faceFrameDataArr != null || mFrameData.audioFrameData != null) {
                OrangeFilter.prepareFrameData(mOFContext, mTargetOutputWidth, mTargetOutputHeight, mFrameData);
            }
            // seek the time
            OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
            
			int oriWidth = mediaSample.mWidth;
			int oriHeight = mediaSample.mHeight;
			
			// copy each configured area of the input texture
			for (int i = 0; i < mVideoConfigRects.length; ++i) {
				mInputTextureArr[i].format = GLES20.GL_RGBA;
				mInputTextureArr[i].width = mVideoConfigRects[i].width;
				mInputTextureArr[i].height = mVideoConfigRects[i].height;
				mInputTextureArr[i].target = GLES20.GL_TEXTURE_2D;
		        
		        mVideoFrameBuffers[i].bind();
		        	    
    	    	// Coordinates are computed only the first time for each rect, from that frame's
    	    	// width and height; later size changes keep the old values until an effect path is
    	    	// applied again.
    	    	calculateTexCoord(i, mVideoConfigRects[i], oriWidth, oriHeight);   	    		
		        mGLTextureRenderer.drawTexture(mediaSample.mTextureId, GlDataUtil.VERTEX_BUFFER, 2, mVideoTexCoordBuffers[i], 2,
				    GlDataUtil.IDENTITY_MATRIX, GlDataUtil.IDENTITY_MATRIX, false);

				mVideoFrameBuffers[i].unbind();
				mInputTextureArr[i].textureID = mVideoFrameBuffers[i].getTextureId();
			}
			
			// deal video playing in the background
			int iTmp = mVideoConfigRects.length;
            for (DecodeVideoWrapper wrapper : mDecodeVideoWrapperList) {
				if(iTmp < mInputTextureCount){
					mInputTextureArr[iTmp].format =GLES20.GL_RGBA;
					mInputTextureArr[iTmp].width = wrapper.mVideoWidth;
					mInputTextureArr[iTmp].height = wrapper.mVideoHeight;
					mInputTextureArr[iTmp].target = GLES20.GL_TEXTURE_2D;
					
                    // Only inside the video's time window; currentPos is the time since the
                    // video's start. For example, a start of 2000 and a sample at 2500 gives 500.
                    if ( mediaSample.mTimestampMs >= wrapper.mStartTime2Background
                        && mediaSample.mTimestampMs <= wrapper.mEndTime2Background ) {
                        long currentPos = (mediaSample.mTimestampMs - wrapper.mStartTime2Background);
                        long frameTime = wrapper.mBufferInfo.presentationTimeUs / 1000;

						int textureId = -1;
                        // Decodes until the latest frame's time passes currentPos or decoding
                        // returns -1. If no frame is due, textureId stays -1 and the slot keeps
                        // its previous texture.
                        while (currentPos >= frameTime) {
							textureId = wrapper.decodeVideoFrame();
							if (textureId == -1) {
								break;
							}
                            frameTime = wrapper.mBufferInfo.presentationTimeUs / 1000;
                        }
						// Seeks the effect animation to the video-relative time, replacing the
						// earlier seek by the sample timestamp; with several active videos, the
						// last one's time is used.
						OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) currentPos);
						// use seek if progress > 1000
						if (Math.abs(currentPos - frameTime) > 1000) {
							textureId = wrapper.seekToVideoFrame(currentPos);
						}
						if (textureId != -1) {
	                        wrapper.mVideoFrameBuffer.bind(); 
	
	                        // Draws the decoded external texture through the wrapper's matrix into
	                        // the wrapper's own 2D framebuffer, so the effect receives a
	                        // GL_TEXTURE_2D input.
	                        mGLTextureRendererOES.drawTexture(textureId, GlDataUtil.VERTEX_BUFFER, 2,
	                                GlDataUtil.TEXTURE_COORD_BUFFER, 2,
	                                GlDataUtil.IDENTITY_MATRIX, wrapper.mMatrix, false);
	                        // Resets the wrapper's matrix to identity after use, so a later draw
	                        // uses identity unless the wrapper sets the matrix again.
	                        System.arraycopy(GlDataUtil.IDENTITY_MATRIX,
	                                0,
	                                wrapper.mMatrix,
	                                0,
	                                wrapper.mMatrix.length);  
	                        
                            wrapper.mVideoFrameBuffer.unbind();
                            mInputTextureArr[iTmp].textureID = wrapper.mVideoFrameBuffer.getTextureId();
                        }
                    } else {
                    	// Outside the window the slot gets -1 as its texture id.
                    	mInputTextureArr[iTmp].textureID = -1;
                    }
				}
                iTmp++;
            }

			// The effect renders into mTexture at the target size. The sample's sizes are then
			// updated so the base draw and downstream stages see the merged output dimensions.
			mOutputTextureArr[0].format = GLES20.GL_RGBA;
			mOutputTextureArr[0].width = mTargetOutputWidth;
			mOutputTextureArr[0].height = mTargetOutputHeight;
			mOutputTextureArr[0].target = GLES20.GL_TEXTURE_2D;
			mOutputTextureArr[0].textureID = mTexture.getTextureId();
            OrangeFilter.applyFrame(mOFContext, mFilterId, mInputTextureArr, mOutputTextureArr);  
			mediaSample.mWidth = mTargetOutputWidth;
			mediaSample.mHeight = mTargetOutputHeight;
			mediaSample.mEncodeWidth = mTargetOutputWidth;
			mediaSample.mEncodeHeight = mTargetOutputHeight;
	       
			super.drawToFrameBuffer(mediaSample);
		}
		
		deliverToDownStream(mediaSample);
		return true;
	}
	
    /**
     * A null list counts as success. The first failing video stops the loop, while videos already
     * added stay in the list.
     */
    private boolean initVideoPlayers(List<VideoInfo> videoInfoList) {
    	if (videoInfoList == null) {
            return true;
        }
        for (VideoInfo info : videoInfoList) {
            boolean ret = initVideoPlayer(info);
            if (ret == false) {
                return false;
            }
        }
        return true;

    }
    
    /**
     * Extractor and decoder setup both run even if the first fails, and the texture is created
     * regardless. On any failure the wrapper is destroyed and not added to the list.
     */
    private boolean initVideoPlayer(VideoInfo videoInfo) {
        LogUtil.info(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);
        DecodeVideoWrapper wrapper = new DecodeVideoWrapper(mUseForPlayer);
        wrapper.mStartTime2Background = videoInfo.startTime;
        boolean ret = wrapper.initVideoExtractor(videoInfo.videoPath);
        boolean ret2 = wrapper.initVideoDecoder();
        wrapper.initVideoTexture();
        
        if (ret && ret2) {
            LogUtil.info(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            wrapper.mInited.set(true);
            mDecodeVideoWrapperList.add(wrapper);
            return true;
        } else {
        	LogUtil.error((Object) TAG, "initVideoPlayer error:" + videoInfo.videoPath);
        	wrapper.mInited.set(false);
        	wrapper.destroy();
            return false;
        }
    }
    
    /**
     * Maps the rect's pixel bounds to normalized coordinates in the order (left, top), (right,
     * top), (left, bottom), (right, bottom). For example, rect 0,0,360,640 on a 720x1280 frame
     * gives 0,0 0.5,0 0,0.5 0.5,0.5. mClipTexCoord is scratch space that is overwritten for each
     * rect.
     */
    private void calculateTexCoord(int index, VideoRect videoRect, int oriWidth, int oriHeight) {
		// calculate tex coord for the clipped area
		if (mVideoTexCoordBuffers == null) {
			mVideoTexCoordBuffers = new FloatBuffer[mVideoConfigRects.length];
		}
		if (mVideoTexCoordBuffers[index] == null) {
			mClipTexCoord[0] = videoRect.x / (float)oriWidth;
			mClipTexCoord[1] = videoRect.y / (float)oriHeight;
			mClipTexCoord[2] = (videoRect.x + videoRect.width) / (float)oriWidth;
			mClipTexCoord[3] = mClipTexCoord[1];
			mClipTexCoord[4] = mClipTexCoord[0];
			mClipTexCoord[5] = (videoRect.y + videoRect.height) / (float)oriHeight;
			mClipTexCoord[6] = mClipTexCoord[2];
			mClipTexCoord[7] = mClipTexCoord[5];
			
			mVideoTexCoordBuffers[index] = GlDataUtil.createFloatBuffer(mClipTexCoord);
		}
    }
    
    /**
     * Frame buffers are rebuilt only when the first rect's size or the rect count differs from the
     * existing buffers. With the same size and count they are kept as they are.
     */
    public void initVideoConfigFrameBuffer() {
    	// Without rects, or with a null first rect, no framebuffers are made and
    	// processMediaSample skips the effect.
    	if (mVideoConfigRects == null || mVideoConfigRects.length == 0) return;
    	
	    // create frame buffer
		if(mVideoConfigRects[0] == null) return;
		
		int oriSrcWidth = mVideoConfigRects[0].width;
	    int oriSrcHeight = mVideoConfigRects[0].height;
	    if (mVideoFrameBuffers != null && mVideoFrameBuffers[0] != null) {
	    	if (mVideoFrameBuffers[0].getWidth() != oriSrcWidth || mVideoFrameBuffers[0].getHeight() != oriSrcHeight
	    			|| mVideoFrameBuffers.length != mVideoConfigRects.length) {
	    		destroyConfigFrameBuffer();
	    	} else {
	    		return;
	    	}
	    }
		// There is one buffer per rect, and every buffer has the first rect's width and height.
		mVideoFrameBuffers = new GlFrameBuffer[mVideoConfigRects.length];
		for (int i = 0; i < mVideoConfigRects.length; ++i) {
			mVideoFrameBuffers[i] = new GlFrameBuffer(oriSrcWidth, oriSrcHeight);
		}
    	GlErrorChecker.checkGlError("initVideoConfigFrameBuffer end");
    }
    
    /**
     * Called from destroy and before a rebuild. Setting the array to null is what makes
     * processMediaSample skip the effect until buffers exist again.
     */
    public void destroyConfigFrameBuffer() {
    	if (mVideoFrameBuffers != null) {
    		for (int i = 0; i < mVideoFrameBuffers.length; ++i) {
    			mVideoFrameBuffers[i].destroy();
    		}
    		mVideoFrameBuffers = null;
    		GlErrorChecker.checkGlError("destroyConfigFrameBuffer end");
    	}   	
    }

    /**
     * A rectangle in pixels of the input frame, read from uiinfo.conf. The first rect also sets
     * the output size and the size of every crop framebuffer.
     */
    public static class VideoRect {
    	public int x;
    	public int y;
    	public int width;
    	public int height;
    	public VideoRect(int x, int y, int width, int height) {
    		this.x = x;
    		this.y = y;
    		this.width = width;
    		this.height = height;
    	}
    }
}

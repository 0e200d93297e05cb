package com.almerex.babycan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records up to 20 seconds of camera video with mic audio to a temporary mp4 and returns its path
 * as the result.
 */
public class VideoActivity extends BaseActivity{
	
	private MediaRecorder recorder;
	private File videoFile,dir;
	private SurfaceHolder mSurfaceHolder;
	/** true from a successful start() until stop */
	private boolean recording;
	
	@ViewInject(R.id.sfv_video)private SurfaceView mSurfaceView;
	@ViewInject(R.id.tv_play)TextView tv_play;
	@ViewInject(R.id.tv_stop)TextView tv_stop;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		ViewUtils.inject(this);
		mSurfaceHolder  = mSurfaceView.getHolder() ;
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		dir = new File(FileUtils.getFilePath("CACHE_IMG/"));
		recorder = new MediaRecorder();
		tv_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recorder();
			}
		});
		
		tv_stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a recording that started can be stopped; any other press does nothing.
				if (!recording) {
					return;
				}
				recording = false;
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder= null;
				Intent intent = new Intent();
				// Callers read the recorded path from the "File" extra when the result is
				// RESULT_OK.
				intent.putExtra("File", videoFile.getAbsolutePath());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
	}
	/**
	 * MediaRecorder requires this call order: sources, then output format, then size, rate and
	 * encoder, then output file, prepare and start. Reordering throws IllegalStateException.
	 */
	public void recorder(){
		// A second press while recording keeps the recording under way.
		if (recording) {
			return;
		}
		try {
			//创建一个文件 用来保存录制的视频
			videoFile = File.createTempFile("video"+System.currentTimeMillis(), ".mp4", dir);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置视频输入的来源
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置声音源
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//输出格式为MPEG-4
			recorder.setVideoSize(800, 480);//设置录制视频时的分辨率（宽和高）
			recorder.setVideoFrameRate(15);//帧速率
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//编码格式
			recorder.setMaxDuration(20000);//最大录制时长
			recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recording = true;
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			// The recorder goes back to its first state, so that a later press can try again.
			recorder.reset();
			ToastUtils.showShort("无法录制视频，请重试");
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without stop frees the recorder and the camera it holds.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
	public static Intent getIntent(Context context){
		return new Intent(context,VideoActivity.class);
	}
	

}
